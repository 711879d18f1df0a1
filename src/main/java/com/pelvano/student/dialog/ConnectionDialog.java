/*
 * Shows a full-screen, title-less dialog with a fixed connection layout, all set up in the
 * constructor; requestWindowFeature comes before setContentView because the platform rejects
 * window features requested after content is set.
 */
package com.pelvano.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.pelvano.student.mobile.R;

public class ConnectionDialog extends Dialog{
    public ConnectionDialog(Context context) {
        super(context);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_connection);
    }
}
