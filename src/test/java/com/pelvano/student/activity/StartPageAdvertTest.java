/*
 * Checks the start-page advert across two app starts. MainFragmentActivity fetches the advert into
 * PreferenceStore. A later WelcomeActivity reads it, shows the advert with a skip button, counts
 * down and opens the advert's page on a tap. Because the stored preference carries the advert
 * between the activities, the main screen must run first.
 */
package com.pelvano.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvano.libs.ucpaas.utils.PreferenceStore;
import com.pelvano.student.StandInBackend;
import com.pelvano.student.mobile.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartPageAdvertTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	@Test
	public void advertFetchedByTheMainScreenShowsOnTheNextStartCountsDownAndOpensItsPage() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		// is_first set to false marks the app as started before, so WelcomeActivity takes the
		// advert path instead of the guide pages.
		app.getSharedPreferences("", Context.MODE_PRIVATE).edit().putBoolean("is_first", false).commit();
		Robolectric.buildActivity(MainFragmentActivity.class).setup();
		// Polls until the stored advert text holds the expected title; getStringOrDefault returns
		// the empty default until the fetch has stored it.
		StandInBackend.waitFor(() -> PreferenceStore.getInstance(app, null).getStringOrDefault("StartPageAdvert", "").contains("开学季"));

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		TextView skip = welcome.findViewById(R.id.tv_ad_skip);
		assertEquals(View.VISIBLE, skip.getVisibility());
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.iv_ad).getVisibility());
		// Waiting for the countdown's 2-second text shows the timer is ticking, not just drawn
		// once.
		StandInBackend.waitFor(() -> "跳过 2S".equals(skip.getText().toString()));
		welcome.findViewById(R.id.iv_ad).performClick();
		Intent page = shadowOf(welcome).getNextStartedActivity();
		assertEquals(WebCommonActivity.class.getName(), page.getComponent().getClassName());
		// The page URL comes from the advert the backend served, which is why it is built from
		// backend.baseUrl().
		assertEquals(backend.baseUrl() + "/page/start", page.getStringExtra("url"));
		assertEquals("1", page.getStringExtra("isAdvert"));
		assertTrue(welcome.isFinishing());

		// A second start reads the same stored advert; tapping skip goes straight to the main
		// screen without opening the advert page.
		WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		again.findViewById(R.id.tv_ad_skip).performClick();
		assertEquals(MainFragmentActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
