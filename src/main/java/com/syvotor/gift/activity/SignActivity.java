/*
 * Check-in screen that loads a server page in a WebView by POSTing the current user's id,
 * encrypted with the embedded RSA public key and URL-encoded, as the form field p. The
 * WebViewClient keeps every navigation inside the WebView and switches the shared empty view
 * between loading and success states, while the chrome client hides the WebView until progress
 * reaches 100. initParams builds the body, so it runs before postUrl.
 */
package com.syvotor.gift.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvotor.gift.IMessageSender;
import com.syvotor.gift.R;
import com.zenvono.framework.utils.LogUtil;
import com.zenvono.helper.user.LoginUserMsg;
import com.zenvono.helper.user.Rsa;
import com.zenvono.helper.user.UserCore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能 游戏签到
 */
public class SignActivity extends BaseActivity
{
    public static final String WEB_CONTACT = "contact";

    /**
     * Public key passed to Rsa.encryptByPublic when encrypting the JSON payload.
     */
    private static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCpyfqmh3JT17BvOfadWDpp+4dtWI/+6uXecV5RalPEg0rCsLxCOo8/A/Xzb4mamYcf9WHYN/mtn7pR+r7owDNiNtIrKPFUjxn3Pmyt3djjr19noUjjK3j+KPU5qW2douzhbNTYvXmorGIxUkqK/gYYgZp6c85m4+8QykVf56eHuwIDAQAB";

    public static final String WEB_URL = "http://api.example/index.php?m=content&c=newapi&a=qd";

    private View view_title;

    WebView webView;

    View emptyView;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);

        view_title = findViewById(R.id.view_title);
        emptyView = findViewById(R.id.empty_view);
        // Registers the empty view with BaseActivity so the changeEmptyViewState calls below act
        // on it.
        setEmptyView(emptyView);

        webView = (WebView) findViewById(R.id.my_webView);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                LogUtil.d("webcheck", "url  " + url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                // Each page load puts the empty view into its loading state until onPageFinished
                // reports success.
                changeEmptyViewState(IMessageSender.DATA_REFRESH_START);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                changeEmptyViewState(IMessageSender.DATA_REFRESH_SUCCESS);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                // Only logs and defers to the superclass; the empty view state is not changed
                // here.
                LogUtil.d("webcheck", "errorCode  description " + description);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // Below 100 the WebView is GONE, so the page appears only once it has fully
                // loaded.
                if (newProgress < 100) {
                    webView.setVisibility(View.GONE);
                } else {
                    webView.setVisibility(View.VISIBLE);
                }

            }
        });
        String postData = initParams();
        LogUtil.d("webcheck", "postData  --    " + postData);

        try {
            // The body is sent as UTF-8 form data of the form p=<encoded ciphertext>; every Java
            // platform supports UTF-8, so the catch only satisfies the checked exception.
            webView.postUrl(WEB_URL, postData.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private String initParams()
    {
        LoginUserMsg userMsg = UserCore.getInstance().getUserInfo(this);
        // A logged-out user is sent with userid "0".
        String userid = userMsg == null ? "0" : userMsg.userinfo.userid;

        // The payload is the JSON object {"userid": ...}, encrypted as a string.
        JSONObject jo = new JSONObject();
        String result = null;

        try {
            jo.put("userid", userid);
            LogUtil.e("webcheck", "postData  -- 加密前参数   " + result);
            result = Rsa.encryptByPublic(jo.toString(), RSA_PUBLIC);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // URL-encoding keeps characters that form decoding would alter, such as '+' or '=',
            // intact in the p field.
            result = URLEncoder.encode(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        LogUtil.e("webcheck", "postData  --  加密后参数  " + result);

        // The POST body is the single form field p.
        return "p=" + result;
    }

}
