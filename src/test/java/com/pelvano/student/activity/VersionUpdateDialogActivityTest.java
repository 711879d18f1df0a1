/*
 * Checks the version-update prompt. With versionCode set to 0, MainFragmentActivity starts
 * VersionUpdateDialogActivity with the download URL from the backend. The prompt's confirm returns
 * RESULT_OK, and the main screen then starts a view intent for the package archive. nextOf waits
 * for a started intent of a given action or class, because the main screen starts other intents
 * too and the prompt only follows a network reply.
 */
package com.pelvano.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.pelvano.student.StandInBackend;
import com.pelvano.student.mobile.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateDialogActivityTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	/**
	 * Given an action, it matches on the action; otherwise on the component class name.
	 * Non-matching intents are drained and dropped, and the one-element array lets the lambda hand
	 * the match out.
	 */
	private static Intent nextOf(ShadowActivity activity, String action, String className) throws Exception {
		Intent[] found = new Intent[1];
		StandInBackend.waitFor(() -> {
			// The loop also stops at the first match, so intents after it stay queued.
			for (Intent i = activity.getNextStartedActivity(); i != null && found[0] == null; i = activity.getNextStartedActivity()) {
				if (action != null ? action.equals(i.getAction()) : i.getComponent() != null && i.getComponent().getClassName().equals(className)) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void newerVersionOpensThePromptAndOkDownloadsAndInstalls() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// Version 0 makes any version the backend reports count as newer.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionCode = 0;
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		Intent prompt = nextOf(shadowOf(main), null, VersionUpdateDialogActivity.class.getName());
		assertEquals("当前版本", prompt.getStringExtra("msg2"));
		assertEquals(backend.baseUrl() + "/download/student-1.0.apk", prompt.getStringExtra("AppFile"));

		VersionUpdateDialogActivity dialog = Robolectric.buildActivity(VersionUpdateDialogActivity.class, prompt).setup().get();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.version_update_txt_left).getVisibility());
		// Called directly as the click handler, with no view.
		dialog.dialog_confirm(null);
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		// The dialog's result is handed to the main screen by hand, as Robolectric does not pass
		// results on.
		shadowOf(main).receiveResult(prompt, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());

		// The install intent has no component, so it is found by ACTION_VIEW.
		Intent install = nextOf(shadowOf(main), Intent.ACTION_VIEW, null);
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void forcedUpdateCannotBeDismissed() {
		Intent forced = new Intent(RuntimeEnvironment.getApplication(), VersionUpdateDialogActivity.class)
				.putExtra("msg1", 1).putExtra("msg2", "必须更新");
		VersionUpdateDialogActivity dialog = Robolectric.buildActivity(VersionUpdateDialogActivity.class, forced).setup().get();
		assertEquals(View.GONE, dialog.findViewById(R.id.version_update_txt_left).getVisibility());
		// A full back press, down then up, so back handling is covered on either event.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(dialog.isFinishing());
	}
}
