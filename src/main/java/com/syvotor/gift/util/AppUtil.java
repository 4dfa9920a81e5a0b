package com.syvotor.gift.util;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.TextView;

import com.syvotor.gift.Path;
import com.syvotor.gift.R;

import java.io.File;
import java.util.List;

public class AppUtil {

	/**
	 * Creates the app's folders on external storage (root, download, cache, trace files) when
	 * storage is mounted.
	 */
	public static void ensureAppFolders() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}
		String root = getRootPath();
		new File(root + Path.DOWNLOAD).mkdirs();
		new File(root + Path.CACHE).mkdirs();
		new File(root + Path.TRACE_FILES).mkdirs();
	}

	/**
	 * @return the app's folder on external storage, without a trailing slash
	 */
	public static String getRootPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + Path.ROOT;
	}

	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static void copy(String text, Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	/**
	 * Opens the installer for the APK at apkPath. Does nothing when there is no such file.
	 */
	public static void installApk(Context context, String apkPath) {
		if (TextUtils.isEmpty(apkPath) || !new File(apkPath).isFile()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Opens url in the browser. Does nothing for an empty url.
	 */
	public static void openBrowser(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * @param activityName simple class name of an activity of this app
	 * @return whether that activity is the top one of the task in front
	 */
	public static boolean isActivityOnForeground(Context context, String activityName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return false;
		}
		ComponentName top = tasks.get(0).topActivity;
		return top.getPackageName().equals(context.getPackageName())
				&& top.getClassName().endsWith("." + activityName);
	}

	/**
	 * Shows a gift's claim button as expired (endtime, in seconds, has passed) or as claimed
	 * (is_get "1"); leaves it as it is otherwise.
	 */
	public static void setBtnStatus(String is_get, TextView btn, long endtime) {
		if (endtime > 0 && endtime * 1000 < System.currentTimeMillis()) {
			btn.setText(R.string.gift_overdue);
			btn.setBackgroundResource(R.color.zenvono_overtime);
		} else if ("1".equals(is_get)) {
			btn.setText("已领取");
			btn.setBackgroundResource(R.color.zenvono_overtime);
		}
	}
}
