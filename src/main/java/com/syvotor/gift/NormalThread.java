/*
 * Runs one HTTP GET or POST off the main thread with an AsyncTask and reports to a NetBase.
 * execute4Get or execute4Post checks the URL, the callback and the context, stores them in fields
 * and starts a NormalAsyncTask. That task calls beginOnNetWork, fetches text through HttpUtil,
 * optionally turns it into an object through HandleJson, and ends in succeedOnResult or
 * failedOnError. The static init picks between serial execute and the thread pool; until it runs,
 * the flag is false and the thread pool is used.
 */
package com.syvotor.gift;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.syvotor.gift.util.HttpUtil;
import com.zenvono.framework.utils.BuildUtil;
import com.zenvono.framework.utils.LogUtil;
import com.zenvono.framework.utils.NetworkUtil;

import java.util.Map;

/**
 * Runs one HTTP request off the main thread and reports to a NetBase. Each execute call overwrites
 * the fields a running task reads, so use one instance per request.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NormalThread {
	public static final String TAG = "NormalThread";
	private Context context;

	private NetBase netBase;

	private AsyncTask<Void, Void, Object> asyncTask;

	/**
	 * Set by init: true when BuildUtil.hasHoneycomb returns false, in which case runTask calls
	 * execute instead of executeOnExecutor.
	 */
	private static boolean useDefaultExecutor;

	private HandleJson handleJson;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void runTask(String url) {

		// Replaces any earlier task reference. An earlier task keeps running and now reads the
		// context, netBase and handleJson set by the latest execute call.
		asyncTask = new NormalAsyncTask(url);

		if (useDefaultExecutor) {
			asyncTask.execute();
		} else {
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@SuppressLint("NewApi")
	private void runTask(String url, Map<String, String> rawParams) {

		asyncTask = new NormalAsyncTask(url, rawParams);

		if (useDefaultExecutor) {
			asyncTask.execute();
		} else {
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	public static void init() {
		useDefaultExecutor = !BuildUtil.hasHoneycomb();
	}

	/**
	 * 获取没有参数的URL
	 * 
	 * @param context
	 * @param srcUrl
	 * @param netBase
	 * @param handleJson
	 * @return
	 */
	public boolean execute4Get(final Context context, String srcUrl, NetBase netBase, HandleJson handleJson) {

		// Returns false and starts nothing when the URL is null or empty, or when netBase or
		// context is null. A null handleJson is allowed, and the raw response text is then
		// delivered.
		boolean ifRun = false;

		if (!TextUtils.isEmpty(srcUrl) && netBase != null && context != null) {

			this.context = context;
			this.netBase = netBase;
			this.handleJson = handleJson;

			runTask(srcUrl);
			ifRun = true;
		}
		return ifRun;
	}

	/**
	 * 获取的post提交的URL
	 * 
	 * @param context
	 * @param srcUrl
	 * @param netBase
	 * @param handleJson
	 * @param rawParams
	 * @return
	 */
	public boolean execute4Post(final Context context, String srcUrl, NetBase netBase, HandleJson handleJson, Map<String, String> rawParams) {
		boolean ifRun = false;

		if (!TextUtils.isEmpty(srcUrl) && netBase != null && context != null) {

			this.context = context;
			this.netBase = netBase;
			this.handleJson = handleJson;

			// A null rawParams makes the task send a GET, because doInBackground chooses POST only
			// when rawParams is non-null.
			runTask(srcUrl, rawParams);
			ifRun = true;
		}
		return ifRun;
	}

	private class NormalAsyncTask extends AsyncTask<Void, Void, Object> {

		String srcUrl;

		Map<String, String> rawParams;

		public NormalAsyncTask(String srcUrl) {
			this.srcUrl = srcUrl;

		}

		public NormalAsyncTask(String srcUrl, Map<String, String> rawParams) {
			super();
			this.srcUrl = srcUrl;
			this.rawParams = rawParams;

		}

		@Override
		protected void onPreExecute() {

			netBase.beginOnNetWork(srcUrl);
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Void... params) {

			// Without a network the result is null, which onPostExecute reports as failedOnError
			// with code 0 and an empty message.
			if (!NetworkUtil.isNetworkAvailable(context)) {
				return null;
			}

			LogUtil.d(TAG, "srcUrl" + srcUrl + "  normal begin");
			String httpResult = null;
			try {
				if (rawParams != null) {
					httpResult = HttpUtil.postRequest(srcUrl, rawParams);
					LogUtil.d(TAG, "srcUrl" + srcUrl + " 参数 " + rawParams.toString());
				} else {

					httpResult = HttpUtil.getRequest(srcUrl);
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "请求数据异常：srcUrl" + srcUrl + "  Exception " + e.getMessage());
				e.printStackTrace();
			}

			if (TextUtils.isEmpty(httpResult)) {
				return null;
			} else {
				LogUtil.d(TAG, "result  http ok  " + httpResult);
			}

			if (handleJson != null) {
				Object handlerResult = null;
				try {
					handlerResult = handleJson.HandlerJsonToEntity(httpResult);
					// A null from the handler counts as a failure, the same as a parse exception.
					if (handlerResult == null) {
						return null;
					} else {
						LogUtil.d(TAG, "srcUrl" + srcUrl + "  handleJson OK");
					}
				} catch (Exception e) {
					LogUtil.e(TAG, "转json异常：srcUrl" + srcUrl + "  Exception " + e.getMessage());
					return null;
				}
				return handlerResult;
			} else {
				return httpResult;
			}

		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			// An empty String can only arrive from HandleJson, because empty raw text was already
			// turned into null. It skips this branch, is not null, and so reaches the last branch
			// as a success.
			if (result instanceof String && !TextUtils.isEmpty((String) result)) {
				LogUtil.d(TAG, "获取数据成功");
				netBase.succeedOnResult(srcUrl, result);
			} else if (result == null) {
				LogUtil.d(TAG, "获取数据失败");
				netBase.failedOnError(srcUrl, 0, "");
			} else {
				LogUtil.d(TAG, "获取数据成功");
				netBase.succeedOnResult(srcUrl, result);
			}
		}
	}

}
