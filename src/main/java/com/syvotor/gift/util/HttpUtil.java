/*
 * Sends blocking HTTP GET and form POST requests, using a new Apache HttpClient for each call, and
 * returns the body as a UTF-8 string. Each method uses 8-second connect and read timeouts and
 * shuts the client's connection manager down in finally. It returns null for a non-200 status or
 * any caught exception, which is only printed. The two POST variants append fixed fields after the
 * caller's params and differ in headers: one sends a Referer and a seconds timestamp, the other a
 * PHP session cookie.
 */
package com.syvotor.gift.util;

import com.zenvono.framework.utils.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 
 * 描述： 网络请求访问方式（get,post）
 */
public class HttpUtil {
	/**
	 * Endpoint posted to by the gift list, and also sent as the Referer header in postRequest.
	 */
	public final static String BASE_URL = "http://api.giftportal.example/index.php";
	private static final String TAG = "HttpUtil";

	public static String getRequest(String url) {
		String result = null;
		HttpClient hc = new DefaultHttpClient();
		try {
			HttpGet get = new HttpGet(url);
			// Timeouts are set on this request's params here, whereas the POST methods set them on
			// the client.
			HttpConnectionParams.setConnectionTimeout(get.getParams(), 8000);
			HttpConnectionParams.setSoTimeout(get.getParams(), 8000);
			HttpResponse hr = hc.execute(get);
			// A body is read only for status 200; otherwise the null result is returned.
			if (hr.getEntity() != null) {
				if (hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
					result = EntityUtils.toString(hr.getEntity(), "UTF-8");
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			hc.getConnectionManager().shutdown();
		}

		return result;
	}

	public static String postRequest(String url, Map<String, String> rawParams) {
		HttpClient hc = new DefaultHttpClient();
		String result = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// rawParams must be non-null: this loop runs outside the try, so a null map throws out of
		// the method.
		for (String key : rawParams.keySet()) {
			params.add(new BasicNameValuePair(key, rawParams.get(key)));
		}
		// The fixed fields go after the caller's, so a caller key "m" or "a" is sent twice, with
		// its own value first.
		params.add(new BasicNameValuePair("m", "content"));
		params.add(new BasicNameValuePair("a", "server"));

		try {
			HttpPost post = new HttpPost(url);
			post.setHeader("Referer", BASE_URL);
			// Current Unix time in whole seconds, e.g. 1234567890123 ms becomes "1234567890".
			String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
			post.setHeader("HTTP_TSTOKEN", timestamp);
			LogUtil.i(TAG, "post的请求参数:" + params.toString());
			// Form-encoded as UTF-8; the full params list, fixed fields included, is logged just
			// before.
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpConnectionParams.setConnectionTimeout(hc.getParams(), 8000);
			HttpConnectionParams.setSoTimeout(hc.getParams(), 8000);
			HttpResponse hr = hc.execute(post);
			if (hr.getEntity() != null) {
				if (hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					result = EntityUtils.toString(hr.getEntity(), "UTF-8");
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			hc.getConnectionManager().shutdown();
		}

		return result;
	}

	public static String postCookie(String url, Map<String, String> rawParams, String phpSessionId) {
		HttpClient hc = new DefaultHttpClient();
		HttpPost post = null;
		String result = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (String key : rawParams.keySet()) {
			params.add(new BasicNameValuePair(key, rawParams.get(key)));
		}
		// Adds c=newapi on top of the m and a fields that postRequest also sends.
		params.add(new BasicNameValuePair("m", "content"));
		params.add(new BasicNameValuePair("c", "newapi"));
		params.add(new BasicNameValuePair("a", "server"));

		try {
			post = new HttpPost(url);
			// The session travels as a PHPSESSID cookie; no Referer or timestamp header is sent.
			post.setHeader("Cookie", "PHPSESSID=" + phpSessionId);
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpConnectionParams.setConnectionTimeout(hc.getParams(), 8000);
			HttpConnectionParams.setSoTimeout(hc.getParams(), 8000);
			HttpResponse hr = hc.execute(post);
			// Unlike the other methods, the entity is not checked for null before reading.
			if (hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(hr.getEntity(), "UTF-8");
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			hc.getConnectionManager().shutdown();
		}
		return result;
	}
}
