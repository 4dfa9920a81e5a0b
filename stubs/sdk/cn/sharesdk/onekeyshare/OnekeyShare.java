/*
 * Stand-in for the ShareSDK one-key-share screen (an outside SDK, not part of this app). show()
 * hands the text to Android's own share sheet (an ACTION_SEND chooser). The listener hears of a
 * failure to open it; what the user then does in the sheet is not reported back.
 */
package cn.sharesdk.onekeyshare;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

	private String text;
	private String imageUrl;
	private PlatformActionListener callback;

	public void setText(String text) {
		this.text = text;
	}

	/** The share sheet gets plain text, so the picture goes as its link after the text. */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/** Silent means no edit page; the share sheet has none, so there is nothing to switch. */
	public void setSilent(boolean silent) {
	}

	/** Read when the outcome is known, so it may be set after show(). */
	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(imageUrl) ? text : text + "\n" + imageUrl);
		Intent chooser = Intent.createChooser(send, null);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(chooser);
		} catch (final ActivityNotFoundException e) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onError(null, 0, e);
					}
				}
			});
		}
	}
}
