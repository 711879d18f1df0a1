/*
 * Shows a help popup for entering an order number, with two actions. Tapping the input-order text
 * starts SubmitOrderDialog as an activity with request code 1, passes the lesson id as the
 * "lessonId" extra, and then closes the popup. Tapping the confirm area only closes it.
 */
package com.pelvano.comp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvano.libs.android.R;

/**
 * 订单输入帮助弹框
 */
public class OrderHelpDialog extends Dialog implements View.OnClickListener {

    /**
     * 输入订单号
     */
    private TextView inputOrderText;

    /**
     * 确定
     */
    private LinearLayout confirmLayout;

    /**
     * 课程id
     */
    private String lessonId;

    private Activity activity;

    /**
     * Takes an Activity rather than a plain Context because onClick calls startActivityForResult
     * on it, so the result goes back to that activity with request code 1.
     */
    public OrderHelpDialog(Activity context, String lessonId) {
        super(context, R.style.dialog);
        this.activity = context;
        this.lessonId = lessonId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.order_help_dialog, null);
        inputOrderText = (TextView) view.findViewById(R.id.text_input_order);
        confirmLayout = (LinearLayout) view.findViewById(R.id.linear_srue);
        inputOrderText.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.text_input_order) {
            Intent intent = new Intent(activity, SubmitOrderDialog.class);
            intent.putExtra("lessonId", lessonId);
            activity.startActivityForResult(intent, 1);
            dismiss();
        } else if (id == R.id.linear_srue) {
            dismiss();
        }
    }
}
