/*
 * Robolectric tests that drive the contract details screen against the StandInBackend rule. They
 * cover a pending contract's lessons, gifts and coupon chooser, its payment through Alipay's
 * PayTask, and a paid contract's share options. Each test opens the details through open(), which
 * signs in and waits for the contract number to appear. Payments go through payWithAlipay(), which
 * taps the pay button and then the popup's Alipay row. The chooser's picks sit in static fields of
 * RedPacketPlanFragmentActivity and ContractDetailActivity, so the asserts read them there.
 */
package com.pelvano.student.activity;

import static com.pelvano.student.activity.MyOneToOneActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pelvano.student.StandInBackend;
import com.pelvano.student.fragment.redPacketTag.RedPacketPlanFragmentActivity;
import com.pelvano.student.mobile.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContractDetailActivityTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	@After
	public void unpaidAgain() {
		// Clears any answer a test set with PayTask.setResult, so the next test pays as one that
		// never set it does. The main test expects that payment to end cancelled.
		PayTask.setResult(null);
	}

	/** The details of a contract as its list row opens them (contractId as a String). */
	private ContractDetailActivity open(String contractId) throws Exception {
		backend.signInStudent();
		// isTry "0" as a string matches what the contract list puts in the intent when a row is
		// tapped.
		ContractDetailActivity activity = Robolectric.buildActivity(ContractDetailActivity.class, new Intent()
				.putExtra("contractId", contractId).putExtra("isTry", "0")).setup().get();
		TextView no = (TextView) activity.findViewById(R.id.contract_no_text);
		// The contract number text stays empty until the backend's reply is bound, so waiting for
		// it means every later assertion sees loaded data.
		waitFor(() -> no.getText().length() > 0);
		return activity;
	}

	private static ListView couponList(RedPacketPlanFragmentActivity chooser, int tab) {
		// Tabs are found by their index in the fragment manager's list, so this relies on the
		// chooser holding one fragment per tab in tab order.
		Fragment page = chooser.getSupportFragmentManager().getFragments().get(tab);
		return (ListView) page.getView().findViewById(android.R.id.list);
	}

	/** Taps the pay button and pays with Alipay in the popup; returns once the stand-in's answer is handled. */
	private static void payWithAlipay(ContractDetailActivity activity) throws Exception {
		// Resetting first makes shownToastCount count only toasts from this payment, so the wait
		// below cannot end on an older toast.
		ShadowToast.reset();
		activity.findViewById(R.id.contract_pay_text).performClick();
		// The payment choice appears as a popup window, not an activity, so it is fetched from the
		// application's shadow as the most recent one.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.pay_linear).performClick();
		// Ends on either outcome: a failed or cancelled payment shows a toast, and a successful
		// one starts the success screen.
		waitFor(() -> ShadowToast.shownToastCount() > 0 || shadowOf(activity).peekNextStartedActivity() != null);
	}

	@Test
	public void theCouponChooserKeepsOneListPerTabAfterRotation() throws Exception {
		ContractDetailActivity activity = open("7102");
		activity.findViewById(R.id.contract_coupon_text).performClick();
		// The intent the coupon link started is replayed into a controller, so the chooser can
		// later be recreated as on a rotation.
		ActivityController<RedPacketPlanFragmentActivity> chooser = Robolectric.buildActivity(RedPacketPlanFragmentActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup();
		chooser.get().findViewById(R.id.linear_plan_2).performClick();
		ShadowLooper.idleMainLooper();
		// recreate() destroys and rebuilds the chooser. Two fragments afterwards means the
		// restored tabs were not added a second time alongside new ones.
		chooser.recreate();
		ShadowLooper.idleMainLooper();
		assertEquals(2, chooser.get().getSupportFragmentManager().getFragments().size());
		// The first tab shows again: a header row and its one coupon.
		assertEquals(2, couponList(chooser.get(), 0).getCount());
	}

	@Test
	public void showsLessonsGiftsAndCouponsAndPaysWithTheChosenCoupons() throws Exception {
		ContractDetailActivity activity = open("7102");
		assertEquals("状态: 待支付", ((TextView) activity.findViewById(R.id.contract_status_text)).getText().toString());
		assertEquals(1, ((ListView) activity.findViewById(R.id.contract_order_list)).getCount());
		assertEquals(1, ((ListView) activity.findViewById(R.id.contract_gift_list)).getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.contract_share_text).getVisibility());

		// The chooser: two stackable coupons add up; a non-stackable one replaces them.
		activity.findViewById(R.id.contract_coupon_text).performClick();
		Intent choose = shadowOf(activity).getNextStartedActivity();
		RedPacketPlanFragmentActivity chooser = Robolectric.buildActivity(RedPacketPlanFragmentActivity.class, choose).setup().get();
		// The unstackable coupon list is static on ContractDetailActivity and already holds one
		// coupon by the time the chooser is built.
		assertEquals(1, ContractDetailActivity.mUnStackableCouponList.size());
		chooser.findViewById(R.id.linear_plan_2).performClick();
		ShadowLooper.idleMainLooper();
		ListView stackable = couponList(chooser, 1);
		// Positions 1 and 2 of tab 1 are two stackable coupons. Their ids, 804 and 805, and their
		// summed amount, "50.0", are kept in static fields of the chooser.
		stackable.performItemClick(null, 1, 1);
		stackable.performItemClick(null, 2, 2);
		assertEquals(Arrays.asList(804, 805), RedPacketPlanFragmentActivity.couponIds);
		assertEquals("50.0", RedPacketPlanFragmentActivity.couponAmount);
		chooser.findViewById(R.id.linear_plan_1).performClick();
		// Picking the unstackable coupon on tab 0 drops 804 and 805, so couponIds becomes just
		// [801].
		couponList(chooser, 0).performItemClick(null, 1, 1);
		assertEquals(Arrays.asList(801), RedPacketPlanFragmentActivity.couponIds);
		chooser.findViewById(R.id.id_left_linear).performClick();
		// The chooser's result code is fed back by hand with no data, so the details screen must
		// take the choice from the static fields. The price then reads 1700.00, which is 100.00
		// below the 1800.00 the reopened screen pays further down.
		shadowOf(activity).receiveResult(choose, shadowOf(chooser).getResultCode(), null);
		assertEquals("立即支付 1700.00元", ((TextView) activity.findViewById(R.id.contract_pay_text)).getText().toString());

		// Alipay's stand-in answers cancelled: no success screen, the contract stays unpaid.
		payWithAlipay(activity);
		assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// A fresh details screen reloads the contract from the backend, which shows the cancelled
		// payment left its status pending.
		ContractDetailActivity again = open("7102");
		assertEquals("状态: 待支付", ((TextView) again.findViewById(R.id.contract_status_text)).getText().toString());

		// Only a test's own answer makes it paid: then PaySuccessActivity shows the amount paid.
		PayTask.setResult("resultStatus={9000};memo={};result={}");
		payWithAlipay(again);
		Intent success = shadowOf(again).getNextStartedActivity();
		assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
		assertEquals("1800.00", success.getStringExtra("amount"));
		assertEquals("7102", success.getStringExtra("contractId"));
		// The success intent carries no isLive extra for a contract paid from its details.
		assertNull(success.getStringExtra("isLive"));
	}

	@Test
	public void aPaidContractOffersNoPaymentButItsOrdersForSharing() throws Exception {
		// The backend holds contract 7101 as in progress, so the screen hides payment and coupons
		// and offers sharing instead.
		ContractDetailActivity activity = open("7101");
		assertEquals("状态: 进行中", ((TextView) activity.findViewById(R.id.contract_status_text)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.contract_pay_text).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.contract_coupon_text).getVisibility());
		assertEquals(2, ((ListView) activity.findViewById(R.id.contract_order_list)).getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.contract_share_text).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.contract_unshare_text).getVisibility());
	}
}
