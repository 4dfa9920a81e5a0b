/*
 * Checks for, adds and removes the app's home-screen shortcut. Creating and deleting share
 * shortcutIntent, so both broadcasts carry the same name (the app_name string) and the same launch
 * intent, which is what lets an uninstall match the shortcut that an install made.
 */
package com.syvotor.gift.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.syvotor.gift.R;

/**
 * The app's shortcut on the home screen, through the launcher's install/uninstall broadcasts.
 */
public class ShortCutUtils {

	private static final String ACTION_INSTALL = "com.android.launcher.action.INSTALL_SHORTCUT";
	private static final String ACTION_UNINSTALL = "com.android.launcher.action.UNINSTALL_SHORTCUT";

	/**
	 * Asks the launcher's favorites whether a shortcut with the app's name exists; false when the
	 * launcher does not tell.
	 */
	public static boolean hasShortcut(Context context) {
		// Below KitKat the launcher2 provider is asked, and from KitKat on the launcher3 one.
		String authority = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
				? "com.android.launcher2.settings" : "com.android.launcher3.settings";
		Uri uri = Uri.parse("content://" + authority + "/favorites?notify=true");
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { "title" }, "title=?",
					new String[] { context.getString(R.string.app_name) }, null);
			// The provider is filtered by title, so any favourite titled with the app name counts
			// as a match.
			return cursor != null && cursor.getCount() > 0;
		} catch (Exception e) {
			return false;
		} finally {
			// The cursor is closed in finally, so it is closed on both the success path and the
			// exception path.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public static void createDeskShortCut(Context context) {
		Intent shortcut = shortcutIntent(context, ACTION_INSTALL);
		// duplicate=false asks the launcher not to add a second shortcut when one already exists.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
		context.sendBroadcast(shortcut);
	}

	public static void deleteShortCut(Context context) {
		context.sendBroadcast(shortcutIntent(context, ACTION_UNINSTALL));
	}

	private static Intent shortcutIntent(Context context, String action) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Intent shortcut = new Intent(action);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		return shortcut;
	}
}
