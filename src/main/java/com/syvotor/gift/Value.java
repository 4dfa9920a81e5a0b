/*
 * Holds two fixed string values for use by other classes.
 */
package com.syvotor.gift;

public class Value {

	public static final String VALUE_NEWAPI = "newapi2";
	public static final String VALUE_HAOAPI = "haoapi2";
}
