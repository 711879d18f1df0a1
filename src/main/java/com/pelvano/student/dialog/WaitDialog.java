/*
 * A borderless waiting dialog: its window is made transparent, untitled and fullscreen before the
 * dialog_wait layout is set.
 */
package com.pelvano.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.pelvano.student.mobile.R;

public class WaitDialog extends Dialog  {
    public WaitDialog(Context context) {
        super(context);
        setupWindow();
        setContentView(R.layout.dialog_wait);
    }

    private void setupWindow() {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Android accepts window features only before content is added, which is why setupWindow
        // runs before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
