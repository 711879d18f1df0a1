/*
 * Runs each device-check step and checks what it shows. openStep grants a permission if one is
 * given, taps a button on TestStartActivity and builds TestContentActivity from the intent that
 * tap started. await polls a condition, running the main looper every 20 ms for up to 10 s, since
 * the steps update the screen from callbacks. hearVolume calls the Agora event handler's
 * onAudioVolumeIndication directly. icon reads which drawable resource the microphone image came
 * from, so the volume-to-icon mapping can be checked.
 */
package com.pelvano.student.activity.deviceTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvano.agoravoice.AgoraVoiceManager;
import com.pelvano.comp.dialog.popupwindow.DevicePermissionDialog;
import com.pelvano.student.mobile.R;

import io.agora.rtc.IRtcEngineEventHandler.AudioVolumeInfo;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The device check: TestStartActivity opens TestContentActivity's audio, camera and network steps on the Agora stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCheckTest {

	private static void await(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		// The main looper is idled on each round so posted callbacks can change what done reads.
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// Checked once more after the deadline so a timeout fails the test as an assertion.
		assertTrue(done.getAsBoolean());
	}

	private static int icon(Activity activity, int id) {
		// getCreatedFromResId gives the resource id the drawable was loaded from, which is
		// compared with R.drawable ids.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static TestContentActivity openStep(String permission, int button) {
		if (permission != null) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
		}
		TestStartActivity start = Robolectric.buildActivity(TestStartActivity.class).setup().get();
		start.findViewById(button).performClick();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(TestContentActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(TestContentActivity.class, next).setup().get();
	}

	private static void hearVolume(int volume) {
		// An empty speaker array with only the total volume set.
		AgoraVoiceManager.getInstance().getEventHandler().onAudioVolumeIndication(new AudioVolumeInfo[0], volume);
	}

	@Test
	public void audioStepCountsDownAndShowsTheMicrophoneVolume() throws Exception {
		final TestContentActivity activity = openStep(Manifest.permission.RECORD_AUDIO, R.id.btn_enter_audio);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.item_audio).getVisibility());
		assertEquals("请大声说话", ((TextView) activity.findViewById(R.id.tv_audio_des)).getText().toString());
		// the echo test's volume reports (silence on the stand-in) reach the icon
		await(() -> ((ImageView) activity.findViewById(R.id.iv_audio_show)).getDrawable() != null);
		// Silence gives the lowest microphone icon.
		assertEquals(R.drawable.btn_micro01, icon(activity, R.id.iv_audio_show));
		// A volume of 160 maps to the fifth icon.
		hearVolume(160);
		assertEquals(R.drawable.btn_micro05, icon(activity, R.id.iv_audio_show));
		// 181 to 212 is loud too: the top icon, not the last one left standing
		hearVolume(200);
		assertEquals(R.drawable.btn_micro06, icon(activity, R.id.iv_audio_show));
	}

	@Test
	public void cameraStepShowsThePreviewAndNetworkStepRatesTheLine() throws Exception {
		TestContentActivity camera = openStep(Manifest.permission.CAMERA, R.id.btn_enter_video);
		assertEquals(View.VISIBLE, camera.findViewById(R.id.item_video).getVisibility());
		assertTrue(((ViewGroup) camera.findViewById(R.id.test_video_wrap)).getChildAt(0) instanceof SurfaceView);

		// A null permission grants nothing, as the network step needs none.
		final TestContentActivity network = openStep(null, R.id.btn_enter_wifi);
		final TextView title = network.findViewById(R.id.tv_wifi_title);
		assertEquals("网络检测中", title.getText().toString());
		// The title switches from the checking text to the result text when the network quality
		// report arrives.
		await(() -> title.getText().toString().equals("当前网络质量"));
		assertEquals(View.VISIBLE, network.findViewById(R.id.iv_wifi_result).getVisibility());
		assertEquals(View.VISIBLE, network.findViewById(R.id.wrap_bottom).getVisibility());
	}

	@Test
	public void deniedPermissionShowsTheNoticeInsteadOfTheStep() {
		TestStartActivity start = Robolectric.buildActivity(TestStartActivity.class).setup().get();
		// CAMERA was never granted in this test, so the tap shows DevicePermissionDialog instead
		// of starting the step.
		start.findViewById(R.id.btn_enter_video).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof DevicePermissionDialog && dialog.isShowing());
		assertEquals("摄像头打开失败，可能摄像头权限被禁止", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		start.findViewById(R.id.btn_enter_audio).performClick();
		// The audio button without RECORD_AUDIO shows a new dialog, and neither tap starts an
		// activity.
		assertTrue(ShadowDialog.getLatestDialog() != dialog);
		assertEquals(null, shadowOf(start).getNextStartedActivity());
	}

	@Test
	public void hardwareBackStopsTheAudioStepLikeTheTitleBarBack() throws Exception {
		TestContentActivity activity = openStep(Manifest.permission.RECORD_AUDIO, R.id.btn_enter_audio);
		final TextView clock = activity.findViewById(R.id.tv_audio_clock);
		await(() -> clock.getText().length() > 0);
		// If the countdown kept running after back, 1.5 s of sleep and an idle would change this
		// text; equal text shows it stopped.
		String shown = clock.getText().toString();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		Thread.sleep(1500);
		ShadowLooper.idleMainLooper();
		assertEquals(shown, clock.getText().toString());
	}
}
