/*
 * Shows the entry screen of the device check and opens TestContentActivity at a chosen step. The
 * ok and audio buttons start at the microphone step, the video button passes type 1 and the wifi
 * button passes type 2, which TestContentActivity reads in onCreate to pick its first step. The
 * microphone and camera entries first ask permissionHelper and show a DevicePermissionDialog
 * instead of launching when the check fails.
 */
package com.pelvano.student.activity.deviceTest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvano.comp.dialog.popupwindow.DevicePermissionDialog;
import com.pelvano.stats.PermissionHelper;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;

public class TestStartActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    TextView titleView;
    private PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_test_start);
        initAnalytics();
    }

    /**
     * Binds the title and every button to this activity's onClick and creates the permission
     * helper, whose result listener does nothing.
     */
    private void initAnalytics()
    {
        context = this;
        titleView = (TextView) findViewById(R.id.text_title);
        titleView.setText("设备检测");
        findViewById(R.id.id_left_linear).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_enter_audio).setOnClickListener(this);
        findViewById(R.id.btn_enter_video).setOnClickListener(this);
        findViewById(R.id.btn_enter_wifi).setOnClickListener(this);
        permissionHelper = new PermissionHelper(this, new PermissionHelper.PermissionListener() {
            @Override
            public void onResult(boolean granted) {

            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.id_left_linear:
                finish();
                break;
            case R.id.btn_ok:
                // With no type extra, TestContentActivity falls back to the audio step, which
                // needs the microphone.
                if(permissionHelper.checkAudioPermission()){
                    startActivity(new Intent(context, TestContentActivity.class));
                }else{
                    new DevicePermissionDialog(this,"microphone").show();
                }
                break;
            case R.id.btn_enter_audio:
                if(permissionHelper.checkAudioPermission()){
                    startActivity(new Intent(context, TestContentActivity.class));
                }else{
                    new DevicePermissionDialog(this,"microphone").show();
                }
                break;
            case R.id.btn_enter_video:
                if(permissionHelper.checkCameraPermission()) {
                    startActivity(new Intent(context, TestContentActivity.class).putExtra("type", 1));
                }else{
                    new DevicePermissionDialog(this,"camera").show();
                }
                break;
            case R.id.btn_enter_wifi:
                // Launches without a permission check, since the network step uses neither camera
                // nor microphone.
                startActivity(new Intent(context, TestContentActivity.class).putExtra("type", 2));
                break;
        }
    }
}
