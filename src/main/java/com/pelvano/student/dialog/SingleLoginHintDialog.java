/*
 * A one-button login hint dialog. Pressing the button calls the listener's onLogin and then
 * dismisses the dialog, in that order; the button is wired in onCreate after the content view is
 * set.
 */
package com.pelvano.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.pelvano.student.mobile.R;

public class SingleLoginHintDialog extends Dialog {
    Context context;
    OnLoginListener listener;
    View contentView;

    public SingleLoginHintDialog(Context context, OnLoginListener listener) {
        super(context, R.style.dialog);
        this.context = context;
        this.listener = listener;
        contentView = LayoutInflater.from(context).inflate(R.layout.activity_single_login, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        bindLoginButton();
    }

    private void bindLoginButton() {
        // Dialog.findViewById searches the content view, so this has to run after setContentView.
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onLogin();
                dismiss();
            }
        });
    }


    public interface OnLoginListener{
        void onLogin();
    }
}
