/*
 * Shows a gift page in a WebView. onCreate reads the url, title and picUrl extras from the
 * launching Intent, puts a shortened title in the title bar, enables JavaScript and loads the url.
 * Tapping the share icon opens a OnekeyShare panel whose text includes the title and whose image
 * is picUrl. The error and cancel callbacks store a message in resultText and post runnable to
 * handler, which shows that message as a toast. Back presses step through the WebView history
 * before falling through to BaseActivity.
 */
package com.syvotor.gift.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.syvotor.gift.R;

import java.util.HashMap;

public class GiftWebViewActivity extends BaseActivity {
    private static final String TAG = "GiftWebViewActivity";
    private String url;
    private WebView webView;
    private ImageView imageShare;
    View emptyView;
    private String title;
    private static String downloadUrl;
    private String imgUrl;
    private TextView textView;
    /**
     * Created while the activity is constructed, so it is bound to that thread's looper; runnable
     * posted from the share callbacks runs there.
     */
    private Handler handler=new Handler();
    /**
     * Set by the share callbacks just before they post runnable; the toast shows whatever value
     * the field holds when runnable runs.
     */
    private String resultText;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
                Toast.makeText(GiftWebViewActivity.this, resultText, Toast.LENGTH_SHORT).show();
            }
    };
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_webview);
        emptyView = findViewById(R.id.empty_view);
        setEmptyView(emptyView);
        //获取传递过来的url
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        imgUrl=intent.getStringExtra("picUrl");
        webView = (WebView) findViewById(R.id.my_webView);
        imageShare= (ImageView) findViewById(R.id.iv_share);
        textView= (TextView) findViewById(R.id.tv_title);

        //分享
        imageShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String apkurl="http://fahao.gift.example/";
                OnekeyShare oks = new OnekeyShare();
                oks.setText("我在手游礼包领取了"+title+"礼包大家快来下载吧"+apkurl);
                //图片的url
                oks.setImageUrl(imgUrl);
                oks.setSilent(true);
                oks.show(getActivity());
                // onComplete is empty, so only an error or a cancellation gives the user any
                // feedback.
                oks.setCallback(new PlatformActionListener() {
                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        resultText="分享失败";
                        handler.post(runnable);
                    }

                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        resultText="取消分享";
                        handler.post(runnable);
                    }
                });
            }
        });
        // Titles longer than six characters become their first six characters plus "...", so a
        // ten-character title shows six characters and an ellipsis; a title of six or fewer
        // characters is shown unchanged.
        String mytitle=title.length()>6?title.substring(0,6)+"...":title;
       textView.setText(mytitle);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag=false;
        // The back key is consumed only while the WebView has history to return to; otherwise
        // BaseActivity handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();//返回上一页面
           flag = true;
        }else{
            flag= super.onKeyDown(keyCode,event);
        }
        return flag;
    }

}
