/*
 * Shows one fixed web page in a WebView with JavaScript enabled, using the inherited empty view as
 * the loading indicator: page start sets it to refreshing and page finish to success, while the
 * WebView itself stays hidden until load progress reaches 100.
 */
package com.syvotor.gift.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvotor.gift.IMessageSender;
import com.syvotor.gift.R;

public class WelfareFragment extends BaseFragment {

	private String url = "http://h.giftportal.example";
	private WebView wv_activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent and kept in view, because initView looks up the WebView and the
		// empty view from it.
		view = inflater.inflate(R.layout.activity_welfare, null);
		initView();
		return view;
	}

	private void initView() {
		wv_activity = (WebView)view.findViewById(R.id.wv_ac_detail);
		emptyView = view.findViewById(R.id.empty_view);
		setEmptyView(emptyView);
		wv_activity.setWebViewClient(new WebViewClient() {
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
		wv_activity.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Hidden for every progress value below 100, so a partly loaded page is not shown.
				if (newProgress < 100) {
					wv_activity.setVisibility(View.GONE);
				} else {
					wv_activity.setVisibility(View.VISIBLE);
				}
			}
		});

		wv_activity.getSettings().setJavaScriptEnabled(true);
		wv_activity.loadUrl(url);
	}

	private View view;
	private View emptyView;

	/**
	 * Returns null until onCreateView has run initView.
	 */
	public WebView getWebView() {
		return wv_activity;
	}

}
