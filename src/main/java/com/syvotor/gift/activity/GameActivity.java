/*
 * Shows a fixed mini-game web page in a WebView under a title bar with the title set to "游戏". Page
 * start and finish events switch the inherited empty view between loading and loaded states, and
 * the page stays hidden until progress reaches 100. The title-bar back button and the Back key
 * both walk the WebView history before leaving the screen.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvotor.gift.IMessageSender;
import com.syvotor.gift.R;

/**
 * 游戏界面
 */
public class GameActivity extends BaseActivity {
	private WebView wv_game;
	private String url;
	// 标题栏相关
	private TextView textView;
	private View view_title;
	View emptyView;
	private LinearLayout ll_back;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member);
		view_title = findViewById(R.id.view_title);
		initTitle();
		emptyView = findViewById(R.id.empty_view);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no history the activity finishes. goBack is still called after that, and it
				// moves back a page when there is history.
				if(!wv_game.canGoBack()) {
					GameActivity.this.finish();
				}
				wv_game.goBack();
			}
		});
		setEmptyView(emptyView);
		url = "http://m.giftsite.example/xiaoyouxi/";

		wv_game = (WebView) findViewById(R.id.wv_game);
		// 设置WebViewClient，根据页面加载状态切换空视图
		wv_game.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				GameActivity.this.changeEmptyViewState(IMessageSender.DATA_REFRESH_START);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				GameActivity.this.changeEmptyViewState(IMessageSender.DATA_REFRESH_SUCCESS);
				super.onPageFinished(view, url);
			}

		});
		// 设置WebChromeClient，加载完成前隐藏WebView
		wv_game.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Hides the page at every progress value below 100 and shows it only at 100.
				if (newProgress < 100) {
					wv_game.setVisibility(View.GONE);
				} else {
					wv_game.setVisibility(View.VISIBLE);
				}
			}

		});

		wv_game.getSettings().setJavaScriptEnabled(true);
		wv_game.loadUrl(url);
	}

	private void initTitle() {
		textView = (TextView) findViewById(R.id.tv_title);
		textView.setText("游戏");
	}
	
	@Override   
	public boolean onKeyDown(int keyCode, KeyEvent event) {   
	    // Back goes to the previous page while history exists. Only when there is none does it
	    // fall through to the normal key handling, which closes the screen.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_game.canGoBack()) {   
	    	wv_game.goBack();   
	        return true;   
	    }   
	    return super.onKeyDown(keyCode, event);   
	} 
}
