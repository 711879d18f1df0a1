/*
 * Shows a progress dialog that calls an optional SaveCallback when the back key is pressed, then
 * lets ProgressDialog handle the key as usual.
 */
package com.pelvano.student.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

public class LoadDialog extends ProgressDialog {

    private Context context;
    private SaveCallback callback;

    public interface SaveCallback {
        void onSave();
    }

    public LoadDialog(Context context, SaveCallback saveCallBack) {
        super(context);
        this.context = context;
        this.callback = saveCallBack;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (callback != null) callback.onSave();
        }
        // Returns the superclass result, so the back key still goes through normal dialog handling
        // after the callback.
        return super.onKeyDown(keyCode, event);
    }
}
