/*
 * Password check shown before the phone change: the user enters the current password, which the
 * eye icon shows or masks, and taps next. verifyPassword sends the encoded password through
 * setReminder; a "success" result opens PersonChangePhoneActivity and closes this screen, and any
 * other result shows a wrong-password toast.
 */
package com.pelvano.student.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.library.core.Logger;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.PasswordEncoder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonPWConfirmActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout backLayout;
    private TextView titleText;
    private EditText passwordEdit;
    private ImageView eyeImage;
    private TextView nextButton;
    /**
     * Request map reused for each verification, cleared before use.
     */
    private HashMap<String,String> params;
    /**
     * Starts true; each eye tap flips it together with the field's transformation and the icon.
     */
    private boolean passwordHidden = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_pw_confirm_activity);
        initView();
    }


    private void initView() {
        params = new HashMap<>();
        backLayout = (LinearLayout) findViewById(R.id.id_left_linear);
        titleText = (TextView) findViewById(R.id.text_title);
        passwordEdit = (EditText) findViewById(R.id.id_pw_edit);
        eyeImage = (ImageView) findViewById(R.id.id_right_image);
        nextButton = (TextView) findViewById(R.id.id_next_button);

        titleText.setText(getResources().getString(R.string.person_pw_confirm));

        backLayout.setOnClickListener(this);
        eyeImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        setStatusBarColor(this,getResources().getColor(R.color.orange_ff6700));

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.id_left_linear:
                finish();
                break;
            case R.id.id_right_image:
                // When shown, switch back to masking with the closed-eye icon; otherwise show
                // plain text through HideReturnsTransformationMethod, which only hides line
                // breaks.
                if(!passwordHidden){
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eyeImage.setImageResource(R.drawable.login_btn_eyeclose);
                    passwordHidden = true;
                }else{
                    passwordHidden = false;
                    passwordEdit.setTransformationMethod( HideReturnsTransformationMethod.getInstance());
                    eyeImage.setImageResource(R.drawable.login_btn_eyeopen);
                }
                passwordEdit.postInvalidate();
                //切换后将EditText光标置于末尾
                CharSequence charSequence = passwordEdit.getText();
                // An EditText's text is normally an Editable, which implements Spannable, so the
                // cast guard normally passes.
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            case R.id.id_next_button:
                // Appending "" always yields a String, so only the empty check has effect.
                String password = passwordEdit.getText() + "";
                if(password.equals("") || password == null){
                    Toast.makeText(this,"密码不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                verifyPassword(password);
                break;
            default:
                break;
        }
    }

    private void verifyPassword(String password) {

            params.clear();
            // The encoded form from PasswordEncoder is sent, not the typed text.
            params.put("password", PasswordEncoder.encode(password));
            new LessonApi(this).setReminder(params, new Callback<String>() {

                @Override
                public void onSuccess(String response) {
                    try {
                        // Logs the raw response for debugging.
                        Logger.log("SSSS","data=="+response);
                        JSONObject jsonObject = new JSONObject(response);
                        if(jsonObject.getString("result").equals("success")){
                            // Finishing after starting the next screen means going back from the
                            // phone change doesn't return here.
                            startActivity(new Intent(PersonPWConfirmActivity.this,PersonChangePhoneActivity.class));
                            finish();
                        }else{
                            Toast.makeText(PersonPWConfirmActivity.this,"密码错误",Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A malformed response is only printed; no toast appears.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String errorEvent, String message) {
                    // Request errors are only logged; the user sees nothing.
                    Logger.log("SSSS","errorEvent=="+errorEvent);
                    Logger.log("SSSS","message=="+message);

                }
            });

    }

}
