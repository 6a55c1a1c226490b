package com.quarevio.game;

import android.content.Context;

public class ShareWXFunc {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	public static void ShareWX(Context context, String sImageFilePath, int nlx)
	{
	}

	/**
	 * Gives type plus the current milliseconds, or the milliseconds alone when type is null.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
