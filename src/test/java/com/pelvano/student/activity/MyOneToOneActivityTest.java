/*
 * Checks the screen reached from the mine tab's "My 1-to-1" entry: it shows one unpaid contract
 * and one pending assessment once the backend replies, and each link starts the expected screen
 * with the expected extras. The helpers here are shared with other tests. waitFor idles the main
 * looper while polling. openFromMineTab drives the main screen the way a user would and builds the
 * target activity from the intent it started. click reads back the single intent that a tap
 * started.
 */
package com.pelvano.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvano.student.StandInBackend;
import com.pelvano.student.activity.homework.HomeWorkListActivity;
import com.pelvano.student.fragment.testing.MyTestingFragment;
import com.pelvano.student.mobile.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MyOneToOneActivityTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	/** Idles the main looper until the condition holds (loopj replies arrive there), for at most 10 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Makes up to 200 rounds of a 50 ms sleep, about 10 s in all, and stops early as soon as
		// the condition holds.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		// One last idle runs any reply posted during the final sleep, so the assertion sees it.
		ShadowLooper.idleMainLooper();
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Opens the mine tab's My 1-to-1 from the main screen, as the app does. */
	static MyOneToOneActivity openFromMineTab() throws Exception {
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		main.findViewById(R.id.mine_linear).performClick();
		ShadowLooper.idleMainLooper();
		// Clears whatever the tab switch started, so the next intent read is the one the 1-to-1
		// entry starts.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.member_one_to_one_text).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MyOneToOneActivity.class.getName(), next.getComponent().getClassName());
		// Builds the activity from the captured intent, so it gets the same extras the app would
		// pass.
		return Robolectric.buildActivity(MyOneToOneActivity.class, next).setup().get();
	}

	/**
	 * Each call consumes one started intent from the queue and returns null if the tap started
	 * nothing.
	 */
	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void showsUnpaidAndAssessmentCountsAndOpensEachLink() throws Exception {
		backend.signInStudent();
		MyOneToOneActivity activity = openFromMineTab();
		TextView unpaid = (TextView) activity.findViewById(R.id.tv_nopay_count);
		TextView testing = (TextView) activity.findViewById(R.id.textTesting_num);
		// Both counters are filled in asynchronously, so the test waits until both are visible
		// before reading their text.
		waitFor(() -> unpaid.getVisibility() == View.VISIBLE && testing.getVisibility() == View.VISIBLE);
		assertEquals("1", unpaid.getText().toString());
		assertEquals("1", testing.getText().toString());

		int[] tabs = { R.id.wrap_all_contract, R.id.wrap_to_buy, R.id.wrap_ing, R.id.wrap_done };
		// The tab's index is the type extra it sends; for example wrap_ing at index 2 must open
		// ContractListActivity with type 2.
		for (int type = 0; type < tabs.length; type++) {
			Intent list = click(activity, tabs[type]);
			assertEquals(ContractListActivity.class.getName(), list.getComponent().getClassName());
			assertEquals(type, list.getIntExtra("type", -1));
		}
		// The contract link opens the same list as the first tab, with type 0.
		assertEquals(0, click(activity, R.id.textContract).getIntExtra("type", -1));
		assertEquals(MyRedPacketActivity.class.getName(), click(activity, R.id.textRedbag).getComponent().getClassName());
		Intent schedule = click(activity, R.id.textSchedule);
		assertEquals(CourseListActivity.class.getName(), schedule.getComponent().getClassName());
		// The schedule and leave links differ only in the isLeave extra, which is false for the
		// schedule and true for leave.
		assertTrue(!schedule.getBooleanExtra("isLeave", false));
		assertTrue(click(activity, R.id.textLeave).getBooleanExtra("isLeave", false));
		assertEquals("http://h5.app.example/curriculumplan", click(activity, R.id.textPlan).getStringExtra("url"));
		assertEquals("http://h5.app.example/reportlist", click(activity, R.id.textReport).getStringExtra("url"));
		assertEquals(HomeWorkListActivity.class.getName(), click(activity, R.id.textHomeWork).getComponent().getClassName());
		assertEquals(MyTestingFragment.class.getName(), click(activity, R.id.relative_textTesting).getComponent().getClassName());
	}
}
