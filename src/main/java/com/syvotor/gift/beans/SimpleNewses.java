/*
 * Holds a list of SimpleNews items, each a starttime string and a message string.
 */
package com.syvotor.gift.beans;

import java.util.List;

public class SimpleNewses {
	
	public List<SimpleNews> list;
	
	public static class SimpleNews
	{
		public String starttime;
		public String message;
	}
}
