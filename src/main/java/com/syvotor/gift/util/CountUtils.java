/*
 * Converts between megabyte strings and byte counts, formats Unix-second timestamps as dates in
 * the default time zone, and renders an integer percentage.
 */
package com.syvotor.gift.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CountUtils {

	/**
	 * Reads a megabyte count and truncates it to bytes, e.g. "1.5" gives 1572864; null or empty
	 * gives 0, and non-numeric text throws NumberFormatException.
	 */
	public static long getByte(String size) {
		long result = 0;
		if (TextUtils.isEmpty(size)) {
			return result;
		}
		double d = Double.parseDouble(size);
		result = (long) (d * 1024 * 1024);
		return result;
	}

	public static int getMb(long size) {
		int result = 0;
		if (size == 0) {
			return result;
		}
		// Integer division drops any partial megabyte, e.g. 1572864 gives 1.
		result = (int) (size / 1024 / 1024);
		return result;
	}

	public static String getDate(long seconds) {
		String timestring = null;
		try {
			// The input is in seconds, so it is scaled to milliseconds; any exception leaves the
			// result null.
			Date date = new Date(seconds * 1000);
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			timestring = f.format(date);
		} catch (Exception e) {
		}
		return timestring;
	}

	public static String getDate(String day) {
		String timestring = null;
		try {
			Date date = new Date(Long.parseLong(day) * 1000);
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			timestring = f.format(date);
		} catch (Exception e) {
			// unparseable input yields null
		}
		return timestring;

	}

	public static String getSpecificDate(String day) {
		// Unlike getDate, nothing is caught here, so unparseable input throws
		// NumberFormatException.
		Date date = new Date(Long.parseLong(day) * 1000);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return f.format(date);

	}

	/**
	 * 数量比(余/总)
	 * 
	 * @param total
	 *            总量
	 * @param residue
	 *            余量
	 */
	public static String getRatio(int total, int residue) {
		if (0 == total) {
			return "0%";
		}
		// Truncating integer percent, e.g. 3 of 7 gives 300 / 7 = 42, so "42%".
		return residue * 100 / total + "%";
	}
}
