/*
 * Response listing Taohao rows, each a cardinfo string and a tao_count kept as text, which the
 * adapter appends directly to its label.
 */
package com.syvotor.gift.beans;

import java.util.List;

public class TaohaoCard {
	public String msg;
	public List<Taohao> recordset;
	public int status;
	public static class Taohao{
		public String cardinfo;
		public String tao_count;
	}
}
