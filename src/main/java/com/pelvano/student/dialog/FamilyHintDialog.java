/*
 * Shows a hint dialog with one confirm button that notifies an optional OnFamilyHintListener. The
 * layout is inflated and wired in onCreate, so setOnFamilyHintClick can be called any time before
 * the button is tapped.
 */
package com.pelvano.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.pelvano.student.mobile.R;

public class FamilyHintDialog extends Dialog {

    private OnFamilyHintListener listener;

    public void setOnFamilyHintClick(OnFamilyHintListener listener) {
        this.listener = listener;
    }

    public interface OnFamilyHintListener {
        void onFamilyHint();
    }

    private Button sureButton;// 确定按钮
    private Context context;

    public FamilyHintDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.family_hint_dialog, null);
        sureButton = (Button) v.findViewById(R.id.id_sure_button);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set the tap does nothing; the button only tells the listener
                // and does not dismiss the dialog itself.
                if (listener != null) {
                    listener.onFamilyHint();
                }
            }
        });
        setContentView(v);
    }
}
