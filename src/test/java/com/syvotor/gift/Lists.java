package com.syvotor.gift;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Collections;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zenvono.widget.ZenvoNoListView;

/** What a user's finger and the phone do to the app's lists, for the tests. */
final class Lists {

	private Lists() {
	}

	/** Measures and lays out a screen (or dialog) at 480x800, so lists build their rows. */
	static void layout(View root) {
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shown row at an adapter position (headers included) of a laid-out list. */
	static View row(ListView list, int position) {
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Data rows: the adapter's count less the list's headers and footers. */
	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The user scrolls to the last row and lets go: the list reports it at rest there. */
	static void scrollToEnd(ZenvoNoListView list) {
		ListView lv = list.getRefreshableView();
		int total = lv.getCount();
		list.onScroll(lv, total - 1, 1, total);
		list.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The load-more footer below the rows. */
	static View footer(ZenvoNoListView list) {
		ListView lv = list.getRefreshableView();
		return lv.getAdapter().getView(lv.getCount() - lv.getFooterViewsCount(), null, lv);
	}

	/** A finger taps a shown row of a laid-out list. */
	static void tap(ListView list, View row) {
		long t = SystemClock.uptimeMillis();
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The user drags the list down from its top well past the header and lets go. */
	static void pull(ZenvoNoListView list) {
		layout(list.getRootView());
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		float[] ys = { 100, 130, 140, 300, 700 };
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, ys[i], 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
	}

	/** The phone's task list shows this activity on top (what a phone reports for the app in front). */
	static void inFront(Activity activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = activity.getComponentName();
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	private static NetworkInfo online;

	/** Takes the phone off the network, or back on. */
	static void offline(Context context, boolean off) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (off) {
			online = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(off ? null : online);
	}
}
