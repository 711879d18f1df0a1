/*
 * Drives the live-lesson tab of the main screen under Robolectric, with the StandInBackend rule
 * signing in a student first. The first test opens the tab and then calls the fragment's
 * page-facing methods directly, one after another, checking what each leaves behind: the script
 * loaded into the WebView, the title and the main screen's tab bar, the share popup, the login
 * screen and the pay popup. The second test moves the WebView to another host and expects every
 * user field to be empty. Each call that posts work is followed by a main-looper idle before
 * anything is read.
 */
package com.pelvano.student.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.ucpaas.common.AgoraConfig;
import com.pelvano.student.StandInBackend;
import com.pelvano.student.activity.LoginActivity;
import com.pelvano.student.activity.MainFragmentActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.popupwindow.PayPopup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabZhiboFragmentTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	@Test
	public void livePageBridgeHandsOverTheUserAndRunsThePageRequests() throws Exception {
		backend.signInStudent();
		AgoraConfig.needSyncUserInfo = false;
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		main.findViewById(R.id.schedule_linear).performClick();
		ShadowLooper.idleMainLooper();
		// The fragment is found by the tag the tab click used, and it exists only once the idle
		// above has let the click's transaction commit.
		TabZhiboFragment live = (TabZhiboFragment) main.getSupportFragmentManager().findFragmentByTag("mTabZhiboFragment");
		WebView web = live.getView().findViewById(R.id.id_webview);
		assertEquals("https://live.school.example/", shadowOf(web).getLastLoadedUrl());

		live.getUserInfo();
		ShadowLooper.idleMainLooper();
		// Only the start of the call is pinned: the id and the phone number go in unquoted, the
		// token quoted, and whatever follows the token is not checked.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:yimiNative.setUserInfo(1001,13800000001,'" + UserInfo.getUser().getToken() + "'"));

		live.isHomePage("系列课详情");
		ShadowLooper.idleMainLooper();
		assertEquals("系列课详情", ((TextView) live.getView().findViewById(R.id.text_title)).getText().toString());
		// A title other than the home page's hides the main screen's tab bar, and the second
		// call's title brings it back.
		assertEquals(View.GONE, main.findViewById(R.id.linear_tab_fragment).getVisibility());
		live.isHomePage("示例直播课");
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, main.findViewById(R.id.linear_tab_fragment).getVisibility());

		live.share("公开课", "i", "https://live.school.example/lvb/40001", "d", null, null, "0");
		ShadowLooper.idleMainLooper();
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		// The first share target is tapped in an environment with no WeChat client, so the
		// expected outcome is a toast rather than a share.
		share.getContentView().findViewById(R.id.weixing_text).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

		live.loginIn();
		// loginIn starts LoginActivity at once, so no idle is needed before reading the started
		// intent.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		live.livePay("40001", "LVB", "1", "99", "小明", "13800000001", "");
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof PayPopup);
	}

	@Test
	public void userIsWithheldFromPagesOffTheLiveHost() throws Exception {
		backend.signInStudent();
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		main.findViewById(R.id.schedule_linear).performClick();
		ShadowLooper.idleMainLooper();
		TabZhiboFragment live = (TabZhiboFragment) main.getSupportFragmentManager().findFragmentByTag("mTabZhiboFragment");
		WebView web = live.getView().findViewById(R.id.id_webview);
		// The host begins with the live host's name but is a different host, so a check on the
		// URL's leading text alone would let it through.
		web.loadUrl("http://live.school.example.other.example/");

		live.getUserInfo();
		ShadowLooper.idleMainLooper();
		// All six arguments are empty quoted strings.
		assertEquals("javascript:yimiNative.setUserInfo('','','','','','')", shadowOf(web).getLastLoadedUrl());
	}
}
