/*
 * Exercises the main screen's four bottom tabs, where clicking a tab shows its fragment, found by
 * tag, and hides the one shown before. UserInfo holds the user statically, so the first test sets
 * one and @After clears it for the rest. With no user stored, the timetable tab starts the login
 * screen instead of switching. A cancelled login leaves the home tab in place without asking
 * again.
 */
package com.pelvano.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.student.fragment.HomePageFragment;
import com.pelvano.student.fragment.MemberFragment;
import com.pelvano.student.fragment.ScheduleFragment;
import com.pelvano.student.fragment.TabZhiboFragment;
import com.pelvano.student.mobile.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {

	@After
	public void forgetUser() {
		// Without this, a user set by one test would still be signed in for the next.
		UserInfo.setUser(null);
	}

	/**
	 * A fragment counts as shown only when it exists under the tag, is added, is not hidden and
	 * has built its view; the tag doubles as the failure message.
	 */
	private static Fragment shown(MainFragmentActivity activity, String tag) {
		Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull(tag, fragment);
		assertTrue(tag, fragment.isAdded() && !fragment.isHidden() && fragment.getView() != null);
		return fragment;
	}

	@Test
	public void showsFourTabsAndEachTabShowsItsScreen() {
		UserInfo user = new UserInfo();
		user.setId(7);
		// This user name is what the member tab shows at the end of the test.
		user.setUserName("13800000001");
		user.setMobileNo("13800000001");
		user.setPassword("student123");
		user.setToken("t");
		UserInfo.setUser(user);
		MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		// Idling the main looper lets posted work such as fragment transactions run before the
		// views are read.
		ShadowLooper.idleMainLooper();

		assertEquals("首页", ((TextView) activity.findViewById(R.id.homepage_text)).getText().toString());
		assertEquals("一对一", ((TextView) activity.findViewById(R.id.separate_coach_text)).getText().toString());
		assertEquals("直播", ((TextView) activity.findViewById(R.id.schedule_text)).getText().toString());
		assertEquals("我的", ((TextView) activity.findViewById(R.id.mine_text)).getText().toString());
		assertTrue(shown(activity, "mHomePageFragment") instanceof HomePageFragment);

		activity.findViewById(R.id.separate_coach_linear).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(shown(activity, "mTabTeacherFragment") instanceof ScheduleFragment);
		// Switching hides the previous fragment rather than removing it, so it can still be found
		// by its tag.
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("mHomePageFragment").isHidden());

		activity.findViewById(R.id.schedule_linear).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(shown(activity, "mTabZhiboFragment") instanceof TabZhiboFragment);

		activity.findViewById(R.id.mine_linear).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(shown(activity, "mMemberFragment") instanceof MemberFragment);
		assertEquals("13800000001", ((TextView) activity.findViewById(R.id.member_name_text)).getText().toString());

		activity.findViewById(R.id.homepage_linear).performClick();
		ShadowLooper.idleMainLooper();
		shown(activity, "mHomePageFragment");
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("mMemberFragment").isHidden());
	}

	@Test
	public void timetableTabAsksForLoginWhenNoUserIsStored() {
		UserInfo.setUser(null);
		MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		// Clears launches made during start-up, so the next started activity is the one the tab
		// click causes.
		shadowOf(activity).clearNextStartedActivities();

		activity.findViewById(R.id.separate_coach_linear).performClick();
		ShadowLooper.idleMainLooper();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The timetable fragment is never created and the home tab stays visible.
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("mTabTeacherFragment"));
		assertFalse(activity.getSupportFragmentManager().findFragmentByTag("mHomePageFragment").isHidden());
	}

	@Test
	public void cancellingTheLoginForTheTimetableDoesNotAskAgain() {
		UserInfo.setUser(null);
		MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		shadowOf(activity).clearNextStartedActivities();

		activity.findViewById(R.id.separate_coach_linear).performClick();
		// getNextStartedActivity consumes the record, so after the cancelled result a null next
		// launch means no second login was asked for.
		Intent login = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.getSupportFragmentManager().findFragmentByTag("mHomePageFragment").isHidden());
	}
}
