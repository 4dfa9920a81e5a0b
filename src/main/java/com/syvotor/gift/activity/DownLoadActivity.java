/*
 * Shows up to three games held by GiftApplication, each with a thumbnail, a progress bar, a size
 * text and an install button, and downloads their packages. The integer "data" extra picks the
 * rows: 1 to 3 handle one game and either restore a finished state from SharedPreferences or start
 * UpdateManager.downloadApk2, while 4 handles all three and, unless all three paths are saved,
 * runs three HttpURLConnection threads that post progress to the handler with what 1 to 3. Both
 * download routes save the file path under gameNPath and the size in MB under gameNSize, and
 * onCreate reads these on a later visit to show the finished state without downloading again. The
 * install buttons start unclickable and are enabled once a path is known, and onClick then passes
 * that path to AppUtil.installApk. The view fields are filled by bindListener, so it must run
 * before initView and before any download touches a row.
 */
package com.syvotor.gift.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvotor.gift.GiftApplication;
import com.syvotor.gift.R;
import com.syvotor.gift.UpdateManager;
import com.syvotor.gift.util.AppUtil;
import com.syvotor.gift.util.SharedPreferencesUtil;
import com.zenvono.framework.utils.ImageLoader4nostra13;
import com.zenvono.framework.utils.LogUtil;
import com.zenvono.widget.RoundedImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps three parallel sets of views and paths, one per game slot; the slot number matches the
 * "data" extra, the handler's msg.what and the gameN preference keys.
 */
