/*
 * Checks WelcomeActivity's two start paths. A first start shows a five-page guide whose last page
 * carries the start button. A later start, marked by is_first false in the default shared
 * preferences, goes to MainFragmentActivity by itself after a delay. grantMicrophone runs before
 * each test and clears PreferenceStore.instance, so no store cached by an earlier test in the same
 * JVM is reused.
 */
package com.pelvano.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelvano.libs.ucpaas.utils.PreferenceStore;
import com.pelvano.student.mobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Before
	public void grantMicrophone() {
		PreferenceStore.instance = null;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
	}

	@Test
	public void firstStartShowsFiveGuidePagesAndStartButtonOpensMainScreen() {
		WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Two seconds of main-looper time run the delayed startup work; on a first start that
		// still starts nothing.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

		ViewPager guide = activity.findViewById(R.id.viewpager);
		assertEquals(5, guide.getAdapter().getCount());
		assertNull(shadowOf(activity).peekNextStartedActivity());
		View start = activity.findViewById(R.id.wl_start_tv);
		// Index 4 is the last of the five pages; jumping without animation lets one idle show the
		// start button.
		guide.setCurrentItem(4, false);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, start.getVisibility());

		start.performClick();
		ShadowLooper.idleMainLooper();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void laterStartGoesFromWelcomeToMainScreenByItself() {
		RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE)
				.edit().putBoolean("is_first", false).commit();
		WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Nothing starts at once; the main screen opens only after two seconds of looper time, and
		// the activity finishes itself.
		assertNull(shadowOf(activity).peekNextStartedActivity());

		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
