/*
 * Tests the profile screen and the screens it opens for name, sex, grade, address, subjects,
 * invite code and avatar under Robolectric. Each test starts signed in with the profile open and
 * loaded; through() opens a child screen, lets the test act on it and, if it finished, passes its
 * result back the way returning would. Wheel pickers in popups are driven by synthetic drags, with
 * the scroll advanced by hand. Every change is checked against the backend's settings request.
 */
package com.pelvano.student.activity.personal;

import static com.pelvano.student.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.aigestudio.wheelpicker.WheelPicker;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.student.StandInBackend;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.view.MineItemView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PersonalManageActivityTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	/**
	 * Set before each test to the profile screen, already showing the signed-in student's name.
	 */
	private PersonalManageActivity manage;

	@Before
	public void openProfile() throws Exception {
		backend.signInStudent();
		manage = Robolectric.buildActivity(PersonalManageActivity.class).setup().get();
		// The profile loads from the backend, so the name appearing shows the screen has its data.
		waitFor(() -> "王小明".equals(item(manage, R.id.name_item).getContextText()));
	}

	private static MineItemView item(Activity activity, int id) {
		return activity.findViewById(id);
	}

	private String settings() {
		try {
			return backend.post("/person/setting/getAllSetting", "token=" + UserInfo.getUser().getToken());
		} catch (Exception e) {
			// Wrapping the checked exception lets settings() be used inside lambdas.
			throw new AssertionError(e);
		}
	}

	/** Opens the screen the tap starts for a result, lets the step act on it, and hands its result back. */
	private <T extends Activity> T through(Activity from, int tap, Class<T> type, java.util.function.Consumer<T> step) {
		from.findViewById(tap).performClick();
		Intent request = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), request.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, request).setup().get();
		step.accept(screen);
		// A result is only delivered when the step finished the screen; otherwise the profile
		// receives nothing, as when the user stays on the child screen.
		if (screen.isFinishing()) {
			shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		}
		return screen;
	}

	private static PopupWindow popup() {
		// Popups are not part of the activity's views, so they are found through the application's
		// shadow.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Drags the popup's wheel to its last item and lets it settle there, then confirms. */
	private static void pickLastAndConfirm(PopupWindow popup) {
		WheelPicker wheel = popup.getContentView().findViewById(R.id.datepicker);
		long t = SystemClock.uptimeMillis();
		// A drag from y 5000 up to 0 over a second is a long upward fling, enough to reach the
		// wheel's last item.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 5000, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 0, 0, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 0, 0, 0));
		// Scrolling is normally advanced during drawing; here each round idles 100 ms and calls
		// computeScroll by hand, ten times in all, until the wheel settles.
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			wheel.computeScroll();
		}
		popup.getContentView().findViewById(R.id.text_sure).performClick();
	}

	@Test
	public void showsTheProfileAndSavesNameSexAndGrade() throws Exception {
		through(manage, R.id.name_item, SetNameActivity.class, name -> {
			((EditText) name.findViewById(R.id.id_name_edit)).setText("王大明");
			name.findViewById(R.id.id_save_button).performClick();
		});
		// The new name is saved on the server once the name screen returns.
		waitFor(() -> settings().contains("\"realName\":\"王大明\""));

		manage.findViewById(R.id.sex_item).performClick();
		// the profile's "1" is 女, the wheel's first item
		assertEquals(0, ((WheelPicker) popup().getContentView().findViewById(R.id.datepicker)).getCurrentItemPosition());
		pickLastAndConfirm(popup());
		waitFor(() -> "男".equals(item(manage, R.id.sex_item).getContextText()));
		assertTrue(settings().contains("\"sex\":\"0\""));

		manage.findViewById(R.id.grade_item).performClick();
		// The grade popup shows only after a wait, so the wheel is dragged only once the popup is
		// up.
		waitFor(() -> popup() != null && popup().isShowing());
		pickLastAndConfirm(popup());
		waitFor(() -> "初三".equals(item(manage, R.id.grade_item).getContextText()));
		assertTrue(settings().contains("\"gradeId\":\"9\""));
	}

	@Test
	public void savesTheAddressPickedByProvinceCityAndDistrict() throws Exception {
		through(manage, R.id.address_item, PersonAddressActivity.class, address -> {
			try {
				address.findViewById(R.id.id_provinces_item).performClick();
				waitFor(() -> popup() != null && popup().isShowing());
				pickLastAndConfirm(popup());
				assertEquals("广东省", item(address, R.id.id_provinces_item).getContextText());
				address.findViewById(R.id.id_city_item).performClick();
				// Picking a province empties the city before its popup shows, so both are waited
				// for to avoid picking from the old list.
				waitFor(() -> item(address, R.id.id_city_item).getContextText().isEmpty() && popup().isShowing());
				pickLastAndConfirm(popup());
				address.findViewById(R.id.id_county_item).performClick();
				waitFor(() -> popup().isShowing());
				// Confirming without a drag keeps the wheel's current item for the district.
				popup().getContentView().findViewById(R.id.text_sure).performClick();
				assertEquals("南山区", item(address, R.id.id_county_item).getContextText());
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			EditText details = address.findViewById(R.id.id_details_edit);
			// Deleting one character is an edit, which makes the clear icon visible.
			details.getText().delete(details.length() - 1, details.length());
			assertEquals(View.VISIBLE, address.findViewById(R.id.id_clear_address_image).getVisibility());
			address.findViewById(R.id.id_clear_address_image).performClick();
			details.setText("科技园1号");
			// Leaving by the back button finishes the screen and saves the address, checked below
			// on the server.
			address.findViewById(R.id.id_left_linear).performClick();
		});
		waitFor(() -> settings().contains("\"districtName\":\"南山区\""));
		assertTrue(settings().contains("\"cityName\":\"深圳市\""));
		assertTrue(settings().contains("\"address\":\"科技园1号\""));
	}

	@Test
	public void savesSubjectsAndBindsAnInviteCode() throws Exception {
		through(manage, R.id.subjects_item, PersonSubjectActivity.class, subjects -> {
			ListView list = subjects.findViewById(R.id.id_listview);
			try {
				// The subject list loads from the backend; three entries mean it is ready to tap.
				waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// Tapping entry 1 changes the chosen subjects, which are saved when the screen is
			// left.
			list.performItemClick(null, 1, 1);
			subjects.findViewById(R.id.id_left_linear).performClick();
		});
		waitFor(() -> settings().contains("\"hopeCurriculum\":\"数学,英语\""));

		through(manage, R.id.invite_item, PersonalInviteActivity.class, invite -> {
			try {
				((EditText) invite.findViewById(R.id.id_name_edit)).setText("S9999");
				invite.findViewById(R.id.id_save_button).performClick();
				// An unknown code is refused with a toast and the screen stays open for a second
				// try.
				waitFor(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
				((EditText) invite.findViewById(R.id.id_name_edit)).setText("F1002");
				invite.findViewById(R.id.id_save_button).performClick();
				// A valid code finishes the screen, and through() passes its result back to the
				// profile.
				waitFor(invite::isFinishing);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
		assertEquals("F1002", item(manage, R.id.invite_item).getContextText());
		assertTrue(settings().contains("\"inviteCode\":\"F1002\""));
	}

	@Test
	public void uploadsTheCroppedCameraPictureAsTheAvatar() throws Exception {
		// The crop step writes into external storage, which must exist under Robolectric before
		// the flow starts.
		Environment.getExternalStorageDirectory().mkdirs();
		manage.findViewById(R.id.head_pic_item).performClick();
		popup().getContentView().findViewById(R.id.index_mine_open_camera).performClick();
		Intent camera = shadowOf(manage).getNextStartedActivity();
		// The camera hands back its picture as a Bitmap in the "data" extra.
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
		shadowOf(manage).receiveResult(camera, Activity.RESULT_OK, photo);

		Intent crop = shadowOf(manage).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The cropped picture is expected in this file, so the test writes a real 20x20 JPEG there
		// before returning the crop result.
		try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "temp1.jpg"))) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(manage).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// String.valueOf turns a null picture into text, so the poll does not fail before the
		// upload ends.
		waitFor(() -> String.valueOf(UserInfo.getUser().getHeadPicture()).contains("/files/"));
		assertTrue(settings().contains(UserInfo.getUser().getHeadPicture()));
	}
}
