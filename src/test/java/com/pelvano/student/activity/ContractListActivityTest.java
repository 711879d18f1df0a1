/*
 * Robolectric tests of the contract list screen, a pager of four contract tabs whose pages each
 * hold a list, run against the StandInBackend rule. One test enters from the one-to-one home
 * screen. It checks the tab the list opens on, each tab's count, the help dialog, the details
 * intent of an unpaid row, and the move to the in-progress tab after paying. Two other tests start
 * as a newly registered student and check that an empty page fills once contracts exist, either on
 * an event-bus redirect or on a pull.
 */
package com.pelvano.student.activity;

import static com.pelvano.student.activity.MyOneToOneActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvano.event.EventBusHelper;
import com.pelvano.event.KeyValue;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.student.StandInBackend;
import com.pelvano.student.bean.ContractListInfo;
import com.pelvano.student.mobile.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContractListActivityTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	/**
	 * Reads the activity's fragments list and the page's android.R.id.list view, so it only works
	 * once setup() has created that page's view.
	 */
	private static ListView list(ContractListActivity activity, int tab) {
		return (ListView) activity.fragments.get(tab).getView().findViewById(android.R.id.list);
	}

	@Test
	public void opensOnTheChosenTabListsEachStatusAndComesBackInProgressAfterPaying() throws Exception {
		backend.signInStudent();
		MyOneToOneActivity home = MyOneToOneActivityTest.openFromMineTab();
		home.findViewById(R.id.wrap_to_buy).performClick();
		ContractListActivity activity = Robolectric.buildActivity(ContractListActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		// The home screen's buy link opens the list on tab 1 rather than tab 0.
		assertEquals(1, activity.vPager.getCurrentItem());
		ListView toBuy = list(activity, 1);
		ListView all = list(activity, 0);
		// Expected counts are 4 on tab 0 and 2 each on tabs 1, 2 and 3. The wait covers all four
		// tabs because each page loads on its own.
		waitFor(() -> toBuy.getCount() == 2 && all.getCount() == 4 && list(activity, 2).getCount() == 2 && list(activity, 3).getCount() == 2);
		// Position 1 of tab 1 is the unpaid contract HT202612002 with status "1". Its id, 7102, is
		// the one the details tests open.
		ContractListInfo unpaid = (ContractListInfo) toBuy.getItemAtPosition(1);
		assertEquals("HT202612002", unpaid.getContractNo());
		assertEquals("1", unpaid.getContractStatus());

		activity.findViewById(R.id.right_text).performClick();
		Dialog help = ShadowDialog.getLatestDialog();
		// The title's right-hand link shows the contract help dialog. It is dismissed so later
		// dialog lookups do not find it.
		assertTrue(((TextView) help.findViewById(R.id.tv_description)).getText().toString().startsWith("合同说明"));
		help.dismiss();

		toBuy.performItemClick(null, 1, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContractDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("7102", detail.getStringExtra("contractId"));
		// isTry travels as the string "0", the same form ContractDetailActivityTest passes.
		assertEquals("0", detail.getStringExtra("isTry"));

		// PaySuccessActivity's details link (a contract paid from its details) brings the list to the in-progress tab.
		PaySuccessActivity paid = Robolectric.buildActivity(PaySuccessActivity.class, new Intent()
				.putExtra("amount", "1800.00").putExtra("contractId", "7102").putExtra("isTry", "0")).setup().get();
		assertEquals("1800.00元", ((TextView) paid.findViewById(R.id.text_pay_num)).getText().toString());
		paid.findViewById(R.id.check_details_text).performClick();
		// The list activity built above is still alive, and tapping the details link switches its
		// pager to tab 2.
		assertEquals(2, activity.vPager.getCurrentItem());
		assertEquals("7102", shadowOf(paid).getNextStartedActivity().getStringExtra("contractId"));
	}

	/** Registers a student who has no contracts and signs them in. */
	private void signInNewStudent(String mobile) throws Exception {
		// The reply's token sits at its top level and the user id sits under data. Both go into
		// UserInfo.setUser, which becomes the user the later requests run as.
		JSONObject fresh = backend.registerStudent(mobile, "x");
		UserInfo user = new UserInfo();
		user.setId(fresh.getJSONObject("data").getInt("userId"));
		user.setMobileNo(mobile);
		user.setUserName(mobile);
		user.setPassword("x");
		user.setToken(fresh.getString("token"));
		UserInfo.setUser(user);
	}

	@Test
	public void aPageThatLoadedEmptyShowsItsListWhenContractsArrive() throws Exception {
		signInNewStudent("13800000077");
		ContractListActivity activity = Robolectric.buildActivity(ContractListActivity.class).setup().get();
		// Tab 0 starts with its empty view shown and its pull list hidden, since the new student
		// has no contracts.
		View empty = activity.fragments.get(0).getView().findViewById(R.id.wrap_empty);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.fragments.get(0).getView().findViewById(R.id.pull_refresh_list).getVisibility());

		// Switching to the seeded student and posting the redirect key makes the already-empty
		// page reload. Afterwards its list shows 4 rows and the empty view is hidden.
		backend.signInStudent();
		EventBusHelper.post(new KeyValue(ContractListActivity.REDIRECT_CONTRACT_LIST_ON, null));
		waitFor(() -> list(activity, 0).getCount() == 4);
		assertEquals(View.VISIBLE, activity.fragments.get(0).getView().findViewById(R.id.pull_refresh_list).getVisibility());
		assertEquals(View.GONE, empty.getVisibility());
	}

	@Test
	public void theDoneTabThatLoadedEmptyReloadsOnAPull() throws Exception {
		signInNewStudent("13800000078");
		ContractListActivity activity = Robolectric.buildActivity(ContractListActivity.class).setup().get();
		View done = activity.fragments.get(3).getView();
		waitFor(() -> done.findViewById(R.id.wrap_empty).getVisibility() == View.VISIBLE);

		backend.signInStudent();
		// A 600-pixel downward drag on tab 3's page pulls to refresh, reloading it for the student
		// now signed in.
		HotActivityTest.drag(done, 600);
		waitFor(() -> list(activity, 3).getCount() == 2);
		assertEquals(View.GONE, done.findViewById(R.id.wrap_empty).getVisibility());
	}
}
