/*
 * Base Activity that registers each instance with GiftApplication from onCreate to onDestroy and
 * wires an optional back view to finish. When LogUtil.isDev is true it uses Bugly feedback (volume
 * keys, shake); otherwise it reports pause and resume to Umeng. It also owns an empty-state view
 * with loading, no-network and no-data panels. The view is inflated without a parent, so
 * getEmptyView hands it out to be placed, and changeEmptyViewState switches it using
 * IMessageSender codes. Tapping the no-network panel returns the view to loading and calls
 * refreshData, which subclasses override.
 */
package com.syvotor.gift.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.syvotor.gift.GiftApplication;
import com.syvotor.gift.IMessageSender;
import com.syvotor.gift.R;
import com.zenvono.framework.utils.LogUtil;
import com.tencent.bugly.sdk.BuglyFeedback;
import com.tencent.bugly.sdk.BuglyFeedbackShake;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
	private boolean useDownloadOb = false;
	public static boolean isRefreshGiftCount;
	/**
	 * Time of the first back-out press in exitWithToastHint; 0 means none has been recorded yet.
	 */
	private long startTime; 
	private boolean isExitApp = true;
	private boolean withToast = false;
	private View emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initEmptyView();
		GiftApplication.giftApplication.addActivity(this);
	}

	@Override
	protected void onStart() {
		// Runs in onStart, after a subclass has set its layout in onCreate, so R.id.back can be
		// found. Layouts without that id get no listener.
		View back = findViewById(R.id.back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		GiftApplication.giftApplication.removeActivity(this);
	}

	/** 以下是网络，progress通用方法 */

	protected void initEmptyView() {
		// The view is inflated only once, but every call still resets it to the loading state.
		if (emptyView == null) {
			emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
			emptyView.setVisibility(View.VISIBLE);
			View noNet = emptyView.findViewById(R.id.no_net);
			noNet.setOnClickListener(onClickListener);
		}
		changeEmptyViewState(IMessageSender.DATA_REFRESH_START);
	}

	public View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LogUtil.d("new", "onclick");
			switch (v.getId()) {
			case R.id.no_net:
				BaseActivity.this.changeEmptyViewState(IMessageSender.DATA_REFRESH_START);
				BaseActivity.this.refreshData();
				break;
			default:
				break;
			}
		}

	};

	public View getEmptyView() {
		return emptyView;
	}

	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
	}

	// 0: loading, 1: network error, 2: loading complete, 3: no data
	protected void changeEmptyViewState(int emptyViewState) {
		LogUtil.d("news", "emptyViewState " + emptyViewState);
		if (emptyView != null) {
			if (emptyViewState == IMessageSender.DATA_REFRESH_START) {
				emptyView.setVisibility(View.VISIBLE);
				emptyView.findViewById(R.id.no_data).setVisibility(View.GONE);
				emptyView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
				emptyView.findViewById(R.id.no_net).setVisibility(View.GONE);
			} else if (emptyViewState == IMessageSender.DATA_REFRESH_FAIL) {
				emptyView.setVisibility(View.VISIBLE);
				emptyView.findViewById(R.id.no_data).setVisibility(View.GONE);
				emptyView.findViewById(R.id.loading).setVisibility(View.GONE);
				emptyView.findViewById(R.id.no_net).setVisibility(View.VISIBLE);
			} else if (emptyViewState == IMessageSender.DATA_REFRESH_SUCCESS) {
				emptyView.setVisibility(View.GONE);
			} else if (emptyViewState == IMessageSender.DATA_REFRESH_NO_DATA) {
				emptyView.setVisibility(View.VISIBLE);
				emptyView.findViewById(R.id.loading).setVisibility(View.GONE);
				emptyView.findViewById(R.id.no_net).setVisibility(View.GONE);
				emptyView.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Hook for subclasses, called when the user taps the no-network panel.
	 */
	protected void refreshData() {
	}

	/**
	 * A missing empty view counts as gone.
	 */
	public boolean isEmptyViewGone() {
		if (emptyView == null) {
			return true;
		}
		return emptyView.getVisibility() == View.GONE;
	}

	public static void quitApp(Context context) {

	}

	public void showNetToast() {
	}

	protected Activity getActivity() {
		return this;
	}

	protected String getTag() {
		return getClass().getSimpleName();
	}

	/**
	 * The first call records the time and calls quitApp. A later call within 2500 ms dismisses the
	 * dialog and finishes. For example, calls at 1000 and 3000 ms are 2000 ms apart and finish,
	 * while calls at 1000 and 4000 ms are 3000 ms apart, so quitApp runs again and the window
	 * restarts at 4000.
	 */
	protected void exitWithToastHint(DialogInterface dialog) {
		if (startTime <= 0) {
			startTime = System.currentTimeMillis();
			quitApp(this);
		} else {
			long currentTime = System.currentTimeMillis();
			long delaytime = currentTime - startTime;
			if (delaytime < 2500) {
				if (dialog != null) {
					dialog.dismiss();
				}
				isExitApp = true;
				finish();
			} else {
				quitApp(this);
				startTime = currentTime;
			}
		}
	}

	protected void setExitWithToast(boolean withToast) {
		this.withToast = withToast;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only when LogUtil.isDev is true do the volume keys open Bugly feedback, bypassing
		// super.onKeyDown.
		if (LogUtil.isDev() && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
			BuglyFeedback.getInstance().show(this);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Mirrors onResume: in dev the shake detector started there is stopped, otherwise Umeng
		// gets the matching pause.
		if (LogUtil.isDev()) {
			BuglyFeedbackShake.getInstance().stop();
		} else {
			MobclickAgent.onPause(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (LogUtil.isDev()) {
			BuglyFeedbackShake.getInstance().start(this);
		} else {
			MobclickAgent.onResume(this);
		}
	}

	protected void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	public static int getStatusBarHeight(Context context) {
		/**
		 * 获取状态栏高度
		 * */
		int statusBarHeight = 0;
		// 获取status_bar_height资源的ID
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the platform has no such resource, so the method then
		// returns 0 instead of failing.
		if (resourceId > 0) {
			// 根据资源ID获取响应的尺寸值
			statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
		}
		return statusBarHeight;
	}

}
