/*
 * Response whose private status, msg and list of RecordsetEntity rows sit behind plain getters and
 * setters. Each row holds gameid, gamename, thumb, down and count, all as strings. The accessors
 * do no checks and no copying, so getRecordset returns the very list that setRecordset stored, and
 * a null stays null. toString at both levels prints every field, with string values quoted.
 */
package com.syvotor.gift.beans;

import java.util.List;

public class RecommendGame {
	private int status;
	private String msg;
	private List<RecordsetEntity> recordset;

	@Override
	public String toString() {
		return "RecommendGame{" +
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
	 * count and down are kept as strings, so any caller needing numbers must parse them and handle
	 * null or non-numeric text itself.
	 */
	public static class RecordsetEntity {
		private String gameid;
		private String gamename;
		private String thumb;
		private String down;
		private String count;

		@Override
		public String toString() {
			return "RecordsetEntity{" +
					"gameid='" + gameid + '\'' +
					", gamename='" + gamename + '\'' +
					", thumb='" + thumb + '\'' +
					", down='" + down + '\'' +
					", count='" + count + '\'' +
					'}';
		}

		public void setGameid(String gameid) {
			this.gameid = gameid;
		}

		public void setGamename(String gamename) {
			this.gamename = gamename;
		}

		public void setThumb(String thumb) {
			this.thumb = thumb;
		}

		public void setDown(String down) {
			this.down = down;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getGameid() {
			return gameid;
		}

		public String getGamename() {
			return gamename;
		}

		public String getThumb() {
			return thumb;
		}

		public String getDown() {
			return down;
		}

		public String getCount() {
			return count;
		}
	}
}
