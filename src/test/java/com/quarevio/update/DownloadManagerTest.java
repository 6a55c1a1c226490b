/*
 * Runs xunbao.DownloadPatch against an HttpServer on a free port of 127.0.0.1. patch.apk sends the
 * whole package. dropped.apk announces twice its length and fails after half. slow.apk sends half,
 * then waits on a latch before the rest. The worker posts its outcome to the main looper, which
 * Robolectric runs only when idled, so waitForEnd alternates idling with short sleeps. The tests
 * check the installer intent and saved bytes, the Toast and absent file on failure, and the
 * deleted file with no Toast after cancel.
 */
package com.quarevio.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.quarevio.game.xunbao;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * xunbao.DownloadPatch, against a package served on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

	/**
	 * 21 bytes; dropped.apk and slow.apk announce 42.
	 */
	private static final byte[] PACKAGE = "a small patch package".getBytes();

	private xunbao activity;
	private HttpServer server;
	/**
	 * New for each test; counting it down sends slow.apk's second half.
	 */
	private final CountDownLatch release = new CountDownLatch(1);
	private String address;

	@Before
	public void start() throws Exception {
		activity = Robolectric.buildActivity(xunbao.class).setup().get();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/patch.apk", exchange -> {
			exchange.sendResponseHeaders(200, PACKAGE.length);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(PACKAGE);
			}
		});
		server.createContext("/dropped.apk", exchange -> {
			exchange.sendResponseHeaders(200, 2 * PACKAGE.length);
			exchange.getResponseBody().write(PACKAGE);
			// The exchange is abandoned after 21 of 42 bytes, so the client sees a short body.
			throw new IOException("connection dropped");
		});
		server.createContext("/slow.apk", exchange -> {
			exchange.sendResponseHeaders(200, 2 * PACKAGE.length);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(PACKAGE);
				// Pushes the first half out so the worker creates the file before the handler
				// blocks.
				body.flush();
				release.await();
				body.write(PACKAGE);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
		});
		server.start();
		address = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/** Runs the main looper until the worker's result arrives there: the installer or a Toast. */
	private Intent waitForEnd() throws InterruptedException {
		// Counted first, so only a Toast shown during this wait ends it. The wait returns null in
		// that case and gives up after 200 rounds of 50 ms.
		int nToasts = ShadowToast.shownToastCount();
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null || ShadowToast.shownToastCount() > nToasts) {
				return intent;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the download did not end");
	}

	@Test
	public void downloadShowsProgressThenStartsInstaller() throws Exception {
		xunbao.DownloadPatch(address + "/patch.apk");
		// Runs the posted Runnable that builds and shows the dialog.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);

		Intent intent = waitForEnd();

		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		File file = new File(intent.getData().getPath());
		// The file is named after the last path segment of the address.
		assertEquals(new File(activity.getExternalFilesDir(null), "patch.apk"), file);
		assertArrayEquals(PACKAGE, Files.readAllBytes(file.toPath()));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void failedDownloadToastsAndLeavesNoFile() throws Exception {
		// missing.apk has no context, so the server answers 404 and the worker fails before it
		// creates a file.
		for (String name : new String[] { "missing.apk", "dropped.apk" }) {
			xunbao.DownloadPatch(address + "/" + name);

			assertNull(waitForEnd());
			assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
			assertFalse(new File(activity.getExternalFilesDir(null), name).exists());
			assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		}
	}

	@Test
	public void cancelStopsTheDownloadAndDeletesThePartialFile() throws Exception {
		File file = new File(activity.getExternalFilesDir(null), "slow.apk");
		xunbao.DownloadPatch(address + "/slow.apk");
		shadowOf(Looper.getMainLooper()).idle();
		// The file exists once the worker has opened it after the 200 response.
		for (int i = 0; i < 200 && !file.exists(); i++) {
			Thread.sleep(50);
		}
		assertTrue(file.exists());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Sets the cancel flag; the AlertDialog button also closes the dialog.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Released only after the click, so the worker's blocked read returns, the loop sees the
		// flag and the partial file is deleted.
		release.countDown();
		for (int i = 0; i < 200 && file.exists(); i++) {
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(file.exists());
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Null means no Toast was shown at all in this test.
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