public class DownLoadActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private RoundedImageView game1_riv, game2_riv, game3_riv;
	private TextView game1_name, game2_name, game3_name, game1_progress,
			game2_progress, game3_progress, game1_size, game2_size, game3_size;
	private Button bt_game1_status, bt_game2_status, bt_game3_status;
	private LinearLayout syvotor_back;
	private ProgressBar game1_pro, game2_pro, game3_pro;
	private LinearLayout ll_game1, ll_game2, ll_game3;
	/**
	 * Each path stays null until onCreate reads it from preferences or a download finishes. In
	 * case 4 the worker threads write it, and onClick reads it on the UI thread.
	 */
	private String game1FilePath, game2FilePath, game3FilePath;
	/**
	 * Source of the game1..game3 records whose name, thumbnail and download URL are used
	 * throughout.
	 */
	private GiftApplication giftApplication;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		giftApplication=GiftApplication.getApplication();
		// A missing extra gives 0, which skips every branch below, so only the names and
		// thumbnails get filled in.
		int data = getIntent().getIntExtra("data", 0);
		// setContentView must come first, because bindListener looks up views in this layout, and
		// initView and the branches below use the fields it fills.
		setContentView(R.layout.activity_download_item);
		bindListener();
		initView();
		if (data != 0) {
			// Single-game case: a non-empty saved path means an earlier run finished this
			// download, so the row is shown as complete instead of downloading again.
			if (data == 1) {
				game1FilePath = SharedPreferencesUtil.getStringData(this,
						"game1Path", "");
				// The default of "" is treated like null, so a slot that was never saved counts as
				// not downloaded.
				if (game1FilePath != null && !"".equals(game1FilePath)) {
					ll_game1.setVisibility(View.VISIBLE);
					ll_game2.setVisibility(View.GONE);
					ll_game3.setVisibility(View.GONE);
					bt_game1_status.setText("安装");
					game1_progress.setText("下载完成");
					game1_pro.setProgress(100);
					String string1 = SharedPreferencesUtil.getStringData(this,
							"game1Size", "");
					// The size is written on every progress report, so it can still be absent even
					// when the path exists. The text then keeps its layout value, and otherwise
					// reads like "3.0MB/3.0MB".
					if (string1 != null && !"".equals(string1)) {
						game1_size.setText(string1 + "MB/" + string1 + "MB");
					}
					bt_game1_status.setClickable(true);
				} else {
					ll_game1.setVisibility(View.VISIBLE);
					ll_game2.setVisibility(View.GONE);
					ll_game3.setVisibility(View.GONE);
					// No saved path, so the download is started through UpdateManager, and the
					// callbacks in downloadGame1 update this row.
					downloadGame1(giftApplication.game1.getDown());
				}
			} else if (data == 2) {
				game2FilePath = SharedPreferencesUtil.getStringData(this,
						"game2Path", "");
				if (game2FilePath != null && !"".equals(game2FilePath)) {
					ll_game1.setVisibility(View.GONE);
					ll_game2.setVisibility(View.VISIBLE);
					ll_game3.setVisibility(View.GONE);
					bt_game2_status.setText("安装");
					game2_progress.setText("下载完成");
					game2_pro.setProgress(100);
					String string2 = SharedPreferencesUtil.getStringData(this,
							"game2Size", "");
					if (string2 != null && !"".equals(string2)) {
						game2_size.setText(string2 + "MB/" + string2 + "MB");
					}
					bt_game2_status.setClickable(true);
				} else {
					ll_game1.setVisibility(View.GONE);
					ll_game2.setVisibility(View.VISIBLE);
					ll_game3.setVisibility(View.GONE);
					downloadGame2(giftApplication.game2.getDown());
				}
			} else if (data == 3) {
				game3FilePath = SharedPreferencesUtil.getStringData(this,
						"game3Path", "");
				if (game3FilePath != null && !"".equals(game3FilePath)) {
					ll_game1.setVisibility(View.GONE);
					ll_game2.setVisibility(View.GONE);
					ll_game3.setVisibility(View.VISIBLE);
					bt_game3_status.setText("安装");
					game3_progress.setText("下载完成");
					game3_pro.setProgress(100);
					String string3 = SharedPreferencesUtil.getStringData(this,
							"game3Size", "");
					if (string3 != null && !"".equals(string3)) {
						game3_size.setText(string3 + "MB/" + string3 + "MB");
					}
					bt_game3_status.setClickable(true);
				} else {
					ll_game1.setVisibility(View.GONE);
					ll_game2.setVisibility(View.GONE);
					ll_game3.setVisibility(View.VISIBLE);
					downloadGame3(giftApplication.game3.getDown());
				}

			} else if (data == 4) {
				game3FilePath = SharedPreferencesUtil.getStringData(this,
						"game3Path", "");
				game2FilePath = SharedPreferencesUtil.getStringData(this,
						"game2Path", "");
				game1FilePath = SharedPreferencesUtil.getStringData(this,
						"game1Path", "");
				if (game3FilePath != null && !"".equals(game3FilePath)
						&& game2FilePath != null && !"".equals(game2FilePath)
						&& game1FilePath != null && !"".equals(game1FilePath)) {
					ll_game1.setVisibility(View.VISIBLE);
					ll_game2.setVisibility(View.VISIBLE);
					ll_game3.setVisibility(View.VISIBLE);
					bt_game3_status.setText("安装");
					game3_progress.setText("下载完成");
					game3_pro.setProgress(100);
					bt_game2_status.setText("安装");
					game2_progress.setText("下载完成");
					game2_pro.setProgress(100);
					bt_game1_status.setText("安装");
					game1_progress.setText("下载完成");
					game1_pro.setProgress(100);
					String size3 = SharedPreferencesUtil.getStringData(this,
							"game3Size", "");
					String size2 = SharedPreferencesUtil.getStringData(this,
							"game2Size", "");
					String size1 = SharedPreferencesUtil.getStringData(this,
							"game1Size", "");
					// The three size texts are filled only when every size is present; otherwise
					// all three keep their layout text.
					if (size3 != null && !"".equals(size3) && size2 != null
							&& !"".equals(size2) && size1 != null
							&& !"".equals(size1)) {

						game3_size.setText(size3 + "MB/" + size3 + "MB");
						game2_size.setText(size2 + "MB/" + size2 + "MB");
						game1_size.setText(size1 + "MB/" + size1 + "MB");
					}
					bt_game3_status.setClickable(true);
					bt_game2_status.setClickable(true);
					bt_game1_status.setClickable(true);
				} else {
					ll_game1.setVisibility(View.VISIBLE);
					ll_game2.setVisibility(View.VISIBLE);
					ll_game3.setVisibility(View.VISIBLE);
					// Worker for game 2, whose messages carry what=2. The other two workers are
					// identical except for the slot number, the game record and the preference
					// key.
					Thread thread2 = new Thread(new Runnable() {
						// Held as Runnable fields so that each redirect hop below can replace the
						// connection and code, and the final success check reads the last hop's
						// status.
						private URL u;
						private HttpURLConnection conn;
						private int code;

						@Override
						public void run() {
							String address = giftApplication.game2
									.getDown();
							// The file name is everything from the last '/', including the slash,
							// so "…/files/app.apk" yields "/app.apk", which is appended to the
							// root path.
							String str = address.substring(address
									.lastIndexOf("/"));
							String filePath = AppUtil.getRootPath() + str;
							InputStream in = null;
							FileOutputStream fos = null;
							File file = new File(filePath);
							try {
								URL url = new URL(address);
								conn = (HttpURLConnection) url.openConnection();
								// getResponseCode sends the request and blocks this worker thread
								// until the status line arrives.
								code = conn.getResponseCode();
								if (code >= 200 && code < 300) {
									in = conn.getInputStream();
									// getContentLength returns -1 when the server sends no length,
									// and the progress formula below then reports 0.
									long total = conn.getContentLength();
									fos = new FileOutputStream(file);
									// Reads in 8 KB chunks. Each chunk is written to the file and
									// then reported to the handler, so one message is queued per
									// read.
									byte[] b = new byte[8 * 1024];
									long downloaded = 0L;
									int len = -1;
									while (-1 != (len = in.read(b))) {
										fos.write(b, 0, len);
										downloaded += len;
										// Multiplying before dividing keeps the percent exact in
										// long arithmetic: for total 2,000,000 and 500,000 bytes
										// downloaded, 50,000,000 / 2,000,000 = 25. Dividing first
										// would give 0 until the download ends.
										int progress = total > 0 ? (int) ((downloaded * 100) / total) : 0;
										// "data" carries the percent and "size" the content
										// length; what=2 sends the message to the game 2 row in
										// the handler.
										Message msg = handler.obtainMessage();
										msg.what = 2;
										Bundle bundle = new Bundle();
										bundle.putInt("data", progress);
										bundle.putLong("size", total);
										msg.setData(bundle);
										handler.sendMessage(msg);
									}
								} else if (code >= 300 && code < 400) {
									// redirect not followed by the connection: open its Location, at most twice
									u = new URL(conn.getURL(), conn.getHeaderField("Location"));
									// A second connection is opened for the redirect target, and
									// code is overwritten with its status.
									conn = (HttpURLConnection) u.openConnection();
									code = conn.getResponseCode();
									if (code >= 200 && code < 300) {
										in = conn.getInputStream();
										long total = conn.getContentLength();
										fos = new FileOutputStream(file);
										byte[] b = new byte[8 * 1024];
										long downloaded = 0L;
										int len = -1;
										while (-1 != (len = in.read(b))) {
											fos.write(b, 0, len);
											downloaded += len;
											int progress = total > 0 ? (int) ((downloaded * 100) / total) : 0;
											Message msg = handler
													.obtainMessage();
											msg.what = 2;
											Bundle bundle = new Bundle();
											bundle.putInt("data", progress);
											bundle.putLong("size", total);
											msg.setData(bundle);
											handler.sendMessage(msg);
										}
									} else if (code >= 300 && code < 400) {
										// Second and last redirect hop. If this answer is still
										// 3xx, no body is read and the success check below fails,
										// so nothing is saved.
										u = new URL(conn.getURL(), conn.getHeaderField("Location"));
										conn = (HttpURLConnection) u
												.openConnection();
										code = conn.getResponseCode();
										if (code >= 200 && code < 300) {
											in = conn.getInputStream();
											long total = conn
													.getContentLength();
											fos = new FileOutputStream(file);
											byte[] b = new byte[8 * 1024];
											long downloaded = 0L;
											int len = -1;
											while (-1 != (len = in.read(b))) {
												fos.write(b, 0, len);
												downloaded += len;
												int progress = total > 0 ? (int) ((downloaded * 100) / total) : 0;
												Message msg = handler
														.obtainMessage();
												msg.what = 2;
												Bundle bundle = new Bundle();
												bundle.putInt("data", progress);
												bundle.putLong("size", total);
												msg.setData(bundle);
												handler.sendMessage(msg);
											}
										}

									}
								}
								// Uses the status of the last hop followed, so a success is
								// recorded only when a 2xx body was read without an IOException.
								if (code >= 200 && code < 300) {
									// The path is stored in the field and in preferences before
									// the completion message is sent. A later onCreate with data 2
									// or 4 then treats game 2 as downloaded.
									game2FilePath = filePath;
									SharedPreferencesUtil.saveStringData(
											DownLoadActivity.this, "game2Path",
											filePath);
									// done: also where the server sent no length
									Message msg = handler.obtainMessage(2);
									msg.getData().putInt("data", 100);
									msg.getData().putLong("size", file.length());
									handler.sendMessage(msg);
								}
							} catch (IOException e) {
								e.printStackTrace();
								file.delete();
							} finally {
								try {
									if (fos != null) {
										fos.close();
									}
									if (in != null) {
										in.close();
									}
								} catch (IOException e2) {
									e2.printStackTrace();
								}
							}
						}
					});
					// Worker for game 1 (what=1, key game1Path), otherwise the same as the game 2
					// worker above.
					Thread thread = new Thread(new Runnable() {
						private URL u;
						private HttpURLConnection conn;
						private int code;

						@Override
						public void run() {
							String address = giftApplication.game1
									.getDown();
							String str = address.substring(address
									.lastIndexOf("/"));
							String filePath = AppUtil.getRootPath() + str;
							InputStream in = null;
							FileOutputStream fos = null;
							File file = new File(filePath);
							try {
								URL url = new URL(address);
								conn = (HttpURLConnection) url.openConnection();
								code = conn.getResponseCode();
								if (code >= 200 && code < 300) {
									in = conn.getInputStream();
									long total = conn.getContentLength();
									fos = new FileOutputStream(file);
									byte[] b = new byte[8 * 1024];
									long downloaded = 0L;
									int len = -1;
									while (-1 != (len = in.read(b))) {
										fos.write(b, 0, len);
										downloaded += len;
										int progress = total > 0 ? (int) ((downloaded * 100) / total) : 0;
										Message msg = handler.obtainMessage();
										msg.what = 1;
										Bundle bundle = new Bundle();
										bundle.putInt("data", progress);
										bundle.putLong("size", total);
										msg.setData(bundle);
										handler.sendMessage(msg);
									}
								} else if (code >= 300 && code < 400) {
									// redirect not followed by the connection: open its Location, at most twice
									u = new URL(conn.getURL(), conn.getHeaderField("Location"));
									conn = (HttpURLConnection) u.openConnection();
									code = conn.getResponseCode();
									if (code >= 200 && code < 300) {
										in = conn.getInputStream();
										long total = conn.getContentLength();
										fos = new FileOutputStream(file);
										byte[] b = new byte[8 * 1024];
										long downloaded = 0L;
										int len = -1;
										while (-1 != (len = in.read(b))) {
											fos.write(b, 0, len);
											downloaded += len;
											int progress = total > 0 ? (int) ((downloaded * 100) / total) : 0;
											Message msg = handler
													.obtainMessage();
											msg.what = 1;
											Bundle bundle = new Bundle();
											bundle.putInt("data", progress);
											bundle.putLong("size", total);
											msg.setData(bundle);
											handler.sendMessage(msg);
										}
									} else if (code >= 300 && code < 400) {
										u = new URL(conn.getURL(), conn.getHeaderField("Location"));
										conn = (HttpURLConnection) u
												.openConnection();
										code = conn.getResponseCode();
										if (code >= 200 && code < 300) {
											in = conn.getInputStream();
											long total = conn
													.getContentLength();
											fos = new FileOutputStream(file);
											byte[] b = new byte[8 * 1024];
											long downloaded = 0L;
											int len = -1;
											while (-1 != (len = in.read(b))) {
												fos.write(b, 0, len);
												downloaded += len;
												int progress = total > 0 ? (int) ((downloaded * 100) / total) : 0;
												Message msg = handler
														.obtainMessage();
												msg.what = 1;
												Bundle bundle = new Bundle();
												bundle.putInt("data", progress);
												bundle.putLong("size", total);
												msg.setData(bundle);
												handler.sendMessage(msg);
											}
										}

									}
								}
								if (code >= 200 && code < 300) {
									game1FilePath = filePath;
									SharedPreferencesUtil.saveStringData(
											DownLoadActivity.this, "game1Path",
											filePath);
									// done: also where the server sent no length
									Message msg = handler.obtainMessage(1);
									msg.getData().putInt("data", 100);
									msg.getData().putLong("size", file.length());
									handler.sendMessage(msg);
								}
							} catch (IOException e) {
								e.printStackTrace();
								file.delete();
							} finally {
								try {
									if (fos != null) {
										fos.close();
									}
									if (in != null) {
										in.close();
									}
								} catch (IOException e2) {
									e2.printStackTrace();
								}
							}
						}
					});
					// Worker for game 3 (what=3, key game3Path), otherwise the same as the game 2
					// worker above.
					Thread thread3 = new Thread(new Runnable() {
						private URL u;
						private HttpURLConnection conn;
						private int code;

						@Override
						public void run() {
							String address = giftApplication.game3
									.getDown();
							String str = address.substring(address
									.lastIndexOf("/"));
							String filePath = AppUtil.getRootPath() + str;
							InputStream in = null;
							FileOutputStream fos = null;
							File file = new File(filePath);
							try {
								URL url = new URL(address);
								conn = (HttpURLConnection) url.openConnection();
								code = conn.getResponseCode();
								if (code >= 200 && code < 300) {
									in = conn.getInputStream();
									long total = conn.getContentLength();
									fos = new FileOutputStream(file);
									byte[] b = new byte[8 * 1024];
									long downloaded = 0L;
									int len = -1;
									while (-1 != (len = in.read(b))) {
										fos.write(b, 0, len);
										downloaded += len;
										int progress = total > 0 ? (int) ((downloaded * 100) / total) : 0;
										Message msg = handler.obtainMessage();
										msg.what = 3;
										Bundle bundle = new Bundle();
										bundle.putInt("data", progress);
										bundle.putLong("size", total);
										msg.setData(bundle);
										handler.sendMessage(msg);
									}
								} else if (code >= 300 && code < 400) {
									// redirect not followed by the connection: open its Location, at most twice
									u = new URL(conn.getURL(), conn.getHeaderField("Location"));
									conn = (HttpURLConnection) u.openConnection();
									code = conn.getResponseCode();
									if (code >= 200 && code < 300) {
										in = conn.getInputStream();
										long total = conn.getContentLength();
										fos = new FileOutputStream(file);
										byte[] b = new byte[8 * 1024];
										long downloaded = 0L;
										int len = -1;
										while (-1 != (len = in.read(b))) {
											fos.write(b, 0, len);
											downloaded += len;
											int progress = total > 0 ? (int) ((downloaded * 100) / total) : 0;
											Message msg = handler
													.obtainMessage();
											msg.what = 3;
											Bundle bundle = new Bundle();
											bundle.putInt("data", progress);
											bundle.putLong("size", total);
											msg.setData(bundle);
											handler.sendMessage(msg);
										}
									} else if (code >= 300 && code < 400) {
										u = new URL(conn.getURL(), conn.getHeaderField("Location"));
										conn = (HttpURLConnection) u
												.openConnection();
										code = conn.getResponseCode();
										if (code >= 200 && code < 300) {
											in = conn.getInputStream();
											long total = conn
													.getContentLength();
											fos = new FileOutputStream(file);
											byte[] b = new byte[8 * 1024];
											long downloaded = 0L;
											int len = -1;
											while (-1 != (len = in.read(b))) {
												fos.write(b, 0, len);
												downloaded += len;
												int progress = total > 0 ? (int) ((downloaded * 100) / total) : 0;
												Message msg = handler
														.obtainMessage();
												msg.what = 3;
												Bundle bundle = new Bundle();
												bundle.putInt("data", progress);
												bundle.putLong("size", total);
												msg.setData(bundle);
												handler.sendMessage(msg);
											}
										}

									}
								}
								if (code >= 200 && code < 300) {
									game3FilePath = filePath;
									SharedPreferencesUtil.saveStringData(
											DownLoadActivity.this, "game3Path",
											filePath);
									// done: also where the server sent no length
									Message msg = handler.obtainMessage(3);
									msg.getData().putInt("data", 100);
									msg.getData().putLong("size", file.length());
									handler.sendMessage(msg);
								}
							} catch (IOException e) {
								e.printStackTrace();
								file.delete();
							} finally {
								try {
									if (fos != null) {
										fos.close();
									}
									if (in != null) {
										in.close();
									}
								} catch (IOException e2) {
									e2.printStackTrace();
								}
							}
						}
					});
					// The three downloads run at the same time. Their messages interleave on the
					// handler's queue, and msg.what tells them apart.
					thread.start();
					thread2.start();
					thread3.start();
				}

			}
		}

	}

	/**
	 * Fills each row's name and thumbnail from the GiftApplication records. It runs whatever the
	 * "data" extra is, so all three records must be present.
	 */
	private void initView() {
		game1_name.setText(giftApplication.game1.getGamename());
		game2_name.setText(giftApplication.game2.getGamename());
		game3_name.setText(giftApplication.game3.getGamename());
		ImageLoader4nostra13.getInstance().displayImage(
				giftApplication.game1.getThumb(), game1_riv,
				R.color.default_bg);
		ImageLoader4nostra13.getInstance().displayImage(
				giftApplication.game2.getThumb(), game2_riv,
				R.color.default_bg);
		ImageLoader4nostra13.getInstance().displayImage(
				giftApplication.game3.getThumb(), game3_riv,
				R.color.default_bg);
	}

	/**
	 * Besides registering the click listener, this looks up every view field used in this class,
	 * which is why it runs right after setContentView.
	 */
	private void bindListener() {
		ll_game1 = (LinearLayout) findViewById(R.id.syvotor_ll_game1);
		ll_game2 = (LinearLayout) findViewById(R.id.syvotor_ll_game2);
		ll_game3 = (LinearLayout) findViewById(R.id.syvotor_ll_game3);
		game1_riv = (RoundedImageView) findViewById(R.id.syvotor_riv_game1);
		game2_riv = (RoundedImageView) findViewById(R.id.syvotor_riv_game2);
		game3_riv = (RoundedImageView) findViewById(R.id.syvotor_riv_game3);
		game1_name = (TextView) findViewById(R.id.syvotor_tv_game1_name);
		game2_name = (TextView) findViewById(R.id.syvotor_tv_game2_name);
		game3_name = (TextView) findViewById(R.id.syvotor_tv_game3_name);
		bt_game1_status = (Button) findViewById(R.id.syvotor_tv_game1_down);
		bt_game2_status = (Button) findViewById(R.id.syvotor_tv_game2_down);
		bt_game3_status = (Button) findViewById(R.id.syvotor_tv_game3_down);
		game1_pro = (ProgressBar) findViewById(R.id.game1_pb_progress);
		game2_pro = (ProgressBar) findViewById(R.id.game2_pb_progress);
		game3_pro = (ProgressBar) findViewById(R.id.game3_pb_progress);
		game1_progress = (TextView) findViewById(R.id.syvotor_tv_game1_progress);
		game2_progress = (TextView) findViewById(R.id.syvotor_tv_game2_progress);
		game3_progress = (TextView) findViewById(R.id.syvotor_tv_game3_progress);
		game1_size = (TextView) findViewById(R.id.syvotor_tv_game1_size);
		game2_size = (TextView) findViewById(R.id.syvotor_tv_game2_size);
		game3_size = (TextView) findViewById(R.id.syvotor_tv_game3_size);
		syvotor_back = (LinearLayout) findViewById(R.id.syvotor_back);
		bt_game1_status.setOnClickListener(this);
		bt_game2_status.setOnClickListener(this);
		bt_game3_status.setOnClickListener(this);
		syvotor_back.setOnClickListener(this);
		// Disabling has to come after setOnClickListener, because Android's setOnClickListener
		// makes a view clickable. A button is enabled only when its download completes or a saved
		// path is found.
		bt_game1_status.setClickable(false);
		bt_game2_status.setClickable(false);
		bt_game3_status.setClickable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.syvotor_back:
			finish();
			break;
		case R.id.syvotor_tv_game1_down:
			AppUtil.installApk(DownLoadActivity.this, game1FilePath);
			break;
		case R.id.syvotor_tv_game2_down:
			AppUtil.installApk(DownLoadActivity.this, game2FilePath);
			break;
		case R.id.syvotor_tv_game3_down:
			AppUtil.installApk(DownLoadActivity.this, game3FilePath);
			break;

		default:
			break;
		}
	}

	/**
	 * Hands the download to UpdateManager.downloadApk2. The callback updates row 1 on progress,
	 * and on success it records the path in the field and in preferences. The fail and start
	 * callbacks are empty, so a failed download leaves the row at its last progress.
	 */
	private void downloadGame1(String downloadUrl) {
		UpdateManager.downloadApk2(downloadUrl, new UpdateManager.DownloadCallback2() {
			@Override
			public void onDownloadSuccess(String filePath) {
				bt_game1_status.setText("安装");
				bt_game1_status.setClickable(true);
				game1FilePath = filePath;
				SharedPreferencesUtil.saveStringData(DownLoadActivity.this,
						"game1Path", game1FilePath);
			}

			@Override
			public void onDownloading(int progress, long totalSize,
					long currentSize) {
				// Converted to float so the text reads like "45.0%" in the same format the handler
				// uses.
				float p = progress;
				bt_game1_status.setText("下载中");
				game1_pro.setProgress(progress);
				game1_progress.setText(p + "%");
				// Total size in MB, rounded half up to two places: 3,145,728 bytes gives 3.0. This
				// value is saved as game1Size on every progress call, so the stored size is the
				// last one reported.
				BigDecimal b1 = new BigDecimal(
						totalSize / 1024.0 / 1024);
				double f1 = b1.setScale(2, BigDecimal.ROUND_HALF_UP)
						.doubleValue();
				SharedPreferencesUtil.saveStringData(DownLoadActivity.this,
						"game1Size", f1 + "");
				// The downloaded amount is taken from the percent, not from currentSize, so it
				// moves in steps of 1% of the total: at 50% of 3,145,728 bytes the text is
				// "1.5MB/3.0MB".
				game1_size.setText(new BigDecimal(totalSize / 1024.0 / 1024 * p / 100)
						.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "MB/"
						+ f1 + "MB");
				// The raw byte count is saved under game1CurrentSize. This class does not read
				// that key back.
				SharedPreferencesUtil.saveLongData(DownLoadActivity.this,
						"game1CurrentSize", currentSize);
			}

			@Override
			public void onDownloadFail() {
			}

			@Override
			public void onDownloadStart() {
			}
		});
	}

	/**
	 * Same as downloadGame1 but for row 2 and the game2 preference keys.
	 */
	private void downloadGame2(String downloadUrl) {
		UpdateManager.downloadApk2(downloadUrl, new UpdateManager.DownloadCallback2() {
			@Override
			public void onDownloadSuccess(String filePath) {
				bt_game2_status.setText("安装");
				bt_game2_status.setClickable(true);
				game2FilePath = filePath;
				SharedPreferencesUtil.saveStringData(DownLoadActivity.this,
						"game2Path", game2FilePath);
			}

			@Override
			public void onDownloading(int progress, long totalSize,
					long currentSize) {
				float p = progress;
				bt_game2_status.setText("下载中");
				game2_pro.setProgress(progress);
				game2_progress.setText(p + "%");
				BigDecimal b1 = new BigDecimal(
						totalSize / 1024.0 / 1024);
				double f1 = b1.setScale(2, BigDecimal.ROUND_HALF_UP)
						.doubleValue();
				SharedPreferencesUtil.saveStringData(DownLoadActivity.this,
						"game2Size", f1 + "");
				game2_size.setText(new BigDecimal(totalSize / 1024.0 / 1024 * p / 100)
						.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "MB/"
						+ f1 + "MB");
				SharedPreferencesUtil.saveLongData(DownLoadActivity.this,
						"game2CurrentSize", currentSize);
			}

			@Override
			public void onDownloadFail() {
			}

			@Override
			public void onDownloadStart() {
			}
		});
	}

	/**
	 * Same as downloadGame1 but for row 3 and the game3 preference keys.
	 */
	private void downloadGame3(String downloadUrl) {
		UpdateManager.downloadApk2(downloadUrl, new UpdateManager.DownloadCallback2() {
			@Override
			public void onDownloadSuccess(String filePath) {
				bt_game3_status.setText("安装");
				bt_game3_status.setClickable(true);
				game3FilePath = filePath;
				SharedPreferencesUtil.saveStringData(DownLoadActivity.this,
						"game3Path", game3FilePath);
			}

			@Override
			public void onDownloading(int progress, long totalSize,
					long currentSize) {
				float p = progress;
				bt_game3_status.setText("下载中");
				game3_pro.setProgress(progress);
				game3_progress.setText(p + "%");
				BigDecimal b1 = new BigDecimal(
						totalSize / 1024.0 / 1024);
				double f1 = b1.setScale(2, BigDecimal.ROUND_HALF_UP)
						.doubleValue();
				SharedPreferencesUtil.saveStringData(DownLoadActivity.this,
						"game3Size", f1 + "");
				game3_size.setText(new BigDecimal(totalSize / 1024.0 / 1024 * p / 100)
						.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "MB/"
						+ f1 + "MB");
				SharedPreferencesUtil.saveLongData(DownLoadActivity.this,
						"game3CurrentSize", currentSize);
			}

			@Override
			public void onDownloadFail() {
			}

			@Override
			public void onDownloadStart() {
			}
		});
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * builds the activity. The three workers therefore post here, and all row updates run on that
	 * thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Row 1. The format and rounding match the callbacks in downloadGame1.
			case 1:
				int p1 = msg.getData().getInt("data");
				// This is the content length from a chunk message, or the written file length from
				// the completion message. With an unknown length (-1), -1 / 1048576 rounds to
				// 0.00, so the row shows "0.0MB/0.0MB" and 0% until the completion message gives
				// the real size.
				long totalSize = msg.getData().getLong("size");
				LogUtil.e(DownLoadActivity.class.getSimpleName(),
						"size的大小是：：：+++：：" + totalSize + "下载的进度是：" + p1);
				float pro1 = p1;

				bt_game1_status.setText("下载中");
				game1_pro.setProgress(p1);
				game1_progress.setText(pro1 + "%");
				BigDecimal b1 = new BigDecimal(totalSize / 1024.0 / 1024);
				double f1 = b1.setScale(2, BigDecimal.ROUND_HALF_UP)
						.doubleValue();
				// Overwritten on every message, so the value saved last comes from the completion
				// message's file length.
				SharedPreferencesUtil.saveStringData(DownLoadActivity.this,
						"game1Size", f1 + "");
				game1_size.setText(new BigDecimal(totalSize / 1024.0 / 1024 * pro1 / 100)
						.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "MB/"
						+ f1 + "MB");
				// Switches to the install state when the percent reaches 100. This happens on the
				// chunk message that completes a download of known length, and also on the
				// completion message.
				if (p1 == 100) {
					bt_game1_status.setText("安装");
					bt_game1_status.setClickable(true);
					game1_progress.setText("下载完成");
				}
				break;
			// Row 2, handled like row 1 apart from the log line.
			case 2:
				int p2 = msg.getData().getInt("data");
				long totalSize2 = msg.getData().getLong("size");
				float pro2 = p2;

				bt_game2_status.setText("下载中");
				game2_pro.setProgress(p2);
				game2_progress.setText(pro2 + "%");
				BigDecimal b2 = new BigDecimal(totalSize2 / 1024.0 / 1024);
				double f2 = b2.setScale(2, BigDecimal.ROUND_HALF_UP)
						.doubleValue();
				SharedPreferencesUtil.saveStringData(DownLoadActivity.this,
						"game2Size", f2 + "");
				game2_size.setText(new BigDecimal(totalSize2 / 1024.0 / 1024 * pro2 / 100)
						.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "MB/"
						+ f2 + "MB");
				if (p2 == 100) {
					bt_game2_status.setText("安装");
					bt_game2_status.setClickable(true);
					game2_progress.setText("下载完成");
				}
				break;
			// Row 3, handled like row 1 apart from the log line.
			case 3:
				int p3 = msg.getData().getInt("data");
				long totalSize3 = msg.getData().getLong("size");
				float pro3 = p3;

				bt_game3_status.setText("下载中");
				game3_pro.setProgress(p3);
				game3_progress.setText(pro3 + "%");
				BigDecimal b3 = new BigDecimal(totalSize3 / 1024.0 / 1024);
				double f3 = b3.setScale(2, BigDecimal.ROUND_HALF_UP)
						.doubleValue();
				SharedPreferencesUtil.saveStringData(DownLoadActivity.this,
						"game3Size", f3 + "");
				game3_size.setText(new BigDecimal(totalSize3 / 1024.0 / 1024 * pro3 / 100)
						.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "MB/"
						+ f3 + "MB");
				if (p3 == 100) {
					bt_game3_status.setText("安装");
					bt_game3_status.setClickable(true);
					game3_progress.setText("下载完成");
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);

		};
	};
}
