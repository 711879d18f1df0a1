/*
 * Robolectric tests of YMDialog. One test checks that the title, message and button labels reach
 * their views and that each button calls its listener. The other checks that the OK button, with
 * no listener set, shows its default label and closes the dialog.
 */
package com.android.mc.comp.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.mc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class YMDialogTest {

	@Test
	public void showsTitleAndMessageAndReachesButtonListeners() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		YMDialog dialog = new YMDialog(activity);
		dialog.setTitle("清除已下载内容");
		dialog.setMessage("确定要删除吗？");
		// A one-element array, because a lambda can only capture effectively final locals, yet
		// each listener must record which button ran.
		final String[] clicked = new String[1];
		dialog.setPositiveButton("删除", v -> clicked[0] = "ok");
		dialog.setCancelButton("取消", v -> clicked[0] = "cancel");
		dialog.show();
		// Runs the work show() posted, so the window is attached before the view is inspected.
		ShadowLooper.idleMainLooper();

		View root = dialog.getView();
		assertTrue(dialog.isShowing());
		assertTrue(root.isAttachedToWindow());
		assertEquals("清除已下载内容", ((TextView) root.findViewById(R.id.flat_dialog_title)).getText().toString());
		assertEquals("确定要删除吗？", ((TextView) root.findViewById(R.id.flat_dialog_content)).getText().toString());

		Button ok = root.findViewById(R.id.flat_dialog_ok_btn);
		assertEquals("删除", ok.getText().toString());
		assertTrue(ok.performClick());
		assertEquals("ok", clicked[0]);
		// The cancel click is checked after OK, so the field it overwrites shows that this
		// listener ran.
		assertTrue(root.findViewById(R.id.flat_dialog_cancel_btn).performClick());
		assertEquals("cancel", clicked[0]);
	}

	@Test
	public void okClosesTheDialogByDefault() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		YMDialog dialog = new YMDialog(activity);
		dialog.show();
		ShadowLooper.idleMainLooper();
		assertTrue(dialog.isShowing());
		Button ok = dialog.getView().findViewById(R.id.flat_dialog_ok_btn);
		// No setPositiveButton call, so the button keeps its default label.
		assertEquals("确定", ok.getText().toString());
		ok.performClick();
		// Runs the posted dismissal before checking isShowing.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}
}
