/*
 * Shows update text from the "msg2" extra in a dialog-like screen; when "msg1" is 1 the left
 * button is hidden, confirm returns RESULT_OK with the starting intent, and cancel just finishes.
 */
package com.pelvano.student.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.mc.comp.scrollview.ScrollBottomScrollView;
import com.pelvano.student.mobile.R;

public class VersionUpdateDialogActivity extends Activity {
	int mode = 0;
	private TextView contentText;
	ScrollBottomScrollView scrollView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_update_dialog);
		contentText = (TextView) findViewById(R.id.version_update_txt_context);
		contentText.setText(""+getIntent().getStringExtra("msg2"));
		contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
		mode = getIntent().getIntExtra("msg1", 0);
		if(mode==1)
			findViewById(R.id.version_update_txt_left).setVisibility(View.GONE);
		scrollView = (ScrollBottomScrollView) findViewById(R.id.scrollView);

		// bg_view is hidden when the scroll reaches the bottom and shown again when it leaves;
		// onDestroy unregisters this listener.
		scrollView.registerOnScrollViewScrollToBottom(new ScrollBottomScrollView.OnScrollBottomListener() {
			@Override
			public void onScrollToBottom() {
				findViewById(R.id.bg_view).setVisibility(View.GONE);
			}

			@Override
			public void onScrollNotBottom() {
				findViewById(R.id.bg_view).setVisibility(View.VISIBLE);
			}
		});
		
	}

	// 确定
	public void dialog_confirm(View v) {
		setResult(Activity.RESULT_OK, getIntent());
		finish();
	}

	// 取消
	public void dialog_cancle(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips the default back handling, so the back key
		// does not close the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		scrollView.unRegisterOnScrollViewScrollToBottom();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch that no view takes, bypassing the default handling that can close a
		// dialog-styled window on an outside tap.
		return true;
	}
}
