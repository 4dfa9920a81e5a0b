/*
 * Shows a fixed web page inside the layout it shares with the event detail screen. The layout's
 * own empty view replaces the one BaseFragment built, so the WebViewClient's page-start and
 * page-finish callbacks switch it between loading and hidden. While loading is under 100% the
 * WebView itself is kept hidden, so only the empty view's loading state shows.
 */
package com.syvotor.gift.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvotor.gift.IMessageSender;
import com.syvotor.gift.R;

public class ActivityFragment extends BaseFragment {
    private View view;
    private String url = "http://h.giftapp.example";
    private View emptyView;
    private WebView wv_activity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_* attributes on the layout's root are not
        // applied.
        view = inflater.inflate(R.layout.activity_detail, null);
        initView();
        return view;
    }


    private void initView() {
        wv_activity = (WebView) view.findViewById(R.id.wv_ac_detail);
        emptyView = view.findViewById(R.id.empty_view);
        // The layout is shared with EventDetailsActivity; only that screen shares.
        view.findViewById(R.id.iv_share).setVisibility(View.GONE);
        // Replaces the empty view inflated in BaseFragment.onCreate, so changeEmptyViewState from
        // here on drives this layout's view.
        setEmptyView(emptyView);
//      webview用来加载界面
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

                // Hiding the page until progress reaches 100 keeps half-rendered content from
                // showing over the loading indicator.
                if (newProgress < 100) {
                    wv_activity.setVisibility(View.GONE);
                } else {
                    wv_activity.setVisibility(View.VISIBLE);

                }

            }
        });
        wv_activity.getSettings().setJavaScriptEnabled(true);
        wv_activity.getSettings().setJavaScriptEnabled(true);
        wv_activity.getSettings().setAppCacheEnabled(true);
        wv_activity.setVerticalScrollBarEnabled(false);
        //设置不可访问文件
        wv_activity.getSettings().setAllowFileAccess(false);
        wv_activity.getSettings().setPluginState(WebSettings.PluginState.ON);


        //加载需要显示的网页
        wv_activity.loadUrl(url);

    }

}
