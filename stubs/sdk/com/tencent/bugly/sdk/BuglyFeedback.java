/*
 * Stand-in for the Bugly feedback SDK (an outside SDK, not part of this app). Instead of Bugly's
 * feedback screen, show() opens Android's share sheet with a feedback text naming the screen and the
 * device, so the tester can send it by any app.
 */
package com.tencent.bugly.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

public class BuglyFeedback {

	private static final BuglyFeedback instance = new BuglyFeedback();

	public static BuglyFeedback getInstance() {
		return instance;
	}

	public void show(Activity activity) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
		send.putExtra(Intent.EXTRA_TEXT, activity.getClass().getName() + "\n" + Build.MODEL
				+ ", Android " + Build.VERSION.RELEASE + "\n");
		activity.startActivity(Intent.createChooser(send, null));
	}
}
