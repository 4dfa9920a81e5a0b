/*
 * Response for a detail screen. gamedetail describes the related game, with its download fields
 * and size as strings, and the Recordset carries a list of Gift entries with an int isover flag.
 */
package com.syvotor.gift.beans;

import java.util.List;

/**
 * 在详情里面显示可兑换礼包的实体
 *
 */
public class GiftInfo {
	public RelationGame gamedetail;
	public String msg;
	public Recordset recordset;
	public int status;

	/**
	 * 礼包相关游戏
	 */
	public static class RelationGame {
		public String gameid;
		public String picurl;
		public String gamename;
		public String iosdownload;
		public String androiddownload;
		public String downloads;
		public String size;
		public String is_get;
	}

	/**
	 * 礼包相关游戏汇总的消息实体主体
	 */
	public static class Recordset {
		public int isover;
		public List<Gift> list;
	}
}
