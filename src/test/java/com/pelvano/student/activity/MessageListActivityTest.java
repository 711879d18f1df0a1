/*
 * Drives the message list opened from a category of the message centre, using the centre helpers
 * from CourierActivityTest and the StandInBackend rule. Each test opens the centre, taps a
 * category, builds the list from the intent the centre started and waits for its first page. The
 * list reports what changed through result codes and an intent of counts. The tests pass these
 * back with receiveResult, to the centre, or to the list from the content screen.
 */
package com.pelvano.student.activity;

import static com.pelvano.student.activity.CourierActivityTest.openCentre;
import static com.pelvano.student.activity.CourierActivityTest.row;
import static com.pelvano.student.activity.CourierActivityTest.text;
import static com.pelvano.student.activity.CourierActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.student.StandInBackend;
import com.pelvano.student.mobile.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	/**
	 * Kept so a result from the list can be handed back to the centre together with the intent
	 * that opened the list.
	 */
	private CourierActivity courier;
	private Intent opened;

	/** Taps a category of the centre and opens the list it starts, once its first page is shown. */
	private MessageListActivity openCategory(int position) throws Exception {
		courier = openCentre(backend);
		ListView categories = courier.findViewById(R.id.listview);
		categories.performItemClick(row(categories, position), position, position);
		opened = shadowOf(courier).getNextStartedActivity();
		assertEquals(MessageListActivity.class.getName(), opened.getComponent().getClassName());
		MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class, opened).setup().get();
		// The first page counts as loaded once either the empty-state view is visible or the list
		// has an adapter.
		waitFor(() -> activity.findViewById(R.id.not_message).getVisibility() == View.VISIBLE
				|| ((ListView) activity.findViewById(R.id.listview_helper)).getAdapter() != null);
		return activity;
	}

	@Test
	public void noticeListMarksReadOnTapDeletesAndHandsTheCountsBackToTheCentre() throws Exception {
		MessageListActivity activity = openCategory(0);
		ListView list = activity.findViewById(R.id.listview_helper);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("英语作业还没有提交。", text(row(list, 0), R.id.details_text));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.image_red_dot).getVisibility());

		list.performItemClick(row(list, 0), 0, 0);
		// Tapping marks the notice read on the backend, and the dot hides only once that reply
		// arrives.
		waitFor(() -> row(list, 0).findViewById(R.id.image_red_dot).getVisibility() == View.GONE);
		// 0x1111 is the read result; handed to the centre, the notice count goes from two unread
		// to 1.
		assertEquals(0x1111, shadowOf(activity).getResultCode());
		shadowOf(courier).receiveResult(opened, 0x1111, shadowOf(activity).getResultIntent());
		assertEquals("1", text(row(courier.findViewById(R.id.listview), 0), R.id.message_text));

		// Deleting the second notice, still unread, leaves one row and no unread messages on the
		// backend.
		row(list, 1).findViewById(R.id.delete_mg).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertTrue(backend.post("/notification/getUnreadMessTotalNum", "token=" + UserInfo.getUser().getToken()).contains("\"data\":0"));
		// After a delete the result becomes 0x2222, and its intent carries both changes so far:
		// one read and one deleted.
		assertEquals(0x2222, shadowOf(activity).getResultCode());
		Intent counts = shadowOf(activity).getResultIntent();
		assertEquals(1, counts.getIntExtra("selectUReadNum", 0));
		assertEquals(1, counts.getIntExtra("deleteNum", 0));
	}

	@Test
	public void helperMessageOpensItsContentAndDeletingTheLastShowsNoMessages() throws Exception {
		MessageListActivity activity = openCategory(1);
		ListView list = activity.findViewById(R.id.listview_helper);
		list.performItemClick(row(list, 0), 0, 0);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(MessageContentActivity.class.getName(), open.getComponent().getClassName());
		MessageContentActivity content = Robolectric.buildActivity(MessageContentActivity.class, open).setup().get();
		assertEquals("学习助手", text(content.getWindow().getDecorView(), R.id.message_type_text));
		assertEquals("    本周学习报告已生成。", text(content.getWindow().getDecorView(), R.id.message_content_text));
		// The content screen sets its result asynchronously as 4369, the same value as the 0x1111
		// read code, and handing it back clears the row's dot.
		waitFor(() -> shadowOf(content).getResultCode() == 4369);
		shadowOf(activity).receiveResult(open, 4369, shadowOf(content).getResultIntent());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.image_red_dot).getVisibility());

		row(list, 0).findViewById(R.id.delete_mg).performClick();
		// Removing the helper category's only message swaps the list for the empty-state view.
		waitFor(() -> activity.findViewById(R.id.not_message).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void pullingDownReloadsTheListAndLoadingPastTheLastPageSaysAllIsLoaded() throws Exception {
		MessageListActivity activity = openCategory(0);
		ListView list = activity.findViewById(R.id.listview_helper);
		// Marks every notice read on the backend directly, so only a reload can clear the dots
		// still on screen.
		backend.post("/notification/updateMessageReadStatus", "noticeType=NOTICE&token=" + UserInfo.getUser().getToken());

		// A 300 ms drag from y 10 down to y 400 is the pull-down gesture that makes the list
		// reload.
		long now = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 100, 400, 0));
		waitFor(() -> list.getAdapter().getCount() == 2 && row(list, 0).findViewById(R.id.image_red_dot).getVisibility() == View.GONE
				&& row(list, 1).findViewById(R.id.image_red_dot).getVisibility() == View.GONE);

		// Asking for the page after the last one gives the all-loaded toast and leaves both rows
		// in place.
		activity.onNeedLoad();
		waitFor(() -> "已加载全部数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, list.getAdapter().getCount());
	}
}
