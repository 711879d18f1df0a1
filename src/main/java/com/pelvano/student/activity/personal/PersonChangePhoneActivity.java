/*
 * Screen for changing the account's phone number: the user types a new number, requests a
 * verification code, then submits the number and the code. A text watcher makes the get-code
 * button clickable only when the field holds 11 characters. A valid tap stores the number in
 * mobileNo and calls sendVerifyCode; success starts a background thread that counts down once a
 * second while updating the button on the UI thread, and CountdownHandler then resets the button
 * and sets countdown back to 60, the value onClick requires before it sends another request. On a
 * "success" submit result, the cached user's number is updated and an event carrying the new
 * credentials is posted before the screen closes.
 */
package com.pelvano.student.activity.personal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mc.config.AppInfo;
import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.event.EventBusHelper;
import com.pelvano.event.KeyValue;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.library.core.AppContext;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonChangePhoneActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout leftLayout;
    private TextView titleText;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView getCodeText;
    private TextView submitButton;

    private CountdownHandler handler;
    /**
     * Set in onDestroy and read by the countdown thread; volatile so that thread sees the change
     * and stops updating a destroyed screen.
     */
    private volatile boolean destroyed = false;

    /**
     * Seconds left in the resend countdown; 60 means no countdown is running, and only then does a
     * get-code tap send a request.
     */
    int countdown = 60;
    /**
     * Number the code was requested for; empty until a code request or a submit fills it, and
     * reused by the submit so the server gets that same number.
     */
    private String mobileNo = "";
    /**
     * Request map reused by the submit call, cleared before each use.
     */
    private HashMap<String, String> params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_change_phone_activity);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Setting the flag makes the countdown loop exit at its next check and skip the final
        // handler message.
        destroyed = true;
        super.onDestroy();
    }


    private void initView() {
        // Created on the main thread, so the handler's messages run there and may touch views.
        handler = new CountdownHandler();
        params = new HashMap<>();
        leftLayout = (LinearLayout) findViewById(R.id.id_left_linear);
        titleText = (TextView) findViewById(R.id.text_title);
        phoneEdit = (EditText) findViewById(R.id.id_phone_edit);
        codeEdit = (EditText) findViewById(R.id.id_code_edit);
        getCodeText = (TextView) findViewById(R.id.id_get_code_text);
        submitButton = (TextView) findViewById(R.id.id_submit_button);

        titleText.setText(getResources().getString(R.string.person_change_phone));

        leftLayout.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Starts non-clickable because the phone field is empty; the watcher enables it once the
        // field is 11 characters long.
        getCodeText.setClickable(false);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Measures the whole field, not the changed span: 10 characters keeps the button
                // grey and non-clickable, 11 makes it orange and clickable.
                int l = (phoneEdit.getText() + "").length();
                // Lengths above 11 match neither branch, so the button keeps whatever state it had
                // at 11.
                if(l == 11){
                    getCodeText.setBackground(getResources().getDrawable(R.drawable.btn_bg_code_select));
                    getCodeText.setTextColor(getResources().getColor(R.color.orange_ff6700));
                    getCodeText.setClickable(true);
                }else if(l < 11){
                    getCodeText.setBackground(getResources().getDrawable(R.drawable.btn_bg_code));
                    getCodeText.setTextColor(getResources().getColor(R.color.check_courseware));
                    getCodeText.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        setStatusBarColor(this,getResources().getColor(R.color.orange_ff6700));
        phoneEdit.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.id_left_linear:
                finish();
                break;
            case R.id.id_get_code_text:
                // Taps during a running countdown, when countdown is below 60, are ignored.
                if(countdown == 60){
                    if(AppInfo.isValidPhoneNumber(phoneEdit.getText().toString())){
                        // Disabled at once so repeat taps can't send a second request before the
                        // response; it is re-enabled on error or when the countdown ends.
                        getCodeText.setEnabled(false);
                        mobileNo = "" + phoneEdit.getText().toString().trim();
                        requestVerifyCode();
                    }else{
                        Toast.makeText(this,"手机号码不正确！",Toast.LENGTH_LONG).show();
                    }

                }
                break;
            case R.id.id_submit_button:
                // Appending "" turns each Editable into a String for the emptiness check.
                if((phoneEdit.getText()+"").equals("") || (codeEdit.getText()+"").equals("")){
                    Toast.makeText(this,"必填项不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                // If no code was requested on this screen, the number is taken from the field at
                // submit time.
                if(mobileNo.equals(""))
                {
                    mobileNo += phoneEdit.getText();
                }

                params.clear();
                params.put("newMobileNo",mobileNo);
                params.put("verifyCode",codeEdit.getText() + "");
                new LessonApi(this).cancelReminder(params,new Callback<String>(){

                    @Override
                    public void onSuccess(String data) {
                        JSONObject  jsonObject =null;
                        try {
                            jsonObject = new JSONObject(data);
                            // The response is parsed as JSON, and only a result of "success"
                            // counts; otherwise the server's message field is shown.
                            if(jsonObject.getString("result").equals("success")){
                                UserInfo.getUser().setMobileNo(mobileNo+"");
                                // The event value is a brace-wrapped string pairing userName with
                                // the new number and passWord with the stored password, posted
                                // under the key "10000" for whichever subscriber handles it.
                                String s = "{userName:"+mobileNo.toString()+",passWord:"+UserInfo.getUser().getPassword().toString().trim()+"}";
                                EventBusHelper.post(new KeyValue("10000",s));
                                Toast.makeText(PersonChangePhoneActivity.this,"修改手机号成功",Toast.LENGTH_SHORT).show();
                                finish();
                            }else{
                                Toast.makeText(PersonChangePhoneActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A malformed response is only printed; the user sees no message.
                            e.printStackTrace();
                        }

                    }

                    // A failed submit leaves the screen unchanged, with no feedback.
                    @Override
                    public void onError(String errorEvent, String message) {

                    }
                });

                break;
            default:
                break;
        }
    }


    private void requestVerifyCode() {
        getCodeText.setEnabled(false);
        HashMap<String, String> params = new HashMap<>();
        params.put("mobileNo", mobileNo);
        // The request carries the number, a codeType of "2" and the device serial.
        params.put("codeType", "2");
        params.put("deviceNum", AppInfo.getDeviceSerial());
        new LessonApi(AppContext.context).sendVerifyCode(params, new Callback<String>() {

            @Override
            public void onSuccess(String response) {
                // An empty response starts no countdown, and the button stays disabled.
                if (response.equals("")) return;
                startCountdown();
                Toast.makeText(PersonChangePhoneActivity.this, "验证码发送成功！", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(String errorEvent, String message) {
                // Re-enabling lets the user retry; countdown is still 60, so the next tap is
                // accepted.
                getCodeText.setEnabled(true);
                Toast.makeText(PersonChangePhoneActivity.this, "验证码发送失败！", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void startCountdown(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Post-decrement tests the old value: from 60 the body runs 60 times, showing 59
                // down to 0, and the last test leaves countdown at -1 until the handler resets it
                // to 60.
                while(!destroyed && countdown-- > 0){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getCodeText.setText(countdown + "S重新发送");
                            getCodeText.setBackground(getResources().getDrawable(R.drawable.btn_bg_code));
                            getCodeText.setTextColor(getResources().getColor(R.color.check_courseware));
                        }

                    });

                    // One-second pause per tick; any interruption is ignored and the loop
                    // continues.
                    try {Thread.sleep(1000);}catch(Exception e){}
                }

                // The reset goes through the main-thread handler, so it runs on the UI thread.
                if(!destroyed) handler.sendEmptyMessage(0x1111);
            }
        }).start();
    }

    /**
     * Restores the button's text, style and enabled state, and sets countdown to 60 so that a new
     * code request is allowed.
     */
    class CountdownHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            getCodeText.setText("重发验证码");
            getCodeText.setEnabled(true);
            getCodeText.setBackground(getResources().getDrawable(R.drawable.btn_bg_code_select));
            getCodeText.setTextColor(getResources().getColor(R.color.orange_ff6700));
            countdown = 60;
        }
    }
}
