package com.syvotor.gift;

public final class Manifest {
	/**
	 * The value must equal the permission name declared in the application manifest, or the lock
	 * does not take effect.
	 */
	public static final class permission {
		/**
		 * Permission key to lock down JPush to the GiftZenvono application.
		 */
		public static final String JPUSH_MESSAGE = "com.syvotor.gift.permission.JPUSH_MESSAGE";
	}
}
