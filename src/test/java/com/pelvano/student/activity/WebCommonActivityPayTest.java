/*
 * Pays from WebCommonActivity's pay popup with WeChat and Alipay and checks that
 * PaySuccessActivity opens only after a paid answer. openPage signs the student in and loads the
 * contract page. contractPayment and livePay are called directly on the page to open the pay
 * popup, and pay() taps a channel and then the pay button in it. Payment state lives in static
 * fields: PayTask's result and AgoraConfig.payFinished and payResult. unpaidAgain resets them
 * after each test so one test's payment cannot carry into the next.
 */
package com.pelvano.student.activity;

import static com.pelvano.student.activity.MyOneToOneActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.pelvano.libs.ucpaas.common.AgoraConfig;
import com.pelvano.student.StandInBackend;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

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

@RunWith(RobolectricTestRunner.class)
public class WebCommonActivityPayTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	@After
	public void unpaidAgain() {
		// Clears any result a test set for PayTask and marks no payment as finished.
		PayTask.setResult(null);
		AgoraConfig.payFinished = false;
		AgoraConfig.payResult = "";
	}

	private ActivityController<WebCommonActivity> openPage() throws Exception {
		backend.signInStudent();
		return Robolectric.buildActivity(WebCommonActivity.class,
				new Intent().putExtra("url", backend.baseUrl() + "/page/contract").putExtra("title", "")).setup();
	}

	/** Taps a channel in the pay popup the page opened, then the pay button. */
	private static void pay(int channel) {
		// Reset so the toast read after this payment comes from this payment.
		ShadowToast.reset();
		// The latest popup window is the pay popup the page just opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(channel).performClick();
		popup.getContentView().findViewById(R.id.pay_linear).performClick();
	}

	@Test
	public void contractPaidWithWeChatShowsSuccessOnlyWhenWeChatAnswersPaid() throws Exception {
		ActivityController<WebCommonActivity> page = openPage();
		WebCommonActivity activity = page.get();
		activity.contractPayment("CONTRACT", "7102", "", "1800.00");
		pay(R.id.wechat_linear);
		// With no WeChat package installed the popup refuses with a toast instead of paying.
		assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		weChat.applicationInfo = new ApplicationInfo();
		weChat.applicationInfo.packageName = "com.tencent.mm";
		// A package entry with a signature makes WeChat look installed to the app.
		weChat.signatures = new Signature[] { new Signature("00") };
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
		pay(R.id.wechat_linear);
		// wxAppId is set once the WeChat order has been placed with the app id from the backend.
		waitFor(() -> "stand-in-weixin".equals(AgoraConfig.wxAppId));
		ShadowLooper.idleMainLooper();
		// Pause and resume is when the page checks for a payment result; with none yet, nothing
		// opens.
		page.pause().resume();
		assertFalse(AgoraConfig.payFinished);
		assertNull(shadowOf(activity).getNextStartedActivity());

		// WeChat's answer comes back through WXPayEntryActivity; here the test's own call gives it.
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
		PayResp paid = new PayResp();
		paid.errCode = 0;
		// errCode 0 is WeChat's success code.
		entry.onResp(paid);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
		// This resume sees the finished payment and opens PaySuccessActivity with the amount and
		// contract id given to contractPayment.
		page.pause().resume();
		Intent success = shadowOf(activity).getNextStartedActivity();
		assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
		assertEquals("1800.00", success.getStringExtra("amount"));
		assertEquals("7102", success.getStringExtra("contractId"));
	}

	@Test
	public void liveLessonPaidWithAlipayAndAnOrderRefusedForItsCoupons() throws Exception {
		WebCommonActivity activity = openPage().get();
		activity.livePay("40001", "LVB", "40001", "0", "王小明", "13800000001", "");
		// Idling lets the pay popup show before it is read.
		ShadowLooper.idleMainLooper();
		pay(R.id.aliPay_Linear);
		// With no PayTask result set, the Alipay answer is a cancel: a toast and no success
		// screen.
		waitFor(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// A non-stackable coupon with another: the server refuses the order, so even a paid answer pays nothing.
		PayTask.setResult("resultStatus={9000};memo={};result={}");
		// Each payment's popup is dismissed before the next order opens a new one.
		activity.PayPopupDismiss();
		activity.contractPayment("CONTRACT", "7102", "801,804", "1680.00");
		// The 801,804 order brings no success screen; only the 804,805 order does, so exactly one
		// success intent with 1750.00 follows.
		pay(R.id.aliPay_Linear);
		activity.PayPopupDismiss();
		activity.contractPayment("CONTRACT", "7102", "804,805", "1750.00");
		pay(R.id.aliPay_Linear);
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent success = shadowOf(activity).getNextStartedActivity();
		assertEquals("1750.00", success.getStringExtra("amount"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
