/*
 * Shows short or long toasts through the application instance held in GiftApplication, and
 * debounces clicks with a shared timestamp.
 */
package com.syvotor.gift.util;

import android.widget.Toast;

import com.syvotor.gift.GiftApplication;

/**
 * Toast统一管理类
 * 
 */
public class UtilsToast {

	/**
	 * 短时间显示Toast
	 * 
	 * @param message
	 */
	public static void toastShort(String message) {
		Toast.makeText(GiftApplication.giftApplication, message,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 短时间显示Toast
	 * 
	 * @param message
	 */
	public static void toastShort(int message) {
		// The int overloads take a string resource id, not a number to print.
		Toast.makeText(GiftApplication.giftApplication, message,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 长时间显示Toast
	 * 
	 * @param message
	 */
	public static void toastLong(String message) {
		Toast.makeText(GiftApplication.giftApplication, message,
				Toast.LENGTH_LONG).show();
	}

	/**
	 * 长时间显示Toast
	 * 
	 * @param message
	 */
	public static void toastLong(int message) {
		Toast.makeText(GiftApplication.giftApplication, message,
				Toast.LENGTH_LONG).show();
	}
	/**
	 * Shared by every caller of isFastClick.
	 */
	static public long LAST_CLICK_TIME = 0;

	/**
	 * A click is rejected when it comes under 500 ms after the last accepted one, and rejected
	 * clicks do not move the timestamp: accepted at 1000, a tap at 1400 returns true, and one at
	 * 1600 returns false and becomes the new mark.
	 */
	public static synchronized boolean isFastClick() {
		long time = System.currentTimeMillis();
		if ((time - LAST_CLICK_TIME) < 500) {
			return true;
		} else {
			LAST_CLICK_TIME = time;
			return false;
		}
	}
}
