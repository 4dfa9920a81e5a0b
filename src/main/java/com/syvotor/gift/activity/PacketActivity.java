/*
 * Shows a fixed mobile games page in a WebView under a title reading 游戏. Page start and finish
 * events switch the inherited empty view between its loading and success states. The WebView
 * itself stays hidden until load progress reaches 100.
 */
package com.syvotor.gift.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.syvotor.gift.IMessageSender;
import com.syvotor.gift.R;

public class PacketActivity extends BaseActivity {

	private String url;
	private WebView wv_game;

	private TextView textView;
	View emptyView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member);
		initTitle();
		emptyView = findViewById(R.id.empty_view);
		setEmptyView(emptyView);
		url = "http://m.games.example/xiaoyouxi/";
		wv_game = (WebView) findViewById(R.id.wv_game);
		wv_game.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// 加载中
				changeEmptyViewState(IMessageSender.DATA_REFRESH_START);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// 加载完成
				changeEmptyViewState(IMessageSender.DATA_REFRESH_SUCCESS);
				super.onPageFinished(view, url);
			}
		});
		wv_game.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress below 100 hides the page, so a half-loaded page is never shown; e.g. 80
				// keeps it hidden and 100 shows it.
				if (newProgress < 100) {
					wv_game.setVisibility(View.GONE);
				} else {
					wv_game.setVisibility(View.VISIBLE);
				}
			}
		});
		wv_game.getSettings().setJavaScriptEnabled(true); // 设置WebView属性，能够执行Javascript脚本
		wv_game.loadUrl(url);// 设置要显示网页的url

	}

	private void initTitle() {
		textView = (TextView) findViewById(R.id.tv_title);
		textView.setText("游戏");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first; only when there is none left does the key reach the
		// default handling and close the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_game.canGoBack()) {
			wv_game.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
