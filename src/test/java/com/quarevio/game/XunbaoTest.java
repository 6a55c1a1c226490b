/*
 * Exercises xunbao's static entry points on a fresh activity built before each test. It covers web
 * view placement, loading and removal, the web view's handling of payment links, package checks,
 * starting other apps, the launch extras and the install UUID. The web view tests find their views
 * through the overlay, the second child of the content view.
 */
package com.quarevio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWebView;

/**
 * The static entry points that the native game calls, on a started activity.
 */
@RunWith(RobolectricTestRunner.class)
public class XunbaoTest {

	private xunbao activity;
	private ShadowActivity shadowActivity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(xunbao.class).setup().get();
		shadowActivity = shadowOf(activity);
	}

	private LinearLayout overlay() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Index 1 because index 0 is the game's GL view.
		return (LinearLayout) content.getChildAt(1);
	}

	@Test
	public void openWebViewPlacesAndLoadsItAndRemoveWebViewTakesItOut() {
		// The returned id is what removeWebView takes to find this view again.
		int nID = xunbao.openWebView("http://127.0.0.1/page", 10, 20, 300, 200);

		WebView webView = (WebView) overlay().getChildAt(0);
		// x and y become the left and top margins and w and h the size, so (10, 20, 300, 200)
		// yields margins 10 and 20 and a 300 by 200 view.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
		assertEquals(10, params.leftMargin);
		assertEquals(20, params.topMargin);
		assertEquals(300, params.width);
		assertEquals(200, params.height);
		ShadowWebView shadowWebView = shadowOf(webView);
		assertEquals("http://127.0.0.1/page", shadowWebView.getLastLoadedUrl());

		xunbao.removeWebView(nID);
		// Removal leaves the overlay empty, so this web view was its only child.
		assertEquals(0, overlay().getChildCount());
	}

	@Test
	public void webViewHandsPaymentLinksToOtherAppsAndLoadsTheRest() {
		xunbao.openWebView("http://127.0.0.1/page", 0, 0, 100, 100);
		WebView webView = (WebView) overlay().getChildAt(0);
		ShadowWebView shadowWebView = shadowOf(webView);

		// Each payment scheme is claimed by the client (true), sent to another app as ACTION_VIEW
		// with the link as data, and leaves the page unchanged.
		for (String link : new String[] { "weixin://wap/pay?id=1", "alipays://platformapi/startapp" }) {
			assertTrue(shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, link));
			Intent intent = shadowActivity.getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(link, intent.getDataString());
			assertEquals("http://127.0.0.1/page", shadowWebView.getLastLoadedUrl());
		}

		// An ordinary link returns false, yet the view's last loaded url still becomes it, and no
		// activity is started.
		assertFalse(shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/next"));
		assertEquals("http://127.0.0.1/next", shadowWebView.getLastLoadedUrl());
		assertNull(shadowActivity.getNextStartedActivity());
	}

	@Test
	public void checkAppInstallTellsInstalledFromAbsent() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.other";
		shadowOf(activity.getPackageManager()).installPackage(info);

		// The result is an int flag: 1 for an installed package, 0 otherwise.
		assertEquals(1, xunbao.CheckAppInstall("com.example.other"));
		assertEquals(0, xunbao.CheckAppInstall("com.example.absent"));
	}

	@Test
	public void startAppStartsInstalledAppWithExtras() {
		ComponentName main = new ComponentName("com.example.other", "com.example.other.Main");
		ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
		packageManager.addActivityIfNotPresent(main);
		// Gives com.example.other a MAIN activity, so StartApp finds the package and starts it
		// rather than the url.
		packageManager.addIntentFilterForActivity(main, new IntentFilter(Intent.ACTION_MAIN));

		xunbao.StartApp("com.example.other", "http://127.0.0.1/get", "a", "b", "c");

		Intent intent = shadowActivity.getNextStartedActivity();
		assertEquals(main, intent.getComponent());
		assertEquals("a", intent.getStringExtra("sp1"));
		assertEquals("b", intent.getStringExtra("sp2"));
		assertEquals("c", intent.getStringExtra("sp3"));
	}

	@Test
	public void startAppOpensUrlWhenNotInstalled() {
		// Nothing is registered under this name, so StartApp falls back to opening the url.
		xunbao.StartApp("com.example.absent", "http://127.0.0.1/get", "a", "b", "c");

		Intent intent = shadowActivity.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://127.0.0.1/get", intent.getDataString());
	}

	@Test
	public void launchExtrasAreEmptyWithoutExtrasAndAppIdIsThePackage() {
		// Without launch extras the getters return empty strings, not null.
		assertEquals("", xunbao.GetSP1());
		assertEquals("", xunbao.GetSP2());
		assertEquals("", xunbao.GetSP3());
		assertEquals("com.quarevio.xunbao", xunbao.GetAppID());
	}

	@Test
	public void uuidStaysTheSameAcrossCallsAndStarts() {
		String sUUID = xunbao.GetUUIDStrJIN();
		// The round trip through UUID.fromString passes only for a UUID in its canonical text
		// form.
		assertEquals(sUUID, UUID.fromString(sUUID).toString());
		assertEquals(sUUID, xunbao.GetUUIDStrJIN());

		// A second activity must still see the same id.
		Robolectric.buildActivity(xunbao.class).setup();
		assertEquals(sUUID, xunbao.GetUUIDStrJIN());
	}
}
