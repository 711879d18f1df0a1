/*
 * Dialog inflated from ordertime_dialog in onCreate whose confirm text only dismisses it. It
 * carries no data and reports nothing back.
 */
package com.pelvano.comp.dialog.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelvano.libs.android.R;

public class OrderTimeDialog extends Dialog{
    private Context context;
    private TextView confirmText;
    public OrderTimeDialog(Context context){
        super(context, R.style.dialog);
        this.context = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.ordertime_dialog, null);
        // Looked up on the inflated view itself before setContentView, so the lookup does not
        // depend on the dialog's window.
        confirmText=(TextView)view.findViewById(R.id.text_sure);
        setContentView(view);
        confirmText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                dismiss();
            }
        });
    }
}
