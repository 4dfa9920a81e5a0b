/*
 * Response whose Recordset holds two int counters, hao_count and tao_hao_count. toString at both
 * levels includes every field.
 */
package com.syvotor.gift.beans;

public class UserTotal {
	public String msg;
	public Recordset recordset;
	public int status;
	
	@Override
	public String toString() {
		return "UserTotal [status=" + status + ", msg=" + msg + ", recordset="
				+ recordset + "]";
	}




	public static class Recordset {
		
		public int hao_count;
		public int tao_hao_count;
		
		@Override
		public String toString() {
			return "Recordset [hao_count=" + hao_count + ", tao_hao_count="
					+ tao_hao_count + "]";
		}
		
	}
}
