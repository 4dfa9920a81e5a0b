/*
 * Response whose Recordset carries an array of cardinfo strings and an int received. Its toString
 * prints the array contents through Arrays.toString.
 */
package com.syvotor.gift.beans;

import java.util.Arrays;

public class GiftCard {

	public String msg;
	public Recordset recordset;
	public int status;

	/**
	 * 礼包相关的礼包卡号信息
	 */
	public static class Recordset {
		
		public String[] cardinfo;
		public int received;
		
		@Override
		public String toString() {
			return "Recordset [received=" + received + ", cardinfo="
					+ Arrays.toString(cardinfo) + "]";
		}
		
	}
}
