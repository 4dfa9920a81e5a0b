/*
 * Response for one gift's detail, held in a single Recordset with game and hao fields and text
 * such as instruction, exchange and cardinfo. It also has the int counts percent, tao, tao_times
 * and received, is_get as text, and endtime as a long. Here haoid is a String, unlike Gift, and
 * cardinfo is one string rather than GiftCard's array. toString prints every field except endtime.
 */
package com.syvotor.gift.beans;

public class GiftDetailInfo {
	
	public String msg;
	public Recordset recordset;
	public int status;
	public static class Recordset
	{
		public int gameid;
		public String gamename;
		public String picurl;
		public String haoid;
		public String haoname;
		public int percent;
		public String category;
		public String gift;
		public String hao_content;
		public String instruction;
		public String exchange;
		public int tao_times;
		public String cardinfo;
		public int tao;
		public int received;
		public long endtime;
		public String is_get;
		@Override
		public String toString() {
			return "Recordset [gameid=" + gameid + ", gamename=" + gamename
					+ ", picurl=" + picurl + ", haoid=" + haoid + ", haoname="
					+ haoname + ", percent=" + percent + ", category="
					+ category + ", gift=" + gift + ", hao_content="
					+ hao_content + ", instruction=" + instruction
					+ ", exchange=" + exchange + ", tao_times=" + tao_times
					+ ", cardinfo=" + cardinfo + ", tao=" + tao + ", received="
					+ received +", is_get="+is_get+"]";
		} 
		
	}
}
