/*
 * Tests the account screen's QQ binding and its phone and password changes under Robolectric,
 * checking each change on the backend. Each test signs a student in, opens the account screen and
 * follows the screens it starts via next(), which checks the started class and sets that screen up
 * from the recorded intent. Results are read back through the settings and login requests, and the
 * password is sent to login as its MD5 hash. The QQ account is injected as a static value and
 * cleared after every test.
 */
package com.pelvano.student.activity.personal;

import static com.pelvano.student.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.mc.config.Md5Utils;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.student.StandInBackend;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.view.MineItemView;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PersonalAccountActivityTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	@After
	public void noAccount() {
		// The account set by the QQ test is static, so clearing it keeps it from reaching other
		// tests.
		UMShareAPI.setAccount(null);
	}

	private String settings() {
		try {
			return backend.post("/person/setting/getAllSetting", "token=" + UserInfo.getUser().getToken());
		} catch (Exception e) {
			// Wrapping the checked exception lets settings() be called inside lambdas and
			// conditions.
			throw new AssertionError(e);
		}
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Robolectric only records started activities, so this takes the latest one and builds it
		// from that intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static boolean switchShows(MineItemView item, int drawable) {
		// The switch state is read from the resource the left image's drawable was made from.
		return shadowOf(item.getmLeftImage().getDrawable()).getCreatedFromResId() == drawable;
	}

	@Test
	public void bindsAndUnbindsQQ() throws Exception {
		backend.signInStudent();
		PersonalAccountActivity account = Robolectric.buildActivity(PersonalAccountActivity.class).setup().get();
		// The account map is set before the tap so the binding flow finds this openid.
		UMShareAPI.setAccount(Collections.singletonMap("openid", "qq-open-1"));

		MineItemView qq = account.findViewById(R.id.qq_item);
		qq.performClick();
		// The switch turns on only after the bind request returns; the server then reports the QQ
		// binding as 1.
		waitFor(() -> switchShows(qq, R.drawable.btn_switch_open));
		assertTrue(settings().contains("\"isQQBind\":\"1\""));

		// A second tap on a bound switch unbinds; the toast and a 0 on the server confirm it.
		qq.performClick();
		waitFor(() -> switchShows(qq, R.drawable.btn_switch_closed));
		assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
		assertTrue(settings().contains("\"isQQBind\":\"0\""));
	}

	@Test
	public void changesThePhoneAfterThePasswordAndAnSmsCode() throws Exception {
		backend.signInStudent();
		PersonalAccountActivity account = Robolectric.buildActivity(PersonalAccountActivity.class).setup().get();
		account.findViewById(R.id.phone_item).performClick();
		PersonPWConfirmActivity confirm = next(account, PersonPWConfirmActivity.class);

		((EditText) confirm.findViewById(R.id.id_pw_edit)).setText("wrong");
		confirm.findViewById(R.id.id_next_button).performClick();
		// A wrong password keeps the screen open with an error toast before the right one is
		// tried.
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) confirm.findViewById(R.id.id_pw_edit)).setText(StandInBackend.STUDENT_PASSWORD);
		confirm.findViewById(R.id.id_next_button).performClick();
		waitFor(confirm::isFinishing);
		// The phone screen is started by the confirm screen, so its intent is taken from there.
		PersonChangePhoneActivity change = next(confirm, PersonChangePhoneActivity.class);

		((EditText) change.findViewById(R.id.id_phone_edit)).setText("13900000077");
		TextView getCode = change.findViewById(R.id.id_get_code_text);
		getCode.performClick();
		// The button text changes to a countdown once the code is sent, which shows the request
		// got through.
		waitFor(() -> getCode.getText().toString().endsWith("S重新发送"));
		((EditText) change.findViewById(R.id.id_code_edit)).setText(backend.smsCodeFor("13900000077"));
		change.findViewById(R.id.id_submit_button).performClick();
		waitFor(change::isFinishing);
		assertEquals("13900000077", UserInfo.getUser().getMobileNo());
		// Logging in with the new number and the unchanged password proves the server now has the
		// new phone.
		assertTrue(backend.post("/user/login", "mobileNo=13900000077&password=" + Md5Utils.md5(StandInBackend.STUDENT_PASSWORD))
				.contains("\"result\":\"success\""));
	}

	@Test
	public void changesThePasswordAndKeepsItInTheSession() throws Exception {
		backend.signInStudent();
		PersonalAccountActivity account = Robolectric.buildActivity(PersonalAccountActivity.class).setup().get();
		account.findViewById(R.id.account_item).performClick();
		PersonChangePWActivity change = next(account, PersonChangePWActivity.class);

		((EditText) change.findViewById(R.id.id_current_pw_edit)).setText(StandInBackend.STUDENT_PASSWORD);
		((EditText) change.findViewById(R.id.id_new_pw_edit)).setText("newpass456");
		((EditText) change.findViewById(R.id.id_confirm_pw_edit)).setText("newpass456");
		change.findViewById(R.id.id_confirm_button).performClick();
		waitFor(change::isFinishing);
		// The session keeps the new password as typed, while login below checks it against the
		// server.
		assertEquals("newpass456", UserInfo.getUser().getPassword());
		assertTrue(backend.post("/user/login", "mobileNo=" + StandInBackend.STUDENT_MOBILE + "&password=" + Md5Utils.md5("newpass456"))
				.contains("\"result\":\"success\""));
	}
}
