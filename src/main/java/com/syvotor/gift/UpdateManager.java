/*
 * Checks for a newer app version and downloads the APK. Network work runs on AsyncTask pool
 * threads, and results come back through callback interfaces. checkUpdate fetches and parses the
 * version XML in the background. It then compares that file's versionCode with the installed one
 * on the UI thread and calls either update or noChange. downloadApk and downloadApk2 share one
 * DownloadTask, which streams the file to disk and reports start, progress and result. That task
 * gets exactly one of the two callback kinds, and every report goes to whichever one is non-null.
 */
package com.syvotor.gift;

import android.content.Context;
import android.os.AsyncTask;

import com.syvotor.gift.util.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * App updates. checkUpdate reads the version file at DataInterface.getUpdateURL():
 * <pre>
 * &lt;update&gt;
 *     &lt;versionCode&gt;21&lt;/versionCode&gt;         newest version code
 *     &lt;versionName&gt;2.1.0&lt;/versionName&gt;
 *     &lt;downloadUrl&gt;http://.../gift.apk&lt;/downloadUrl&gt;
 *     &lt;updateMsg&gt;what is new&lt;/updateMsg&gt;
 *     &lt;mustUpdate&gt;false&lt;/mustUpdate&gt;        true: the user may not skip it
 * &lt;/update&gt;
 * </pre>
 * and offers the update when versionCode is above the installed one. Downloads go to
 * AppUtil.getRootPath(). Every callback runs on the UI thread.
 */
public class UpdateManager {

	/**
	 * Receives the check result: update only when the server's versionCode is higher, noChange
	 * with a message both for a failed check and for an app that is already current.
	 */
	public interface UpdateCallback {
		void update(String updateMsg, String downloadUrl, boolean mustUpdate);

		void noChange(String message);
	}

	/**
	 * Download listener that gets progress as a whole percent only.
	 */
	public interface DownloadCallback {
		void onDownloadStart();

		void onDownloading(int percent);

		void onDownloadSuccess(String filePath);

		void onDownloadFail();
	}

	/**
	 * Download listener that also gets the byte counts; totalBytes is -1 when the server sends no
	 * content length.
	 */
	public interface DownloadCallback2 {
		void onDownloadStart();

		void onDownloading(int percent, long totalBytes, long currentBytes);

		void onDownloadSuccess(String filePath);

		void onDownloadFail();
	}

