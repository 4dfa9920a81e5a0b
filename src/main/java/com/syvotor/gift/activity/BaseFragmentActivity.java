/*
 * FragmentActivity counterpart of BaseActivity, without the empty-state view. It has the same
 * registration with GiftApplication, the back-view wiring, the Bugly and Umeng lifecycle hooks and
 * the 2500 ms double-press timing. Here quitApp shows a non-cancelable exit dialog whose OK button
 * calls GiftApplication.finishActivity and whose other button just cancels it.
 */
package com.syvotor.gift.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.syvotor.gift.GiftApplication;
import com.syvotor.gift.R;
import com.zenvono.framework.utils.LogUtil;
import com.tencent.bugly.sdk.BuglyFeedback;
import com.tencent.bugly.sdk.BuglyFeedbackShake;
import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends FragmentActivity {
	private long startTime;
	private boolean isExitApp = true;
	private boolean withToast = false;

	protected Activity getActivity() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GiftApplication.giftApplication.addActivity(this);
	}

	protected String getTag() {
		return getClass().getSimpleName();
	}

	/**
	 * The custom layout is set on the window after show, since the dialog builds its own content
	 * when first shown. btn_ok and btn_click_error can only be found once that layout is in place.
	 */
	public void quitApp(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCancelable(false);
		alertDialog.show();
		alertDialog.getWindow().setContentView(getLayoutInflater().inflate(R.layout.dialog_exit_app, null));
		alertDialog.getWindow().findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				GiftApplication.giftApplication.finishActivity();
			}
		});
		alertDialog.getWindow().findViewById(R.id.btn_click_error).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
	}

	@Override
	protected void onStart() {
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

	/**
	 * Each call outside the 2500 ms window opens a fresh exit dialog through quitApp. A call
	 * inside it finishes only this activity, not every registered one.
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
		if (LogUtil.isDev() && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
			BuglyFeedback.getInstance().show(this);
			return false;
		}
		return super.onKeyDown(keyCode, event);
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

	@Override
	protected void onPause() {
		super.onPause();
		if (LogUtil.isDev()) {
			BuglyFeedbackShake.getInstance().stop();
		} else {
			MobclickAgent.onPause(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with addActivity in onCreate, so the application's list drops this instance once
		// it is destroyed.
		super.onDestroy();
		GiftApplication.giftApplication.removeActivity(this);

	}

}
