/*
 * Opens a fixed games page in a WebView under the title 游戏. The WebViewClient drives the shared
 * empty view from BaseActivity, setting a refresh-start state when a page begins and a success
 * state when it finishes. The WebChromeClient keeps the WebView hidden until loading progress
 * reaches 100. Back presses walk the WebView history first.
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

public class IntegralActivity extends BaseActivity {
	View emptyView ;
	private WebView wv_game;
	private String url;
	private TextView textView;
	
	@SuppressLint("SetJavaScriptEnabled") 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member);
		initTitle();
		emptyView = findViewById(R.id.empty_view);
		setEmptyView(emptyView);
		url = "http://m.gift.example/xiaoyouxi/";
		wv_game = (WebView) findViewById(R.id.wv_game);
		wv_game.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				changeEmptyViewState(IMessageSender.DATA_REFRESH_START);	
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				changeEmptyViewState(IMessageSender.DATA_REFRESH_SUCCESS);
				super.onPageFinished(view, url);
			}
		});
		// 页面加载完成前隐藏WebView
		wv_game.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Any progress below 100 hides the view, so a page at 60 stays hidden and only a
				// complete load at 100 shows it. Each new navigation hides it again as its
				// progress restarts.
				if(newProgress < 100){
					wv_game.setVisibility(View.GONE);
				}else{
					wv_game.setVisibility(View.VISIBLE);
				}
			}
		});
		wv_game.getSettings().setJavaScriptEnabled(true);
		wv_game.loadUrl(url);
	}
	/**
	 * 设置标题
	 */
	private void initTitle() {
		textView = (TextView)findViewById(R.id.tv_title);
		textView.setText("游戏");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
        // Back is consumed only while the WebView has history; otherwise BaseActivity handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv_game.canGoBack()) {
        	wv_game.goBack();//返回上一页面
        	flag = true;
       }else{
    	   flag=super.onKeyDown(keyCode,event);
       }
		return flag;
	}
	
}
