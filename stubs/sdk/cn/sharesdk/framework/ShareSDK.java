/*
 * Stand-in for the ShareSDK social-sharing SDK (an outside SDK, not part of this app). Sharing goes
 * through Android's own share sheet (see OnekeyShare), which needs no set-up.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/** The share sheet needs no keys or set-up: nothing to prepare. */
	public static void initSDK(Context context) {
	}
}
