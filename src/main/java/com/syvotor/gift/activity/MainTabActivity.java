/*
 * Builds the four-tab home screen, checks for an app update at startup and routes results from
 * child screens back into the tab fragments. onCreate opens the preferences, sets up the tabs,
 * starts the update check and finally publishes itself in the static mainTabActivity. Results from
 * login, code checks and the recommend-game picker arrive in onActivityResult, which either
 * refreshes a fragment found by its tab tag or starts another screen. The back key does not leave
 * directly; it goes through a confirm dialog in quitApp.
 */
package com.syvotor.gift.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.syvotor.gift.GiftApplication;
import com.syvotor.gift.R;
import com.syvotor.gift.UpdateManager;
import com.syvotor.gift.fragment.ActivityFragment;
import com.syvotor.gift.fragment.AllGameFragment;
import com.syvotor.gift.fragment.GiftRecommendFragment;
import com.syvotor.gift.fragment.MemberFragment;
import com.syvotor.gift.util.AppUtil;
import com.syvotor.gift.util.ShortCutUtils;
import com.zenvono.framework.utils.LogUtil;
import com.zenvono.framework.utils.PhoneUtil;
import com.zenvono.widget.MyFragmentTabHost;

/**
 * 首页
 */
@SuppressLint("InflateParams")
public class MainTabActivity extends BaseFragmentActivity {

	/**
	 * Private preferences file zenvono_sp, which holds the desktop shortcut version under
	 * KEY_SP_VERSION.
	 */
	private SharedPreferences preferences;

	/**
	 * 礼包Tab
	 */
	public static final String GAME = "game";

	/**
	 * 游戏Tab
	 */
	public static final String GIFT = "gift";
	/**
	 * 免费金币Tab
	 */
	public static final String GAIN = "gain";
	/**
	 * 我的Tab
	 */
	public static final String MINE = "mine";

	/**
	 * Tab indices follow the addTab order in initBottomTab: 0 is GAME and 3 is MINE, which
	 * changeTab relies on.
	 */
	MyFragmentTabHost mTabHost = null;

	private static final String TAG = "MainTabActivity";

