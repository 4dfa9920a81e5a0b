/*
 * Settings screen whose rows check for an app update, share the app through OnekeyShare, delete
 * the image cache directory and open the about screen, all dispatched from onClick. checkUpdate
 * asks UpdateManager, and when it calls back with an update it builds a dialog with optional
 * release notes and a button that downloads the APK, shows progress and installs the file. Share
 * results reach a listener that stores a message in resultText and posts runnable to handler, so
 * the toast is shown on the handler's thread. After a quick check the update row is made
 * unclickable, and handler's delayed message re-enables it two seconds later.
 */
package com.syvotor.gift.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.syvotor.gift.R;
import com.syvotor.gift.UpdateManager;
import com.syvotor.gift.util.AppUtil;
import com.syvotor.gift.util.FileUtil;
import com.zenvono.framework.utils.PhoneUtil;
import com.zenvono.helper.user.LoginUserMsg;
import com.zenvono.helper.user.UserCore;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.HashMap;

public class SettingActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * Labelled by initUserView with the logged-in username.
	 */
	private Button btn_logout;

	/**
	 * Set to null in the un_regist case; initUserView only labels the button while it is non-null.
	 */
	private LoginUserMsg loginUserMsg;

	/**
	 * Any message re-enables the update row; checkUpdate sends one two seconds after showing the
	 * dialog to undo the setClickable(false) it may apply.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{

			ll_update.setClickable(true);

		}
	};

	/**
	 * Shows whatever resultText holds when it runs, so the share callbacks set resultText before
	 * posting it.
	 */
	Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			Toast.makeText(SettingActivity.this, resultText, Toast.LENGTH_SHORT).show();

		}
	};

	private String resultText;

	private LinearLayout ll_update;

	private View view_title;



	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		view_title = findViewById(R.id.view_title);


		bindListener();
	}

	private void bindListener()
	{
		// Kept in a field because handler and checkUpdate change its clickability later; the other
		// rows are bound without being stored.
		ll_update = (LinearLayout) findViewById(R.id.ll_app_update);
		ll_update.setOnClickListener(this);
		findViewById(R.id.ll_clean_cache).setOnClickListener(this);
		findViewById(R.id.ll_about_us).setOnClickListener(this);
		findViewById(R.id.ll_share_friend).setOnClickListener(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	private void initUserView() {
		if(loginUserMsg != null)
		{
			btn_logout.setText("登出 ( "+ loginUserMsg.userinfo.username+" )");
		}
	}


	/**
	 * Dispatches on the clicked view's id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.ll_app_update:
				checkUpdate();
				break;
			case R.id.ll_share_friend:
				// Shares a fixed text containing the download link plus an image, with
				// setSilent(true) set before show.
				OnekeyShare oks = new OnekeyShare();

				String apkurl = "http://share.example/";
				oks.setText("我在[手游礼包]领取了很多好玩游戏的独家礼包，小伙伴们赶紧来下载：" + apkurl);
				oks.setImageUrl("http://www.example/app/images/gift.jpg");
				oks.setSilent(true);
				oks.show(this);
				// The callback is attached after show(); an error or a cancel each produce a
				// toast, and completion does nothing.
				oks.setCallback(new PlatformActionListener() {

					@Override
					public void onError(Platform platform, int errorCode, Throwable throwable) {
						resultText = "分享失败";
						handler.post(runnable);
					}

					@Override
					public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

					}

					@Override
					public void onCancel(Platform platform, int action) {
						resultText = "取消分享";
						handler.post(runnable);
					}
				});
				break;
			case R.id.ll_clean_cache:
				// Resolves the app's own image cache directory and deletes it through FileUtil;
				// the toast is shown without checking the outcome of the delete.
				File file = StorageUtils.getOwnCacheDirectory(SettingActivity.this,
						"Android/data/" + getPackageName() + "/files/cache/image");
				FileUtil.deleteFile(file);
				Toast.makeText(SettingActivity.this, "缓存清除完毕", Toast.LENGTH_SHORT).show();
				break;
			case R.id.ll_about_us:

				startActivity(new Intent(SettingActivity.this, AboutActivity.class));
				break;
			case R.id.un_regist:
				// Clears the stored user and the local copy, then opens login for a result under
				// LoginActivity.CODE_USER_STATUS; onActivityResult only defers to the superclass.
				UserCore.getInstance().cleanUserInfo(SettingActivity.this);
				loginUserMsg = null;

				startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.CODE_USER_STATUS);
				break;
			default:
				break;
		}
	}

	private void checkUpdate()
	{
		// Captured before the request so the update callback can measure how long the check took.
		final long startTime = System.currentTimeMillis();

		UpdateManager.checkUpdate(this, new UpdateManager.UpdateCallback()
		{
			private LinearLayout ll_download;
			private TextView tv_progress;
			private ProgressBar pb_progress;

			@Override
			public void update(final String updateMsg,final String downloadUrl, boolean hasUpdate) {

				View contentView = View.inflate(SettingActivity.this, R.layout.dialog_update, null);
				ll_download = (LinearLayout) contentView.findViewById(R.id.ll_download);
				tv_progress = (TextView) contentView.findViewById(R.id.tv_progress);
				pb_progress = (ProgressBar) contentView.findViewById(R.id.pb_progress);
				final LinearLayout llContent = (LinearLayout) contentView.findViewById(R.id.ll_update_content);
				// 动态添加更新内容
				if (!TextUtils.isEmpty(updateMsg.trim())) {
					// Reached only when the trimmed notes are non-empty, so updateMsg must be
					// non-null: a text view with a 10 dp bottom margin is added and the content
					// area is made visible.
					TextView textView = new TextView(SettingActivity.this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					int bottomMargin = PhoneUtil.dip2px(SettingActivity.this, 10);
					params.setMargins(0, 0, 0, bottomMargin);
					textView.setLayoutParams(params);
					textView.setTextColor(getResources().getColor(R.color.child_title2));
					textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					textView.setText(updateMsg);
					textView.setSingleLine(false);
					// Adds 2 px of extra spacing and scales line height by 1.5.
					textView.setLineSpacing(2f, 1.5f);
					llContent.addView(textView);
					llContent.setVisibility(View.VISIBLE);
				}
				final Button btnUpdate = (Button) contentView.findViewById(R.id.btn_update);
				ImageView ivClose = (ImageView) contentView.findViewById(R.id.iv_close);
				// setCancelable(false) keeps back presses from dismissing it; the close icon and
				// the download outcome are the ways this code dismisses it.
				final AlertDialog dialog = new AlertDialog.Builder(SettingActivity.this)
						.setCancelable(false).create();

				ivClose.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				btnUpdate.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {
						if (URLUtil.isHttpUrl(downloadUrl)) {
							UpdateManager.downloadApk(downloadUrl, new UpdateManager.DownloadCallback() {

								@Override
								public void onDownloading(int progress) {
									// Progress goes straight to the views; for 42 the bar shows 42
									// and the text reads "42%更新中".
									pb_progress.setProgress(progress);
									tv_progress.setText(progress + "%更新中");
								}

								@Override
								public void onDownloadSuccess(String file) {
									dialog.dismiss();
									Toast.makeText(SettingActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
									AppUtil.installApk(SettingActivity.this, file);
								}

								@Override
								public void onDownloadStart() {
									// Swaps the button for the progress area; the content area is
									// forced visible even when no notes were added.
									btnUpdate.setVisibility(View.GONE);
									ll_download.setVisibility(View.VISIBLE);
									if (!llContent.isShown())
										llContent.setVisibility(View.VISIBLE);
								}

								@Override
								public void onDownloadFail() {
									dialog.dismiss();
									Toast.makeText(SettingActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				});

				// The window's content is replaced after show(), once the dialog window exists.
				dialog.show();
				dialog.getWindow().setContentView(contentView);

				long endTime = System.currentTimeMillis();
				// If the check and dialog setup took under 2000 ms the row is disabled, e.g. 600
				// ms elapsed disables it; the delayed message re-enables it 2000 ms after this
				// point either way.
				if ((endTime - startTime) < 2000) {
					ll_update.setClickable(false);
				}
				handler.sendEmptyMessageDelayed(1,2000);
			}

			// Shows the message UpdateManager supplies when there is no update to offer.
			@Override
			public void noChange(String message) {
				Toast.makeText(SettingActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		});
	}


}
