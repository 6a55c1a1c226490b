/*
 * Robolectric tests of xunbao.Share. Each test opens the share dialog, presses one of its buttons
 * and reads the last message logged under tag "aoyiplat". The expected result is OnShareCallBack 0
 * after sharing, 1 after cancelling, and 2 when sharing on a destroyed activity.
 */
package com.quarevio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * xunbao.Share: the result reaches the native game's OnShareCallBack, which the native stand-in
 * logs under tag "aoyiplat".
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own created, started and
	 * resumed activity.
	 */
	private final ActivityController<xunbao> controller = Robolectric.buildActivity(xunbao.class).setup();

	private void shareAndPress(int button) {
		xunbao.Share("http://127.0.0.1/promo");
		// The dialog is posted to the main looper, so it exists only after this idle. The second
		// idle lets anything the click posted run before the log is read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String lastNativeLog() {
		// Only the newest entry counts, so earlier messages under the tag do not matter.
		return ShadowLog.getLogsForTag("aoyiplat").get(ShadowLog.getLogsForTag("aoyiplat").size() - 1).msg;
	}

	@Test
	public void shareSendsTextAndUrlToShareTargets() {
		shareAndPress(AlertDialog.BUTTON_POSITIVE);

		Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The chooser's text is the share text, a space, then the url passed to Share.
		assertTrue(text.startsWith("最好玩的手游"));
		assertTrue(text.endsWith("http://127.0.0.1/promo"));
		assertEquals("OnShareCallBack 0", lastNativeLog());
	}

	@Test
	public void cancelReportsCancel() {
		shareAndPress(AlertDialog.BUTTON_NEGATIVE);

		assertEquals("OnShareCallBack 1", lastNativeLog());
	}

	@Test
	public void shareAfterDestroyReportsError() {
		// OnekeyShare reports onError when ShareSDK.getContext throws, and the test expects that
		// code, 2, once the activity is gone.
		controller.pause().stop().destroy();

		shareAndPress(AlertDialog.BUTTON_POSITIVE);

		assertEquals("OnShareCallBack 2", lastNativeLog());
	}
}
