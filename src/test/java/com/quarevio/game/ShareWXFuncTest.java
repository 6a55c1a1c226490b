/*
 * Drives ShareWXFunc.ShareWX through the WeChat OpenSDK itself. A package named com.tencent.mm is
 * registered with Robolectric's package manager, and the intent the SDK starts is checked for each
 * scene value 0 and 1. The checks cover the target activity, the image path, the scene and the
 * transaction prefix.
 */
package com.quarevio.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ShareWXFunc.ShareWX through the real WeChat OpenSDK, to a stand-in WeChat package.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareWXFuncTest {

	@Test
	public void sendsImageToWeChatChatOrMoments() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The stand-in WeChat carries the signing certificate that the SDK checks before it sends.
		Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
		certificate.setAccessible(true);
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		weChat.signatures = new Signature[] { new Signature((String) certificate.get(null)) };
		shadowOf(app.getPackageManager()).installPackage(weChat);
		File image = new File(app.getFilesDir(), "shot.jpg");
		// The image just has to exist as a file; its bytes are never asserted.
		Files.write(image.toPath(), new byte[] { 1, 2, 3 });

		for (int nlx = 0; nlx <= 1; nlx++) {
			ShareWXFunc.ShareWX(app, image.getPath(), nlx);

			Intent intent = shadowOf(app).getNextStartedActivity();
			assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.plugin.base.stub.WXEntryActivity"), intent.getComponent());
			assertEquals(image.getPath(), intent.getStringExtra("_wximageobject_imagePath"));
			assertEquals(nlx, intent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
			// Only the first three characters are compared, because the rest of the transaction id
			// differs on each call.
			assertEquals("img", intent.getStringExtra("_wxapi_basereq_transaction").substring(0, 3));
		}
	}
}
