package com.zenvono.framework.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Device data sent with the requests. imei and macAddress are "" until init reads them, and stay ""
 * when the phone does not give them.
 */
public class PhoneUtil {

	public static String imei = "";
	public static String macAddress = "";
	public static int screenWidth;

	public static void init(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = notNull(tm.getDeviceId());
		} catch (Exception e) {
			// no permission or no telephony: keep ""
		}
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			macAddress = notNull(wm.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			// no Wi-Fi: keep ""
		}
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * @return the MD5 digest of the UTF-8 bytes of s, as 32 lower-case hex digits
	 */
	public static String getMD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String notNull(String s) {
		return s == null ? "" : s;
	}
}
