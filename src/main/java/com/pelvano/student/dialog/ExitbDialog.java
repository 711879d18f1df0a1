/*
 * Shows the dialog_exitb layout in a dialog with a transparent window background, no title bar and
 * the fullscreen window flag set.
 */
package com.pelvano.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.pelvano.student.mobile.R;

public class ExitbDialog extends Dialog{
	
	public ExitbDialog(Context context) {
		super(context);
		// Runs before setContentView because Android only accepts a window feature request before
		// content is added.
		setFullScrean();
		setContentView(R.layout.dialog_exitb);	

	}

	private void setFullScrean() {
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

}
