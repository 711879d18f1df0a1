/*
 * Dialog saying a device permission is missing, with a button and a dismiss image that both just
 * close it. The layout is built in onCreate and keeps its default wording unless the permission
 * name passed in is exactly "camera". In that case the title and description are replaced with
 * camera text. When AppInfo.isPrimaryApp reports true, the button gets an alternate background.
 */
package com.pelvano.comp.dialog.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.mc.config.AppInfo;
import com.pelvano.libs.android.R;

/**
 * 相机麦克风权限
 *
 */
public class DevicePermissionDialog extends Dialog {
    Context context;
    /**
     * This default lasts only until the constructor overwrites it with permissionName. A null name
     * makes the equals call in setupViews throw.
     */
    String permissionType = "microphone";
    TextView knowButton;

    public DevicePermissionDialog(Context context, String permissionName) {
        super(context, R.style.dialog);
        this.context = context;
        permissionType = permissionName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.device_permission_dialog, null);
        setupViews(view);
        setContentView(view);
    }

    private void setupViews(View view) {
        knowButton = view.findViewById(R.id.btn_know);
        view.findViewById(R.id.btn_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.image_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (permissionType.equals("camera")) {
            TextView title = view.findViewById(R.id.tv_title);
            TextView des = view.findViewById(R.id.tv_des);
            title.setText("摄像头打开失败，可能摄像头权限被禁止");
            des.setText("请到系统设置 - 应用管理 - 权限管理 - 开启摄象头即可");
        }
        // Must run after knowButton is looked up above, since updateButtonBackground uses that
        // field.
        updateButtonBackground();
    }

    private void updateButtonBackground() {
        if (AppInfo.isPrimaryApp(context)) {
            knowButton.setBackgroundResource(R.drawable.btn_bg_common_aou);
        }
    }
}
