/*
 * Holds a status and msg response whose recordset is a list of FocusPicture entries. Each entry
 * carries gameid, haoid, a thumb, a title and a url. Both levels are built through constructors
 * that set every field, and FocusPicture's toString prints each field except url.
 */
package com.syvotor.gift.beans;

import java.util.List;

public class FocusPictures {

	public String msg;
	public int status;
	public List<FocusPicture> recordset;
	
	@Override
	public String toString() {
		return "FocusPictures [msg=" + msg+ ", status=" + status + ", recordest="
				+ recordset + "]";
	}

	public static class FocusPicture
	{
		public String gameid;
		public String haoid;
		public String thumb;
		public String title;
		public String url;

		
		@Override
		public String toString() {
			return "FocusPicture [gameid=" + gameid + ", haoid=" + haoid
					+ ", thumb=" + thumb + ", title=" + title + "]";
		}

		public FocusPicture(String gameid, String haoid, String thumb,
				String title,String url) {
			this.gameid = gameid;
			this.haoid = haoid;
			this.thumb = thumb;
			this.title = title;
			this.url = url;
		}
		
	}
	
	
	public FocusPictures(String msg, int status, List<FocusPicture> recordset) {
		this.msg = msg;
		this.status = status;
		this.recordset = recordset;
	}
}
