/*
 * Lets the user enter an invite code and submit it with bindInviteCode. The trimmed text goes out
 * as the single inviteCode field; a "success" reply returns the code to the calling activity
 * through setResult with a "code" extra and closes the screen. A non-success reply or a request
 * error clears the field so the user can type again, while a reply that fails to parse changes
 * nothing.
 */
package com.pelvano.student.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.library.core.Logger;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInviteActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout leftLayout;
    private TextView titleView;
    private EditText inviteEdit;
    private TextView saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_invite_activity);
        initAnalytics();
    }

    private void initAnalytics() {
        leftLayout = (LinearLayout) findViewById(R.id.id_left_linear);
        titleView = (TextView) findViewById(R.id.text_title);
        inviteEdit = (EditText) findViewById(R.id.id_name_edit);
        saveButton = (TextView) findViewById(R.id.id_save_button);

        // The save label is taken from the com.android.mc library's R rather than this app's R.
        saveButton.setText(getString(com.android.mc.R.string.save));
        titleView.setText(getString(R.string.invite_code));
        inviteEdit.setHint(getString(R.string.invite_code_hint));

        leftLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        setStatusBarColor(this, getResources().getColor(R.color.orange_ff6700));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_left_linear:
                finish();
                break;
            case R.id.id_save_button: // 保存绑定
                HashMap<String, String> map = new HashMap<>();
                // Trimmed before sending, so " ab " goes out as "ab"; an empty field is still
                // sent, as an empty string.
                final String inviteCode = inviteEdit.getText().toString().trim();
                map.put("inviteCode", inviteCode);
                new LessonApi(this).bindInviteCode(map, new Callback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        Logger.log("SSSS", "data==" + data);
                        try {
                            JSONObject object = new JSONObject(data);
                            if (object.getString("result").equals("success")) {
                                Intent intent = new Intent(PersonalInviteActivity.this, PersonalManageActivity.class);
                                // Reuses the value sent rather than re-reading the field, so text
                                // edited while the request was pending is not what gets returned.
                                intent.putExtra("code", inviteCode);
                                // setResult only hands this intent back to the caller, which has
                                // to check for 34952 as the result code; the class named in the
                                // intent is not started here.
                                setResult(34952, intent);
                                ToastUtil.show(PersonalInviteActivity.this,"邀请码绑定成功");
                                finish();
                            } else {
                                // The typed code is cleared before the server's message is shown.
                                inviteEdit.setText("");
                               ToastUtil.show(PersonalInviteActivity.this,object.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String errorEvent, String message) {
                        // Request errors log both strings and clear the field without showing any
                        // toast.
                        Logger.log("SSSS", "errorEvent==" + errorEvent);
                        Logger.log("SSSS", "message==" + message);
                        inviteEdit.setText("");
                    }
                });
                break;
        }
    }
}
