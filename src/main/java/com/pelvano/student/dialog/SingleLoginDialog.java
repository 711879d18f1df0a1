/*
 * A login prompt dialog with a login button and a cancel button. The constructor makes it
 * impossible to close with back or an outside touch. The login button only calls the supplied
 * listener and leaves closing to it, and cancel dismisses. The buttons are looked up and wired in
 * onCreate, so they are null until the dialog is first created.
 */
package com.pelvano.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.pelvano.student.mobile.R;

public class SingleLoginDialog extends Dialog  {
    Context context;
    View contentView;
    OnLoginClickListener listener;
    Button loginButton;
    Button cancelButton;
    public SingleLoginDialog(Context context, OnLoginClickListener listener) {
        super(context, R.style.dialog);
        this.context = context;
        this.listener = listener;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_single_login, null);
        // Locks the dialog so the user has to pick one of the two buttons.
        this.isCanceledOnTouch(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        bindButtons();
    }

    private void bindButtons() {
        loginButton = (Button) contentView.findViewById(R.id.btn_login);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listener.onLogin();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    /**
     * One flag controls both touching outside and the back key.
     */
    public void isCanceledOnTouch (boolean isCanceled){
        this.setCanceledOnTouchOutside(isCanceled);
        this.setCancelable(isCanceled);
    }

    public interface OnLoginClickListener{
        void onLogin();
    }
}