	public static void checkUpdate(final Context context, final UpdateCallback callback) {
		// THREAD_POOL_EXECUTOR lets the check run alongside other AsyncTasks instead of waiting in
		// the default serial queue.
		new AsyncTask<Void, Void, Element>() {
			@Override
			protected Element doInBackground(Void... params) {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(DataInterface.getUpdateURL()).openConnection();
					conn.setConnectTimeout(8000);
					conn.setReadTimeout(8000);
					// Any network or XML failure lands in the catch and yields null, which
					// onPostExecute turns into the check-failed message.
					return DocumentBuilderFactory.newInstance().newDocumentBuilder()
							.parse(conn.getInputStream()).getDocumentElement();
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				} finally {
					// The returned element is fully parsed before finally runs, so disconnecting
					// here does not cut the read short.
					if (conn != null) {
						conn.disconnect();
					}
				}
			}

			@Override
			protected void onPostExecute(Element update) {
				if (update == null) {
					callback.noChange("检查更新失败，请稍后再试");
					return;
				}
				int installed;
				try {
					// The installed code comes from the package manager, with
					// BuildConfig.VERSION_CODE as the fallback if that lookup throws.
					installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				} catch (Exception e) {
					installed = BuildConfig.VERSION_CODE;
				}
				int newest;
				try {
					// A missing versionCode element gives "" from text(), so parseInt throws and
					// the check is reported as failed, not as up to date.
					newest = Integer.parseInt(text(update, "versionCode"));
				} catch (NumberFormatException e) {
					callback.noChange("检查更新失败，请稍后再试");
					return;
				}
				// Example: server 21 and installed 20 gives update; installed 21 or 22 gives the
				// up-to-date message. mustUpdate is true only for the text "true" in any case, and
				// a missing element gives false.
				if (newest > installed) {
					callback.update(text(update, "updateMsg"), text(update, "downloadUrl"),
							Boolean.parseBoolean(text(update, "mustUpdate")));
				} else {
					callback.noChange("当前已是最新版本");
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public static void downloadApk(String url, DownloadCallback callback) {
		new DownloadTask(url, callback, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public static void downloadApk2(String url, DownloadCallback2 callback) {
		new DownloadTask(url, null, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** text of the first child element called name, "" when there is none */
	private static String text(Element parent, String name) {
		// getElementsByTagName matches descendants at any depth in document order, so the first
		// element of that name anywhere under the root is used.
		NodeList list = parent.getElementsByTagName(name);
		return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
	}

	/**
	 * Saves url under AppUtil.getRootPath() with the url's file name; progress (percent, total
	 * bytes, bytes so far) is published each time the percent changes.
	 */
	private static class DownloadTask extends AsyncTask<Void, Long, String> {
		private final String url;
		/**
		 * downloadApk sets only callback and downloadApk2 only callback2; each lifecycle method
		 * tests callback and otherwise uses callback2.
		 */
		private final DownloadCallback callback;
		private final DownloadCallback2 callback2;

		DownloadTask(String url, DownloadCallback callback, DownloadCallback2 callback2) {
			this.url = url;
			this.callback = callback;
			this.callback2 = callback2;
		}

		@Override
		protected void onPreExecute() {
			if (callback != null) {
				callback.onDownloadStart();
			} else {
				callback2.onDownloadStart();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			// Example: a url ending in "/gift.apk" saves to gift.apk in the root folder; a url
			// with no slash uses the whole url as the file name.
			File file = new File(AppUtil.getRootPath(), url.substring(url.lastIndexOf('/') + 1));
			HttpURLConnection conn = null;
			InputStream in = null;
			OutputStream out = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(8000);
				conn.setReadTimeout(8000);
				// A non-200 reply returns null before the file is opened, so nothing is written.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				// getContentLength is an int, -1 when unknown; held as a long so current * 100
				// cannot overflow on large files.
				long total = conn.getContentLength();
				file.getParentFile().mkdirs();
				in = conn.getInputStream();
				out = new FileOutputStream(file);
				byte[] buffer = new byte[8 * 1024];
				long current = 0;
				// -1 never equals a computed percent, so the first chunk always publishes.
				long lastPercent = -1;
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					current += len;
					// Integer percent: total 2,000,000 and current 8,192 gives 0, then 1 once
					// 20,000 bytes are in. With no known total it stays 0 and is published just
					// once.
					long percent = total > 0 ? current * 100 / total : 0;
					if (percent != lastPercent) {
						lastPercent = percent;
						publishProgress(percent, total, current);
					}
				}
				return file.getAbsolutePath();
			} catch (Exception e) {
				e.printStackTrace();
				// Removes whatever was written so far, so no partial file stays at the target
				// path.
				file.delete();
				return null;
			} finally {
				try {
					if (out != null) {
						out.close();
					}
					if (in != null) {
						in.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		@Override
		protected void onProgressUpdate(Long... values) {
			// Values arrive in publishProgress order: percent, total, bytes so far.
			int percent = values[0].intValue();
			if (callback != null) {
				callback.onDownloading(percent);
			} else {
				callback2.onDownloading(percent, values[1], values[2]);
			}
		}

		@Override
		protected void onPostExecute(String filePath) {
			// null covers every failure path: non-200 reply, or an exception while connecting,
			// writing or reading.
			if (filePath == null) {
				if (callback != null) {
					callback.onDownloadFail();
				} else {
					callback2.onDownloadFail();
				}
			} else if (callback != null) {
				callback.onDownloadSuccess(filePath);
			} else {
				callback2.onDownloadSuccess(filePath);
			}
		}
	}
}
