/*
 * Response wrapper whose data is a GiftActivityItem page holding count, total_pages and a list of
 * Activity entries. Each entry has a banner, name, gift, cotent, a url, an id, and start and end
 * times kept as strings. The nested Activity shares its simple name with android.app.Activity, so
 * code using both must qualify one of them.
 */
package com.syvotor.gift.beans;

import java.util.List;

public class GiftActivity {
	public GiftActivityItem data ;
	public String info;
	public int status;
	
	@Override
	public String toString() {
		return "GiftActivity [data=" + data + ", info=" + info + ", status="
				+ status + "]";

	}
	/**
	 * 礼包活动的每一条实体
	 *
	 */
	public static class Activity {
		public String banner;
		public String cotent;
		public String end_time;
		public String gift;
		public String name;
		public String start_time;
		public String url;
		public String id;
		
		@Override
		public String toString() {
			return "Data [banner=" + banner + ", cotent=" + cotent
					+ ", end_time=" + end_time + ", gift=" + gift + ", name="
					+ name + ", start_time=" + start_time + ", url=" + url
					+ ", id=" + id + "]";
		}
	}
	/**
	 * 礼包活动的内容
	 *
	 */
	public static class GiftActivityItem {
		public int count;
		public List<Activity>data;
		public int total_pages;
		@Override
		public String toString() {
			return "GiftActivityItem [count=" + count + ", total_pages="
					+ total_pages + ", activities=" + data
					+ "]";
		}
	}

}
