/*
 * Reuses the registration layout with a fixed title and keeps openId and type from the starting
 * intent to send with the submit. Send-code and submit clicks each post one request, and
 * DataReceived tells the replies apart by tag. A successful submit stores the session through
 * UserSessionStore, runs updateDeviceInfo and closes with result 4369; any other reply shows a
 * toast and keeps the form open.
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
import com.pelvano.student.mobile.utils.UserSessionStore;
import com.pelvano.student.network.ApiRequester;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 第三方登录(QQ/微信)时注册新账号并绑定openId: 手机号、短信验证码、密码.
 * 成功后保存登录用户, 以4369返回.
 */
public class RegisterAndBindActivity extends BaseActivity implements View.OnClickListener {

    private String openId, loginType;
    private EditText phoneEdit, codeEdit, passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        openId = getIntent().getStringExtra("openId");
        // The login kind is sent back unchanged as the type parameter on submit.
        loginType = getIntent().getStringExtra("type");
        ((TextView) findViewById(R.id.text_title)).setText("注册并绑定");
        phoneEdit = (EditText) findViewById(R.id.id_phone_edit);
        codeEdit = (EditText) findViewById(R.id.id_code_edit);
        passwordEdit = (EditText) findViewById(R.id.id_password_edit);
        findViewById(R.id.id_left_linear).setOnClickListener(this);
        findViewById(R.id.id_send_code).setOnClickListener(this);
        findViewById(R.id.id_submit_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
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
                // codeType is always 0 here, the same value RegisterActivity sends in registration
                // mode.
                codeParams.put("codeType", "0");
                new ApiRequester(this, "sendCode").requestForActivity("/message/sendVerifyCodeNoImg", codeParams);
                break;
            case R.id.id_submit_button:
                String code = codeEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                // All three fields must be non-empty after trimming.
                if (phone.equals("") || code.equals("") || password.equals("")) {
                    ToastUtil.show(this, "必填项不能为空");
                    break;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("mobileNo", phone);
                params.put("verifyCode", code);
                // The password is encoded before sending; openId and loginType go along as given,
                // so a missing extra puts null in the map.
                params.put("password", PasswordEncoder.encode(password));
                params.put("openId", openId);
                params.put("type", loginType);
                new ApiRequester(this, "submit").requestForActivity("/user/loginRegisterAndBind", params);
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
            if ("sendCode".equals(CallbackTag)) {
                ToastUtil.show(this, ok ? "验证码已发送" : object.optString("message"));
            } else if (ok) {
                // data is read as text and parsed again into its own object; a missing userId
                // makes getInt throw, which ends in the 请求失败 toast.
                JSONObject data = new JSONObject(object.getString("data"));
                // The token comes from the top-level reply, not from data, and the stored password
                // is the trimmed text from the form.
                UserSessionStore.saveUserInfo(data.getInt("userId"), data.optString("userName"),
                        passwordEdit.getText().toString().trim(), openId, loginType, object.optString("token"),
                        data.optString("headPicture"), data.optString("nickName"), data.optString("mobileNo"), null);
                // The device update runs only after the session has been saved.
                updateDeviceInfo();
                ToastUtil.show(this, "登录成功");
                // The intent's LoginActivity class does not start anything; it only travels back
                // to the caller with result 4369.
                setResult(4369, new Intent(this, LoginActivity.class));
                finish();
            } else {
                ToastUtil.show(this, object.optString("message"));
            }
        } catch (Exception e) {
            // Parse errors and missing fields both end here.
            ToastUtil.show(this, "请求失败");
        }
    }

    @Override
    public void DataReceivedFailed(String CallbackTag) {
        ToastUtil.show(this, "请求失败");
    }
}
