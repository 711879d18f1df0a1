/*
 * Clicks pushed notifications through the handler registered with the push SDK and follows the
 * launch chain. The handler starts WelcomeActivity, which hands over to MainFragmentActivity, and
 * the main screen then opens the page that openPage names. clickPush returns the intent for the
 * main screen, so each test can build the screen with it or deliver it to a running one. The first
 * test covers several page codes for a signed-in student. The second shows that with no user the
 * main screen opens login first, and the named page only after a successful result.
 */
package com.pelvano.student.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelvano.student.StandInBackend;
import com.pelvano.student.activity.CourierActivity;
import com.pelvano.student.activity.FeedbackActivity;
import com.pelvano.student.activity.LoginActivity;
import com.pelvano.student.activity.MainFragmentActivity;
import com.pelvano.student.activity.MyRedPacketActivity;
import com.pelvano.student.activity.WebCommonActivity;
import com.pelvano.student.activity.WelcomeActivity;
import com.pelvano.student.activity.homework.HomeWorkListActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UMessage;

import com.pelvano.student.mobile.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NotificationClickHandlerTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void laterStartWithMicrophone() {
		// Applied before each test, so the welcome screen starts as on a later launch with the
		// microphone allowed. clickPush's expectation of a hand-over to the main screen rests on
		// this.
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		app.getSharedPreferences("", Context.MODE_PRIVATE).edit().putBoolean("is_first", false).commit();
	}

	/** Clicks a pushed notification (as the push service hands it to the handler the app registered). */
	private Intent clickPush(String openPage, String url) {
		UMessage msg = new UMessage();
		// The page code and an optional URL travel in the message's extra map; the URL is added
		// only when given.
		msg.after_open = "go_app";
		msg.extra.put("openPage", openPage);
		if (url != null) {
			msg.extra.put("url", url);
		}
		PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, msg);
		// The welcome intent is read from the application's shadow, because the handler is given
		// the application context.
		Intent welcome = shadowOf(app).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
		View skip = activity.findViewById(R.id.tv_ad_skip);
		if (skip.getVisibility() == View.VISIBLE) {
			skip.performClick(); // the start-page advert that an earlier start stored
		}
		// Two seconds of looper time let any delayed hand-over from the welcome screen run.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
		return main;
	}

	private static String opened(MainFragmentActivity main) {
		// Reads and consumes the next started intent, so each call accounts for one start.
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void pushClickOpensThePageItNames() throws Exception {
		backend.signInStudent();
		ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class, clickPush("2", null)).setup();
		MainFragmentActivity main = controller.get();
		assertEquals(CourierActivity.class.getName(), opened(main));
		// Exactly one page is opened per click.
		assertNull(shadowOf(main).getNextStartedActivity());

		String[][] pages = {{"7", FeedbackActivity.class.getName()}, {"8", MyRedPacketActivity.class.getName()},
				{"9", HomeWorkListActivity.class.getName()}, {"15", WebCommonActivity.class.getName()}};
		Intent next = null;
		for (String[] page : pages) {
			// Pause, new intent and resume act out a running main screen being brought back by the
			// next click.
			controller.pause().newIntent(clickPush(page[0], "http://127.0.0.1/notice.html")).resume();
			next = shadowOf(main).getNextStartedActivity();
			assertEquals(page[1], next.getComponent().getClassName());
			assertNull(shadowOf(main).getNextStartedActivity());
		}
		// Only the last page, code 15, is checked for carrying the pushed URL on.
		assertEquals("http://127.0.0.1/notice.html", next.getStringExtra("url"));
	}

	@Test
	public void messagesPushAsksForLoginFirstWhenNoOneIsLoggedIn() throws Exception {
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, clickPush("2", null)).setup().get();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		backend.signInStudent();
		// The user is signed in before the result arrives, and the main screen then goes on to the
		// page the push named.
		shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent());
		assertEquals(CourierActivity.class.getName(), opened(main));
	}
}