	/**
	 * Set at the end of each onCreate, so it refers to the most recently created instance.
	 */
	public static MainTabActivity mainTabActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		preferences = getSharedPreferences("zenvono_sp", MODE_PRIVATE);
		initBottomTab();
		checkUpdate();
		mainTabActivity = this;
	}

	@SuppressLint("InflateParams")
	private void initBottomTab() {

		mTabHost = (MyFragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.setOnTabChangedListener(new MyTabChangeListener());
		mTabHost.addTab(
				mTabHost.newTabSpec(GAME).setIndicator(
						getLayoutInflater().inflate(R.layout.tab_item_gift,
								null)), GiftRecommendFragment.class, null);
		mTabHost.addTab(
				mTabHost.newTabSpec(GIFT).setIndicator(
						getLayoutInflater().inflate(R.layout.tab_item_game,
								null)), AllGameFragment.class, null);
		mTabHost.addTab(
				mTabHost.newTabSpec(GAIN).setIndicator(
						getLayoutInflater().inflate(R.layout.tab_item_coin,
								null)), ActivityFragment.class, null);
		mTabHost.addTab(
				mTabHost.newTabSpec(MINE).setIndicator(
						getLayoutInflater().inflate(R.layout.tab_item_member,
								null)), MemberFragment.class, null);
	}

	private class MyTabChangeListener implements TabHost.OnTabChangeListener {
		@Override
		public void onTabChanged(String tabId) {
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only CODE_SUCCESS from login acts, handing off to changeTab; other result codes are
		// ignored.
		if (requestCode == LoginActivity.CODE_USER_STATUS) {
			switch (resultCode) {
			case LoginActivity.CODE_SUCCESS:
				changeTab();
				break;
			}
		} else if (requestCode == CheckActivity.REQUEST_CHECK_RESULT) {
			// If no fragment is found under the GAME tag, the code-check result is dropped.
			GiftRecommendFragment mf = (GiftRecommendFragment) getSupportFragmentManager()
					.findFragmentByTag(GAME);
			if (resultCode == CheckActivity.SUCCESS) {
				// A missing id extra reads as 0, and code or sid may come back null.
				int id = data.getIntExtra("id", 0);
				String code = data.getStringExtra("code");
				String sid = data.getStringExtra("sid");
				LogUtil.e(TAG, "---onActivityResult---id-------------:" + id);
				LogUtil.e(TAG,
						"---onActivityResult---code------------:" + code);
				LogUtil.e(TAG, "---onActivityResult---sid------------:" + sid);
				if (mf != null)
					mf.giftRecommendAdapter.callBack(id, code, sid);
			} else if (resultCode == CheckActivity.FAILED) {
				if (mf != null) {
					mf.giftRecommendAdapter.callBack();
				}
			}
		}

		else if (requestCode == 101) {
			// Result codes 1001 to 1004 match the ones RecommendGameActivity's buttons set and
			// become data 1 to 4 for DownLoadActivity, e.g. 1003 starts it with data 3; any other
			// code starts nothing.
			Intent intent = new Intent(this, DownLoadActivity.class);
			switch (resultCode) {
			case 1001:
				intent.putExtra("data", 1);
				startActivity(intent);
				break;
			case 1002:
				intent.putExtra("data", 2);
				startActivity(intent);
				break;
			case 1003:
				intent.putExtra("data", 3);
				startActivity(intent);
				break;
			case 1004:
				intent.putExtra("data", 4);
				startActivity(intent);
				break;
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * On the MINE tab (index 3) it only refreshes MemberFragment; on tabs 1 and 2 it first opens
	 * SignActivity and then refreshes; on tab 0 it does nothing.
	 */
	public void changeTab() {
		if (mTabHost.getCurrentTab() == 3) {
			MemberFragment mf = (MemberFragment) getSupportFragmentManager()
					.findFragmentByTag(MINE);
			if (mf != null) {
				mf.callBack();
			}
		} else if (mTabHost.getCurrentTab() != 0) {
			startActivity(new Intent(this, SignActivity.class));
			MemberFragment mf = (MemberFragment) getSupportFragmentManager()
					.findFragmentByTag(MINE);
			if (mf != null) {
				mf.callBack();
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mTabHost.getCurrentTab() == 0) {
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		quitApp(this);
	}

	@Override
	public void quitApp(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCancelable(false);
		// show() comes before setContentView because an AlertDialog installs its own layout when
		// first shown, which would replace custom content set earlier.
		alertDialog.show();
		alertDialog.getWindow().setContentView(
				getLayoutInflater().inflate(R.layout.dialog_exit_app, null));
		alertDialog.getWindow().findViewById(R.id.btn_ok)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						// Runs the inherited back handling that onBackPressed otherwise replaces
						// with this dialog, then calls the application's finishActivity.
						MainTabActivity.super.onBackPressed();
						GiftApplication.giftApplication.finishActivity();
					}
				});
		alertDialog.getWindow().findViewById(R.id.btn_click_error)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.cancel();
					}
				});
	}

	/**
	 * Set by the first close tap on a forced-update dialog so that the next close tap finishes the
	 * activity; nothing resets it.
	 */
	private boolean clicked = false;

	/**
	 * UpdateManager calls update() when a newer version exists, which builds and shows the dialog;
	 * noChange() does nothing.
	 */
	private void checkUpdate() {
		UpdateManager.checkUpdate(this, new UpdateManager.UpdateCallback() {
			// Kept as fields of the callback so the download callbacks created later can reach the
			// progress views.
			LinearLayout ll_download;
			ProgressBar pb_progress;
			TextView tv_progress;

			@Override
			public void update(String updateMsg, final String downloadUrl,
					final boolean must) {
				LogUtil.e("", "更新的URL为-------::::" + downloadUrl);
				View contentView = View.inflate(MainTabActivity.this,
						R.layout.dialog_update, null);
				ll_download = (LinearLayout) contentView
						.findViewById(R.id.ll_download);
				tv_progress = (TextView) contentView
						.findViewById(R.id.tv_progress);
				pb_progress = (ProgressBar) contentView
						.findViewById(R.id.pb_progress);
				final LinearLayout llContent = (LinearLayout) contentView
						.findViewById(R.id.ll_update_content);
				// The notes view is added only when the message has non-blank text; otherwise the
				// content area keeps the visibility its layout gives it.
				if (!TextUtils.isEmpty(updateMsg.trim())) {
					TextView textView = new TextView(MainTabActivity.this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					int bottomMargin = PhoneUtil.dip2px(MainTabActivity.this,
							10);
					params.setMargins(0, 0, 0, bottomMargin);
					textView.setLayoutParams(params);
					textView.setTextColor(getResources().getColor(
							R.color.child_title2));
					textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					textView.setText(updateMsg);
					textView.setSingleLine(false);
					textView.setLineSpacing(2, 1.5f);
					llContent.addView(textView);
					llContent.setVisibility(View.VISIBLE);
				}

				final Button btnUpdate = (Button) contentView
						.findViewById(R.id.btn_update);
				ImageView ivClose = (ImageView) contentView
						.findViewById(R.id.iv_close);
				// Not cancelable, so only the close icon or a finished or failed download closes
				// it.
				final AlertDialog dialog = new AlertDialog.Builder(
						MainTabActivity.this).setCancelable(false).create();
				ivClose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (must) {// 如果为强制更新
							// Forced update: the first tap only warns and sets clicked, and a
							// second tap closes the dialog and finishes this activity. An optional
							// update just closes.
							if (clicked) {
								dialog.dismiss();
								finish();
							} else {
								Toast.makeText(MainTabActivity.this,
										"本次升级为功能性升级，再次点击退出应用。",
										Toast.LENGTH_LONG).show();
								clicked = true;
							}
						} else {
							dialog.dismiss();
						}
					}
				});

				btnUpdate.setOnClickListener(new View.OnClickListener() {// 点击下载

							@Override
							public void onClick(View v) {

								if (URLUtil.isHttpUrl(downloadUrl)) {// 下载
									UpdateManager.downloadApk(downloadUrl,
											new UpdateManager.DownloadCallback() {

												@Override
												public void onDownloading(
														int progress) {
													// The progress value is shown as given, e.g. 42
													// becomes 42%更新中.
													pb_progress
															.setProgress(progress);
													tv_progress
															.setText(progress
																	+ "%更新中");
												}

												@Override
												public void onDownloadSuccess(
														String filePath) {
													dialog.dismiss();
													Toast.makeText(
															MainTabActivity.this,
															"下载成功",
															Toast.LENGTH_SHORT)
															.show();
													// The dialog closes before the downloaded file is
													// handed to AppUtil.installApk.
													AppUtil.installApk(
															MainTabActivity.this,
															filePath);
												}

												@Override
												public void onDownloadStart() {
													// Swaps the update button for the progress area and
													// makes the content area visible if it was hidden
													// because no notes were added.
													btnUpdate
															.setVisibility(View.GONE);
													ll_download
															.setVisibility(View.VISIBLE);
													if (!llContent.isShown()) {
														llContent
																.setVisibility(View.VISIBLE);
													}
												}

												@Override
												public void onDownloadFail() {
													dialog.dismiss();
													Toast.makeText(
															MainTabActivity.this,
															"下载失败",
															Toast.LENGTH_SHORT)
															.show();
												}
											});
								}
							}

						});

				// Shown first so the dialog has built its window before the custom content
				// replaces it, as in quitApp.
				dialog.show();
				dialog.getWindow().setContentView(contentView);

			}

			@Override
			public void noChange(String message) {
			}
		});
	}

	/**
	 * The stored version defaults to "0", so a first run always differs from the resource string.
	 * The shortcut check runs on a background thread, while creation and the version write happen
	 * back on the main thread. commit() writes synchronously, so later calls with the same
	 * resource version do nothing.
	 */
	private void createSingleDeskShortCut() {
		String deskShortCutV = preferences.getString(
				"KEY_SP_VERSION", "0");
		String configDeskShortCutV = getString(R.string.desk_shortcut_version);
		// 1 先比较桌面快捷方式的版本 如果不一致则删除现有的快捷方式 然后创建一个新的桌面快捷方式
		if (!deskShortCutV.equals(configDeskShortCutV)) {
			// 需要创建桌面快捷方式
			new AsyncTask<Void, Void, Boolean>() {
				// 检测是否已经有快捷方式，没有创建
				@Override
				protected Boolean doInBackground(Void... params) {
					return ShortCutUtils
							.hasShortcut(getApplicationContext());
				}

				@Override
				protected void onPostExecute(Boolean hasShortcut) {
					if (!hasShortcut) {
						// 无：创建
						ShortCutUtils.createDeskShortCut(MainTabActivity.this);
						preferences
								.edit()
								.putString(
										"KEY_SP_VERSION",
										getString(R.string.desk_shortcut_version))
								.commit();
					} else {
						// 有：删除重建
						ShortCutUtils.deleteShortCut(getApplicationContext());
						ShortCutUtils.createDeskShortCut(MainTabActivity.this);
						preferences
								.edit()
								.putString(
										"KEY_SP_VERSION",
										getString(R.string.desk_shortcut_version))
								.commit();
					}
				}
			}.execute();
		}
	}
}
