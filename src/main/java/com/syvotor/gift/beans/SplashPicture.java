/*
 * Response whose private status, msg and list of RecordsetEntity rows are reached through getters
 * and setters. Each row is a thumb, url and time string. The accessors store and return references
 * unchanged, with no checks, so a null recordset stays null for callers.
 */
package com.syvotor.gift.beans;

import java.util.List;

public class SplashPicture {
	private int status;
	private String msg;
	private List<RecordsetEntity> recordset;

	@Override
	public String toString() {
		return "SplashPicture{" +
				"status=" + status +
				", msg='" + msg + '\'' +
				", recordset=" + recordset +
				'}';
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setRecordset(List<RecordsetEntity> recordset) {
		this.recordset = recordset;
	}

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public List<RecordsetEntity> getRecordset() {
		return recordset;
	}


	/**
	 * time is kept as a plain string and never parsed here, so any format checks fall to the
	 * caller.
	 */
	public static class RecordsetEntity {
		private String thumb;
		private String url;
		private String time;

		@Override
		public String toString() {
			return "RecordsetEntity{" +
					"thumb='" + thumb + '\'' +
					", url='" + url + '\'' +
					", time='" + time + '\'' +
					'}';
		}

		public void setThumb(String thumb) {
			this.thumb = thumb;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getThumb() {
			return thumb;
		}

		public String getUrl() {
			return url;
		}

		public String getTime() {
			return time;
		}
	}




}
