/*
 * Changes the signed-in user's password after checking the three fields locally. Each field has an
 * eye icon that switches it between masked and plain text and tracks its state in a boolean. The
 * confirm button checks the fields, fills the shared requestParams with the encoded old and new
 * passwords, and then sends them through LessonApi.uploadHomework. On a "success" response, the
 * stored UserInfo and the saved session are updated with the new password and the screen closes.
 * Otherwise a toast shows the server message or a generic failure text.
 */
package com.pelvano.student.activity.personal;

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
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.PasswordEncoder;
import com.pelvano.student.mobile.utils.UserSessionStore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonChangePWActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout backLayout;
    private TextView titleText;
    private EditText currentPwEdit,newPwEdit,confirmPwEdit;
    private ImageView currentEyeImage,newEyeImage,confirmEyeImage;
    private TextView confirmButton;

    /**
     * Each flag is true while its field shows plain text. All three start false, matching the
     * masked fields.
     */
    private boolean currentVisible,newVisible,confirmVisible;

    //请求参数
    private HashMap<String, String> requestParams;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_change_pw_activity);
        initAnalytics();
    }

    /**
     * Also sets the title text and the status bar colour.
     */
    private void initAnalytics(){
        requestParams = new HashMap<>();

        backLayout = (LinearLayout)findViewById(R.id.id_left_linear);
        titleText = (TextView)findViewById(R.id.text_title);
        currentPwEdit = (EditText)findViewById(R.id.id_current_pw_edit);
        newPwEdit = (EditText)findViewById(R.id.id_new_pw_edit);
        confirmPwEdit = (EditText)findViewById(R.id.id_confirm_pw_edit);
        currentEyeImage = (ImageView)findViewById(R.id.id_current_right_image);
        newEyeImage = (ImageView)findViewById(R.id.id_new_right_image);
        confirmEyeImage = (ImageView)findViewById(R.id.id_confirm_right_image);
        confirmButton = (TextView)findViewById(R.id.id_confirm_button);

        titleText.setText("密码修改");



        backLayout.setOnClickListener(this);
        currentEyeImage.setOnClickListener(this);
        newEyeImage.setOnClickListener(this);
        confirmEyeImage.setOnClickListener(this);
        confirmButton.setOnClickListener(this);


        setStatusBarColor(this, getResources().getColor(R.color.orange_ff6700));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_left_linear:
                finish();
                break;
            case R.id.id_current_right_image:
                // From visible, switches back to masking and the closed-eye icon. From masked,
                // shows plain text and the open-eye icon. The other two eye cases follow the same
                // steps for their own fields.
                if(currentVisible){
                    currentPwEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    currentEyeImage.setImageResource(R.drawable.login_btn_eyeclose);
                    currentVisible = false;
                }else{
                    currentVisible = true;
                    currentPwEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    currentEyeImage.setImageResource(R.drawable.login_btn_eyeopen);
                }
                // Changing the transformation method can move the cursor, so the selection is set
                // back to the end of the text.
                currentPwEdit.postInvalidate();
                CharSequence charCurrent =  currentPwEdit.getText();
                if (charCurrent instanceof Spannable) {
                    Spannable spanText = (Spannable) charCurrent;
                    Selection.setSelection(spanText, charCurrent.length());
                }
                break;
            case R.id.id_new_right_image:
                if(newVisible){
                    newPwEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newEyeImage.setImageResource(R.drawable.login_btn_eyeclose);
                    newVisible = false;
                }else{
                    newVisible = true;
                    newPwEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newEyeImage.setImageResource(R.drawable.login_btn_eyeopen);
                }
                newPwEdit.postInvalidate();
                CharSequence charNew =  newPwEdit.getText();
                if (charNew instanceof Spannable) {
                    Spannable spanText = (Spannable) charNew;
                    Selection.setSelection(spanText, charNew.length());
                }
                break;
            case R.id.id_confirm_right_image:
                if(confirmVisible){
                    confirmPwEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmEyeImage.setImageResource(R.drawable.login_btn_eyeclose);
                    confirmVisible = false;
                }else{
                    confirmVisible = true;
                    confirmPwEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmEyeImage.setImageResource(R.drawable.login_btn_eyeopen);
                }
                confirmPwEdit.postInvalidate();
                CharSequence charConfirm =  confirmPwEdit.getText();
                if (charConfirm instanceof Spannable) {
                    Spannable spanText = (Spannable) charConfirm;
                    Selection.setSelection(spanText, charConfirm.length());
                }
                break;
            case R.id.id_confirm_button:
                // The old password is not trimmed but the new and confirm values are. A current
                // password made only of spaces therefore passes the empty check, while a new
                // password of spaces does not.
                String oldPw = currentPwEdit.getText()+"";
                String newPw = newPwEdit.getText().toString().trim()+"";
                String confirmPw = confirmPwEdit.getText().toString().trim()+"";
                if(oldPw.equals("") || newPw.equals("") || confirmPw.equals("")){
                    Toast.makeText(this, getString(R.string.pw_not_null),Toast.LENGTH_SHORT).show();
                }else{
                    // The comparison uses trimmed values. For example, " abc " and "abc" both
                    // become "abc" and match.
                    if(newPw.equals(confirmPw)){
                        requestParams.clear();
                        // Only the encoded forms go into the request. requestParams is cleared
                        // first so that no earlier values are carried over.
                        requestParams.put("oldPassword",PasswordEncoder.encode(oldPw));
                        requestParams.put("newPassword",PasswordEncoder.encode(newPw));
                        dismissLoading();
                    }else{
                        Toast.makeText(this, getString(R.string.new_pw_difference),Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    private void dismissLoading(){
        // Sends the parameters prepared in onClick, so this must run only after they are filled.
        LessonApi lessonApi = new LessonApi(this);
        lessonApi.uploadHomework(requestParams, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                Logger.log("SSSS","data=="+data);
                try {
                    JSONObject rootJson = new JSONObject(data);
                    if(rootJson.getString("result").equals("success")){
                        Toast.makeText(PersonChangePWActivity.this, "修改成功",Toast.LENGTH_SHORT).show();
                        // The new password is read from the field again at response time and
                        // trimmed, rather than taken from the value that was sent. The session
                        // save reuses every other stored user field and passes "" in its fourth
                        // argument.
                        UserInfo.getUser().setPassword(newPwEdit.getText().toString().trim());

                        UserSessionStore.saveUserInfo(UserInfo.getUser().getId(), UserInfo.getUser().getUserName(),
                                newPwEdit.getText().toString().trim(), "", UserInfo.getUser().getLoginType(),
                                UserInfo.getUser().getToken(),UserInfo.getUser().getHeadPicture(),UserInfo.getUser().getNickName(),
                                UserInfo.getUser().getMobileNo(),UserInfo.getUser().getUseRealName());
                        finish();
                    }else{
                        // A non-success result shows the server's "message" text and keeps the
                        // screen open for another try.
                        Toast.makeText(PersonChangePWActivity.this, rootJson.getString("message"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that cannot be parsed shows the same toast as a failed request.
                    Toast.makeText(PersonChangePWActivity.this, "修改密码异常",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String errorEvent, String message) {
                // Both error values are logged before the generic failure toast is shown. The
                // screen stays open.
                Logger.log("SSSS","errorEvent=="+errorEvent);
                Logger.log("SSSS","message=="+message);
                Toast.makeText(PersonChangePWActivity.this, "修改密码异常",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
