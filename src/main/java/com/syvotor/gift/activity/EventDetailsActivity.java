/*
 * Shows an event detail page from the intent's "url" in a WebView with JavaScript enabled, and
 * lets the user share it. Page start and finish events switch the inherited empty view between
 * loading and loaded states. The WebView stays hidden until progress reaches 100. The share button
 * builds a silent one-key share from the "name" and "imgurl" extras. Share errors and cancels are
 * reported by a toast posted through a Handler. The Back key walks the WebView history before
 * leaving the screen.
 */
package com.syvotor.gift.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.syvotor.gift.IMessageSender;
import com.syvotor.gift.R;
import com.zenvono.framework.utils.LogUtil;

import java.util.HashMap;

/**
 * 活动详情界面
 */
public class EventDetailsActivity extends BaseActivity {
	private WebView webView;//用于展示详情信息
	private ImageView imageShare; //分享
	View emptyView;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		emptyView = findViewById(R.id.empty_view);
		setEmptyView(emptyView);
		webView = (WebView) findViewById(R.id.wv_ac_detail);
		// 设置WebViewClient，根据页面加载状态切换空视图
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The empty view shows the loading state while each page loads, including pages
				// reached through links.
				EventDetailsActivity.this.changeEmptyViewState(IMessageSender.DATA_REFRESH_START);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				EventDetailsActivity.this.changeEmptyViewState(IMessageSender.DATA_REFRESH_SUCCESS);
				super.onPageFinished(view, url);
			}

		});
		// 设置WebChromeClient，加载完成前隐藏WebView
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Hides the page at every progress value below 100 and reveals it only at 100, so
				// partly drawn pages are never shown.
				if (newProgress < 100) {
					webView.setVisibility(View.GONE);
				} else {
					webView.setVisibility(View.VISIBLE);
				}
			}

		});
		// Both extras are read once and captured by the share listener, so every share uses the
		// values the activity was started with.
		final String imgUrl = getIntent().getStringExtra("imgurl");// 分享图片
		final String gameName = getIntent().getStringExtra("name");// 游戏的名称
		// 分享
		imageShare = (ImageView) findViewById(R.id.iv_share);
		imageShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OnekeyShare oks = new OnekeyShare();
				// 设置分享文本
				oks.setText("我在礼包乐园" + "参加了" + gameName + "活动大家快来参加吧");
				oks.setImageUrl(imgUrl);
				// In silent mode the share does not open an editor for the text.
				oks.setSilent(true);

				oks.setCallback(new PlatformActionListener() {
					@Override
					public void onError(Platform platform, int action, Throwable throwable) {
						resultText = "分享失败";
						// The share callbacks write resultText and post the toast runnable to the
						// Handler, which was created with the activity, so the toast is shown from
						// that Handler's thread.
						handler.post(runnable);
					}

					@Override
					public void onComplete(Platform platform, int action,
							HashMap<String, Object> res) {

					}

					@Override
					public void onCancel(Platform platform, int action) {
						resultText = "取消分享";
						handler.post(runnable);
					}
				});
				oks.show(getActivity());

			}
		});
		String url = getIntent().getStringExtra("url");//详情页地址

		LogUtil.e("EventDetailsActivity", ">>>>>>>>>>>>>>>>>>>>>>>++++" + url);
		// 直接打开url
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.loadUrl(url);
	}

	/**
	 * Shared by the share callbacks and runnable; whatever was last written before the runnable
	 * runs is the text shown.
	 */
	private String resultText;
	private Handler handler = new Handler();
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Toast.makeText(EventDetailsActivity.this, resultText,
					Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while the WebView has history. Only when there is none
		// does it fall through to the normal key handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
