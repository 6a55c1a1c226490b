/*
 * Starts the activity as the launcher would. It resolves the launch intent for com.quarevio.xunbao
 * from the manifest, adds extras sp1 to sp3, and builds the activity from it. The content must
 * hold the GL view first and a LinearLayout overlay second, and xunbao.GetSP1 to GetSP3 must
 * return the extras.
 */
package com.quarevio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the launcher activity of com.quarevio.xunbao, as the package manager resolves it
 * from the manifest, started with its launch intent.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	@SuppressWarnings("unchecked")
	public void launcherActivityShowsGameViewAndOverlayAndKeepsExtras() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// This is null if the manifest declares no launcher activity, and the test then fails at
		// the next line.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.quarevio.xunbao");
		launch.putExtra("sp1", "a").putExtra("sp2", "b").putExtra("sp3", "c");
		// The class comes from the resolved component, so the test follows whatever the manifest
		// declares; the cast is unchecked.
		Class<? extends Activity> activityClass =
				(Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());

		Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();

		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue(content.getChildAt(1) instanceof LinearLayout);
		assertEquals("a", xunbao.GetSP1());
		assertEquals("b", xunbao.GetSP2());
		assertEquals("c", xunbao.GetSP3());
	}
}
