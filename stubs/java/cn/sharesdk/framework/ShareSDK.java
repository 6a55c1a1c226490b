/*
 * Stand-in for ShareSDK, which no registry here serves. It keeps the application context between
 * initSDK and stopSDK; OnekeyShare shares only while it is kept.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static Context s_Context = null;

	public static void initSDK(Context context) {
		s_Context = context.getApplicationContext();
	}

	public static void stopSDK(Context context) {
		s_Context = null;
	}

	/** The kept application context; throws while the SDK is not initialised. */
	public static Context getContext() {
		if (s_Context == null) {
			throw new IllegalStateException("ShareSDK is not initialised");
		}
		return s_Context;
	}
}
