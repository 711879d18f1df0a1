/*
 * Checks the coupon screen opened from the 1-to-1 screen. Each of its three tab fragments fills
 * its own list from the backend, and each list starts with a header row. Tapping the expired tab
 * moves the pager to page 2.
 */
package com.pelvano.student.activity;

import static com.pelvano.student.activity.MyOneToOneActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.pelvano.student.StandInBackend;
import com.pelvano.student.bean.RedPacketInfo;
import com.pelvano.student.mobile.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyRedPacketActivityTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	@Test
	public void listsWaitingUsedAndExpiredCouponsOnTheirTabs() throws Exception {
		backend.signInStudent();
		MyOneToOneActivity home = MyOneToOneActivityTest.openFromMineTab();
		home.findViewById(R.id.textRedbag).performClick();
		// Builds the coupon screen from the intent the textRedbag tap started.
		MyRedPacketActivity activity = Robolectric.buildActivity(MyRedPacketActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		ListView[] tabs = new ListView[3];
		for (int i = 0; i < 3; i++) {
			// The activity's fragments field holds one fragment per tab, in order; each one's
			// ListView uses android.R.id.list.
			tabs[i] = (ListView) activity.fragments.get(i).getView().findViewById(android.R.id.list);
		}
		// A header row, then page 1 of each status: waiting (1), used (2), expired (3).
		waitFor(() -> tabs[0].getCount() == 4 && tabs[1].getCount() == 2 && tabs[2].getCount() == 2);
		// Position 0 is the header, so each tab's first coupon sits at position 1.
		assertEquals("新生红包", ((RedPacketInfo) tabs[0].getItemAtPosition(1)).getCouponGroupName());
		assertEquals("续费红包", ((RedPacketInfo) tabs[1].getItemAtPosition(1)).getCouponGroupName());
		assertEquals("30", ((RedPacketInfo) tabs[2].getItemAtPosition(1)).getAmount());

		activity.findViewById(R.id.wrap_tab_over).performClick();
		// The expired tab is the third page, index 2.
		assertEquals(2, activity.vPager.getCurrentItem());
	}
}
