/*
 * Gson target for the coin record response: list holds one Recoder per entry, and account and
 * spend are the income and spending totals, kept as strings and shown as text.
 */
package com.syvotor.gift.beans;

import java.util.List;

public class BusinessRecorder {
    public List<Recoder> list;
    public String account;
    public String spend;
    public int isiver;
	@Override
	public String toString() {
		return "BusinessRecorder [list=" + list + ", account=" + account
				+ ", spend=" + spend + ", isiver=" + isiver + "]";
	}
    
    /**
     * One record row; an amount containing a minus is shown as spending, and gameid "0" selects
     * the app icon instead of picurl.
     */
    public static class Recoder {
    	public String amount;
    	public String time;
    	public String usernote;
    	public String gameid;
    	public String picurl;
		@Override
		public String toString() {
			return "Recoder [amount=" + amount + ", time=" + time
					+ ", usernote=" + usernote + ", gameid=" + gameid
					+ ", picurl=" + picurl + "]";
		}
    }
}
