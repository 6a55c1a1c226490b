/*
 * Sends a local image file through the WeChat Open SDK to either a single chat or the timeline.
 * Each call creates and registers a fresh API handle before sending its one request.
 */
package com.quarevio.game;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareWXFunc {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * Sends the image file to WeChat: nlx 0 to a chat, 1 to moments.
	 */
	public static void ShareWX(Context context, String sImageFilePath, int nlx)
	{
		IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
		api.registerApp(APP_ID);

		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(sImageFilePath);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		// Only 0 selects a chat; any other value, such as 1 or 2, posts to the timeline.
		req.scene = (nlx == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	private static String buildTransaction(final String type) {
		// Appends the current millisecond count to the type, e.g. "img" at 12345 ms gives
		// "img12345", so successive requests usually carry different transaction tags.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
