/*
 * Exercises WebCommonActivity's page bridge and two other web screens, CouponWebActivity and
 * BDPayActivity. Covered are invite, teacher and article pages loading their URLs, handing user
 * info to the page as a javascript: URL, sharing, following, saving a QR image and opening the pay
 * sheet. Results are read from what the WebView last loaded via lastUrl, from the latest popup
 * window and from toasts. installWeChat registers a bare package so the share paths see WeChat as
 * installed, and each share then ends in the share-cancelled toast.
 */
package com.pelvano.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.student.StandInBackend;
import com.pelvano.student.mobile.R;
import com.pelvano.student.popupwindow.PayPopup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WebCommonActivityTest {

	@Rule
	public StandInBackend backend = new StandInBackend();


	/**
	 * Only the package name is set, which is enough for the share flow to treat WeChat as present.
	 */
	static void installWeChat() {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
	}

	private static String lastUrl(WebCommonActivity activity) {
		// The shadow WebView records every loadUrl, so javascript: calls into the page show up
		// here too.
		return shadowOf((WebView) activity.findViewById(R.id.id_webview)).getLastLoadedUrl();
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void invitePageFromHomeGetsTheUserAndSharesTheInvite() throws Exception {
		backend.signInStudent();
		installWeChat();
		String signedIn = UserInfo.getUser().getToken();
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		// the home screen signs in again with the kept password; the invite carries that login's token
		StandInBackend.waitFor(() -> !signedIn.equals(UserInfo.getUser().getToken()));
		main.findViewById(R.id.id_invite_redP).performClick();
		Intent invite = shadowOf(main).getNextStartedActivity();
		WebCommonActivity page = Robolectric.buildActivity(WebCommonActivity.class, invite).setup().get();
		UserInfo user = UserInfo.getUser();
		// The invite URL carries the token of the home screen's new login.
		assertEquals("http://h5.tutoring.example/invite?token=" + user.getToken(), lastUrl(page));

		// getUserInfo answers by loading a javascript:yimiNative.setUserInfo call: id, mobile and
		// quoted token first, quoted name last.
		page.getUserInfo();
		StandInBackend.waitFor(() -> lastUrl(page).startsWith("javascript:yimiNative.setUserInfo(1001,13800000001,'" + user.getToken() + "'"));
		// The URL is the failure message so a mismatch shows what was loaded.
		assertTrue(lastUrl(page), lastUrl(page).endsWith(",'王小明')"));

		page.share("t", "i", "u", "d", "", "", "0");
		// Idling lets the share popup show.
		ShadowLooper.idleMainLooper();
		PopupWindow share = latestPopup();
		assertTrue(share.isShowing());
		share.getContentView().findViewById(R.id.weixing_text).performClick();
		StandInBackend.waitFor(() -> "分享取消了".equals(ShadowToast.getTextOfLatestToast()));

		// loginIn opens LoginActivity; h5GoBack then finishes the page once the main looper runs.
		page.loginIn();
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		page.h5GoBack();
		ShadowLooper.idleMainLooper();
		assertTrue(page.isFinishing());
	}

	@Test
	public void aPageOnAnotherSiteReachedByALinkGetsNoUserInfo() throws Exception {
		backend.signInStudent();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebCommonActivity.class)
				.putExtra("url", "http://h5.tutoring.example/curriculumplan");
		WebCommonActivity page = Robolectric.buildActivity(WebCommonActivity.class, intent).setup().get();
		((WebView) page.findViewById(R.id.id_webview)).loadUrl("http://elsewhere.example/news");

		// After the WebView moved to a page on another host, the call carries six empty fields
		// instead of the user's details.
		page.getUserInfo();
		StandInBackend.waitFor(() -> lastUrl(page).startsWith("javascript:"));
		assertEquals("javascript:yimiNative.setUserInfo('','','','','','')", lastUrl(page));
	}

	@Test
	public void teacherPageFollowsUnfollowsAndSharesTheTeacher() throws Exception {
		backend.signInStudent();
		installWeChat();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebCommonActivity.class)
				.putExtra("url", backend.baseUrl() + "/page/teacherinfo/501").putExtra("title", "");
		WebCommonActivity page = Robolectric.buildActivity(WebCommonActivity.class, intent).setup().get();

		// Tells the page teacher 501 is not followed; the first tap follows and the second
		// unfollows, each confirmed by its toast.
		page.setIsFollowTeacher("0", "501");
		page.findViewById(R.id.right_follow).performClick();
		StandInBackend.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		page.findViewById(R.id.right_follow).performClick();
		StandInBackend.waitFor(() -> "取消关注".equals(ShadowToast.getTextOfLatestToast()));

		// The title bar's right button opens the share popup.
		page.findViewById(R.id.id_right_linear).performClick();
		latestPopup().getContentView().findViewById(R.id.pengyouquan_text).performClick();
		StandInBackend.waitFor(() -> "分享取消了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void articlePageSharesSavesAQrImageAndHandsAPaymentToThePaySheet() throws Exception {
		backend.signInStudent();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebCommonActivity.class)
				.putExtra("url", backend.baseUrl() + "/page/11").putExtra("tid", "11");
		WebCommonActivity page = Robolectric.buildActivity(WebCommonActivity.class, intent).setup().get();
		assertEquals(backend.baseUrl() + "/page/11", lastUrl(page));
		// The share button becomes visible only after setup, so the test waits for it.
		StandInBackend.waitFor(() -> page.findViewById(R.id.id_right_linear).getVisibility() == View.VISIBLE);
		installWeChat();
		page.findViewById(R.id.id_right_linear).performClick();
		latestPopup().getContentView().findViewById(R.id.weixing_text).performClick();
		StandInBackend.waitFor(() -> "分享取消了".equals(ShadowToast.getTextOfLatestToast()));

		// The image is fetched from the backend; the toast confirms it was saved.
		page.saveQrcode(backend.baseUrl() + "/img/48c9b0.png");
		StandInBackend.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

		page.contractPayment("CONTRACT", "3001", "", "100");
		// contractPayment shows a PayPopup as the latest popup.
		assertTrue(latestPopup() instanceof PayPopup);
		assertTrue(latestPopup().isShowing());
	}

	@Test
	public void couponAndWalletPagesLoadTheirUrl() {
		Intent coupon = new Intent(RuntimeEnvironment.getApplication(), CouponWebActivity.class);
		CouponWebActivity couponPage = Robolectric.buildActivity(CouponWebActivity.class, coupon).setup().get();
		// The coupon page needs no extras and loads a fixed URL.
		assertEquals("http://m.coupon-center.example/wap/person/coupon",
				shadowOf((WebView) couponPage.findViewById(R.id.coupon_web)).getLastLoadedUrl());

		String pay = backend.baseUrl() + "/page/pay";
		Intent wallet = new Intent(RuntimeEnvironment.getApplication(), BDPayActivity.class).putExtra("url", pay)
				.putExtra("contractId", 3001).putExtra("isTry", "0");
		ActivityController<BDPayActivity> walletPage = Robolectric.buildActivity(BDPayActivity.class, wallet).setup();
		assertEquals(pay, shadowOf((WebView) walletPage.get().findViewById(R.id.id_webview)).getLastLoadedUrl());
		// Destroying BDPayActivity starts ContractDetailActivity with the same int contractId,
		// read from the queue afterwards.
		walletPage.destroy();
		Intent contract = shadowOf(walletPage.get()).getNextStartedActivity();
		assertEquals(ContractDetailActivity.class.getName(), contract.getComponent().getClassName());
		assertEquals(3001, contract.getIntExtra("contractId", 0));
	}
}
