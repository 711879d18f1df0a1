/*
 * Shows a one-button prompt about the microphone permission. It cannot be canceled by default, so
 * the confirm button is the way out. The button runs the listener and then closes the dialog, and
 * it gets a special background in the primary app.
 */
package com.pelvano.comp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.android.mc.config.AppInfo;
import com.pelvano.libs.android.R;

/**
 * 提示设置麦克风权限的Dialog
 */
public class MicPermissionDialog extends Dialog {
    Context context;
    private View view;

    PermissionListener listener;
    Button confirmButton;


    /**
     * The view is inflated here, so it exists before onCreate attaches it.
     */
    public MicPermissionDialog(Context context, PermissionListener listener) {
        super(context, R.style.dialog);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_mic_permission, null);
        this.listener = listener;
        isCanceledOnTouch(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        initViews();
    }

    private void initViews() {
        confirmButton = (Button) view.findViewById(R.id.btn_mic_ok);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss(), while the dialog is still showing.
                listener.onClick();
                dismiss();
            }
        });
        updateButtonBackground();

    }

    /**
     * One flag controls both outside-tap and back-key cancel.
     */
    public void isCanceledOnTouch(boolean canceledOn) {
        setCanceledOnTouchOutside(canceledOn);
        setCancelable(canceledOn);
    }

    private void updateButtonBackground() {
        // Only the primary app gets this background; other apps keep the layout default.
        if (AppInfo.isPrimaryApp(context)) {
            confirmButton.setBackgroundResource(R.drawable.btn_bg_common_aou);
        }
    }

    public interface PermissionListener {
        void onClick();
    }
}
