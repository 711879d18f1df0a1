/*
 * Progress dialog with a message and a cancel image, shown at construction with the
 * tbc_progress_bar_dialog style and the tbc_progress_bar layout. Each setter looks its view up by
 * id on every call instead of caching it.
 */
package com.android.mc.comp.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mc.R;

/**
 * 带消息和取消按钮的进度提示框
 */
public class CtProgressBar extends AlertDialog {

    private AnimationDrawable animationDrawable;

    public CtProgressBar(Context context) {
        super(context, R.style.tbc_progress_bar_dialog);
        initView();
    }

    private void initView() {
        try{
            // show() comes before setContentView so the layout goes into a live window; an
            // exception from either is printed and the dialog is left as it is.
            show();
            setContentView(R.layout.tbc_progress_bar);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        TextView messageView = (TextView) findViewById(R.id.tbc_progress_bar_message);
        messageView.setText(message);
    }

    /**
     * The view behind msgViewId must be a TextView in the current content, or the cast fails.
     */
    public void setMessage(CharSequence message, int msgViewId) {
        TextView messageView = (TextView) findViewById(msgViewId);
        messageView.setText(message);
    }

    public void setCancelBtnListener(View.OnClickListener listener) {
        ImageView button = (ImageView) findViewById(R.id.tbc_progress_bar_cancel_btn);
        button.setOnClickListener(listener);
    }

    /**
     * Lets callers wire a different cancel control; the id must name an ImageView.
     */
    public void setCancelBtnListener(int cancelBtnId, View.OnClickListener listener) {
        ImageView button = (ImageView) findViewById(cancelBtnId);
        button.setOnClickListener(listener);
    }



}
