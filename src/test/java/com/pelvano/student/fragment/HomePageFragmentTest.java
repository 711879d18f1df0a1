/*
 * Checks the home tab of the main screen against the backend rule in three tests. The first checks
 * how the home data fills the lists, ad, ticker, chat badge and banner, and where the links lead.
 * The second checks the free-trial booking form's checks and a successful booking. The third shows
 * the home data again from a cache when the server cannot be reached. openHome builds the main
 * screen and waits for both lists' replies. bannerPage checks that the banner holds one page and
 * returns that page.
 */
package com.pelvano.student.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.pelvano.student.StandInBackend;
import com.pelvano.student.activity.ArticleDetailActivity;
import com.pelvano.student.activity.CourierActivity;
import com.pelvano.student.activity.MainFragmentActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.view.BadgeView;
import com.pelvano.student.mobile.view.HomeOrderView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {

	@Rule
	public StandInBackend backend = new StandInBackend();


	/**
	 * Both lists get their adapters only when their replies arrive, so the wait covers both. The
	 * final idle then runs anything those replies posted to the main thread.
	 */
	private MainFragmentActivity openHome() throws InterruptedException {
		MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		RecyclerView active = activity.findViewById(R.id.id_consult_recyclerview);
		RecyclerView live = activity.findViewById(R.id.id_recycler_view);
		StandInBackend.waitFor(() -> active.getAdapter() != null && live.getAdapter() != null);
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private static View bannerPage(MainFragmentActivity activity) {
		// The banner container's first child is the pager. Its single page is the first child
		// view, and that view is what receives the click.
		ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(R.id.id_homepage_banner)).getChildAt(0);
		assertEquals(1, pager.getAdapter().getCount());
		return pager.getChildAt(0);
	}

	@Test
	public void homeDataFillsTheTabAndItsLinksOpenTheirScreens() throws Exception {
		backend.signInStudent();
		MainFragmentActivity activity = openHome();
		RecyclerView active = activity.findViewById(R.id.id_consult_recyclerview);
		// The consult list holds two items and the live list holds one, as the backend's home data
		// provides.
		assertEquals(2, active.getAdapter().getItemCount());
		assertEquals(1, ((RecyclerView) activity.findViewById(R.id.id_recycler_view)).getAdapter().getItemCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.wrap_ad_m).getVisibility());
		TextView ticker = (TextView) ((TextSwitcher) activity.findViewById(R.id.text_switcher)).getCurrentView();
		assertEquals("学习方法分享", ticker.getText().toString());

		View chat = activity.findViewById(R.id.id_title_right_image);
		// The badge is the second child of the chat icon's parent. Its count arrives in a separate
		// reply, so the test waits for the badge to become visible before reading it.
		BadgeView badge = (BadgeView) ((ViewGroup) chat.getParent()).getChildAt(1);
		StandInBackend.waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("2", badge.getText().toString());
		chat.performClick();
		assertEquals(CourierActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		bannerPage(activity).performClick();
		Intent article = shadowOf(activity).getNextStartedActivity();
		assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
		// The banner link carries tid 11. The default of 0 makes a missing extra fail this check.
		assertEquals(11, article.getIntExtra("tid", 0));

		// The left title icon opens the hotline dialog. The number shown is 400-000-0000, but the
		// call row dials 13900000011, and the two asserts pin both values.
		activity.findViewById(R.id.id_title_left_image).performClick();
		Dialog tel = ShadowDialog.getLatestDialog();
		assertEquals("400-000-0000", ((TextView) tel.findViewById(R.id.id_text_hotline)).getText().toString());
		tel.findViewById(R.id.id_linear_cr).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000011", call.getDataString());
	}

	/**
	 * Looks up a booking form row by id and returns it as a HomeOrderView, so the test can read
	 * and set its text.
	 */
	private static HomeOrderView field(MainFragmentActivity activity, int id) {
		return activity.findViewById(id);
	}

	@Test
	public void freeTrialFormRefusesAnEmptyNameAndABadPhoneThenBooks() throws Exception {
		// No sign-in here, so the booking form is used by a visitor.
		MainFragmentActivity activity = openHome();
		View send = activity.findViewById(R.id.id_free_subscribe);
		send.performClick();
		// An empty name is refused at once with a toast, before any request is sent.
		assertEquals("请输入名字", ShadowToast.getTextOfLatestToast());

		field(activity, R.id.id_homeorder_name).setEditText("小明");
		// A seven-digit phone passes the first check on the client. The backend's refusal comes
		// later, at the second send.
		field(activity, R.id.id_homeorder_phone).setEditText("1380000");
		// Each picker popup's confirm button accepts its default choice, which gives 三年级 for the
		// grade and 数学 for the subject, as asserted below.
		activity.findViewById(R.id.id_homeorder_grade).performClick();
		PopupWindow grades = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		grades.getContentView().findViewById(R.id.text_sure).performClick();
		activity.findViewById(R.id.id_homeorder_subject).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_sure).performClick();
		assertEquals("三年级", field(activity, R.id.id_homeorder_grade).getTextView());
		assertEquals("数学", field(activity, R.id.id_homeorder_subject).getTextView());

		send.performClick();
		StandInBackend.waitFor(() -> "请填写姓名和正确的手机号".equals(ShadowToast.getTextOfLatestToast()));

		field(activity, R.id.id_homeorder_phone).setEditText("13912345678");
		send.performClick();
		// A successful booking shows a dialog and empties the name field.
		StandInBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(ShadowDialog.getLatestDialog());
		assertEquals("", field(activity, R.id.id_homeorder_name).getEditText());
		// Posting the same phone to the reservation endpoint again returns text containing 已预约.
		// This shows the booking was recorded on the server, not only shown on screen.
		assertTrue(backend.post("/app/student/freeReservation", "nickName=x&mobileNo=13912345678").contains("已预约"));
	}

	@Test
	public void cachedHomeDataIsShownWhenTheServerCannotBeReached() throws Exception {
		// The first open runs against the live backend and fills the cache that the offline screen
		// reads.
		openHome();
		// Points the base address at port 1 on the loopback address, so the second screen's
		// requests fail.
		System.setProperty("api.base.url", "http://127.0.0.1:1");
		MainFragmentActivity offline = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		// There is no polling wait here, only one idle. The two items and the banner must
		// therefore come from the cache and not from a late reply.
		ShadowLooper.idleMainLooper();
		assertEquals(2, ((RecyclerView) offline.findViewById(R.id.id_consult_recyclerview)).getAdapter().getItemCount());
		bannerPage(offline);
	}
}
