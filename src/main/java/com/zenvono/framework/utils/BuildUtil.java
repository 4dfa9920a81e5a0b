/*
 * True on Android 3.0 (API 11) and later.
 */
package com.zenvono.framework.utils;

import android.os.Build;

public class BuildUtil {

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
