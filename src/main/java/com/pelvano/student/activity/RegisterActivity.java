/*
 * Both modes share one form and one flow. A send-code click posts the phone and the mode as
 * codeType. A submit click posts the phone, the code and the encoded password to the registration
 * or the reset endpoint. Every reply comes back through DataReceived, told apart by the tag
 * sendCode or submit. Only a successful submit ends the screen; failures show the server's message
 * and leave the form as it is.
 */
package com.pelvano.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.PasswordEncoder;
import com.pelvano.student.mobile.utils.ToastUtil;
import com.pelvano.student.network.ApiRequester;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 注册(type 0)和找回密码(type 1): 手机号、短信验证码、密码.
 * 成功后以1001返回, 带上username(手机号)和password(明文), 由登录页填入并登录.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A custom result code rather than RESULT_OK, so the caller must check for 1001.
     */
    public static final int RESULT_REGISTERED = 1001;

    private int type;
    private EditText phoneEdit, codeEdit, passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        // Any value other than 1, including a missing extra, runs the registration form.
        type = getIntent().getIntExtra("type", 0);
        ((TextView) findViewById(R.id.text_title)).setText(type == 1 ? "找回密码" : "注册");
        phoneEdit = (EditText) findViewById(R.id.id_phone_edit);
        codeEdit = (EditText) findViewById(R.id.id_code_edit);
        passwordEdit = (EditText) findViewById(R.id.id_password_edit);
        if (type == 1) {
            passwordEdit.setHint("请输入新密码");
        }
        findViewById(R.id.id_left_linear).setOnClickListener(this);
        findViewById(R.id.id_send_code).setOnClickListener(this);
        findViewById(R.id.id_submit_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The phone is read and trimmed for whichever button was clicked, before the switch.
        String phone = phoneEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.id_left_linear:
                finish();
                break;
            case R.id.id_send_code:
                if (phone.equals("")) {
                    ToastUtil.show(this, "请输入手机号");
                    break;
                }
                HashMap<String, String> codeParams = new HashMap<>();
                codeParams.put("mobileNo", phone);
                // The mode number goes out as codeType, so the code request names the same mode as
                // the form.
                codeParams.put("codeType", "" + type);
                new ApiRequester(this, "sendCode").requestForActivity("/message/sendVerifyCodeNoImg", codeParams);
                break;
            case R.id.id_submit_button:
                String code = codeEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                // All three fields must be non-empty after trimming, so input of only spaces
                // counts as empty.
                if (phone.equals("") || code.equals("") || password.equals("")) {
                    ToastUtil.show(this, "必填项不能为空");
                    break;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("mobileNo", phone);
                params.put("verifyCode", code);
                if (type == 1) {
                    // Only the encoded password is sent: a reset sends it as newPassword, and a
                    // registration sends it as password together with type STU.
                    params.put("newPassword", PasswordEncoder.encode(password));
                    new ApiRequester(this, "submit").requestForActivity("/person/setting/getNewPassword", params);
                } else {
                    params.put("password", PasswordEncoder.encode(password));
                    params.put("type", "STU");
                    new ApiRequester(this, "submit").requestForActivity("/user/register", params);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void DataReceived(String dataReceived, String CallbackTag) {
        try {
            JSONObject object = new JSONObject(dataReceived);
            boolean ok = "success".equals(object.optString("result"));
            // A code reply only shows a toast, whatever its result.
            if ("sendCode".equals(CallbackTag)) {
                ToastUtil.show(this, ok ? "验证码已发送" : object.optString("message"));
            } else if (ok) {
                ToastUtil.show(this, type == 1 ? "密码已重置" : "注册成功");
                Intent intent = new Intent();
                // The fields are read again here and trimmed the same way as at submit time.
                intent.putExtra("username", phoneEdit.getText().toString().trim());
                intent.putExtra("password", passwordEdit.getText().toString().trim());
                setResult(RESULT_REGISTERED, intent);
                finish();
            } else {
                ToastUtil.show(this, object.optString("message"));
            }
        } catch (Exception e) {
            // Unparseable replies end here, as does any other exception during handling.
            ToastUtil.show(this, "请求失败");
        }
    }

    @Override
    public void DataReceivedFailed(String CallbackTag) {
        ToastUtil.show(this, "请求失败");
    }
}
