/*
 * Lets the user change their password. btn_ok copies the three input fields into the st_* fields
 * and checks them locally. Only if every check passes does it show a blocking progress dialog and
 * call PwdModify, which sends the user name with MD5 hashes of the old and new passwords. The
 * reply handler always dismisses the dialog. On success it shows the server's message and, if the
 * JSON success flag is true, closes the screen shortly afterwards.
 */
package com.pelvano.student.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelvano.libs.ucpaas.common.JsonMap;
import com.pelvano.libs.ucpaas.common.JsonParser;
import com.pelvano.student.mobile.MyActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.libs.ucpaas.utils.Md5Utils;
import com.pelvano.student.mobile.utils.MyToast;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * 修改密码
 */
public class ChangePassWordActivity extends MyActivity {

    /**
     * Filled by ViewUtils.inject in onCreate; they stay null until then.
     */
    @ViewInject(R.id.change_pwd_edit_old_pwd)
    private EditText edit_old_pwd;
    @ViewInject(R.id.change_pwd_edit_new_pwd)
    private EditText edit_new_pwd;
    @ViewInject(R.id.change_pwd_edit_confirm_pwd)
    private EditText edit_confirm_pwd;

    /**
     * A snapshot of the field text taken on each OK tap; PwdModify reads these, so it only gives
     * meaningful values after btn_ok has filled them.
     */
    private String st_old_pwd;
    private String st_new_pwd;
    private String st_confirm_pwd;

    /**
     * Created on the first showProgressDialog call and reused for every later request.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pwd_activity);
        ViewUtils.inject(this);
        initActivityTitle(R.string.changepwd_title, true);
    }
    @OnClick(R.id.change_pwd_btn_ok)
    public void btn_ok (View view){
        st_old_pwd     =edit_old_pwd    .getText().toString();
        st_new_pwd     =edit_new_pwd    .getText().toString();
        st_confirm_pwd =edit_confirm_pwd.getText().toString();

        // The checks run in order (old, new, confirmation), so only the first empty field is
        // reported.
        if(isTextEmpty(st_old_pwd)){
            MyToast.showToast(this, R.string.changepwd_toast_oldpwd_null);
            return;
        }
        if(isTextEmpty(st_new_pwd)){
            MyToast.showToast(this, R.string.changepwd_toast_newpwd_null);
            return;
        }
        if(isTextEmpty(st_confirm_pwd)){
            MyToast.showToast(this, R.string.changepwd_toast_confirmpwd_null);
            return;
        }
        // Example: a new password "abc" with confirmation "abd" shows the mismatch toast and sends
        // no request.
        if(!st_new_pwd.equals(st_confirm_pwd)){
            MyToast.showToast(this, R.string.changepwd_toast_confirmpwd_error);
            return;
        }
        // The dialog is not cancelable, so it stays on screen until one of the response callbacks
        // dismisses it.
        showProgressDialog("正在修改密码。。。");
        PwdModify();
    }
/**
 * 修改密码
 */
@SuppressWarnings("unchecked")
private void  PwdModify(){

    HashMap<String, Object> m = new HashMap<String, Object>();
    m.put("userName", getMyApplication().getUserName());
    m.put("oldPassword", Md5Utils.md5(st_old_pwd.getBytes()));
    // The confirmation text is hashed as the new password; the equality check above guarantees it
    // matches st_new_pwd.
    m.put("newPassword", Md5Utils.md5(st_confirm_pwd.getBytes()));

    // The parameter map and handler go to the shared HTTP helper; exactly one of the two callbacks
    // below runs when the request ends.
    myAsyncHttpClient.asyHttp_GET("http://www.tutoring-service.example:8080/utils/user/app/changePassword?",m,	new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statuCode, Header[] arg1, byte[] arg2) {
            // The dialog is dismissed first, so it closes whatever the reply body contains.
            dialogDismiss();
            String  data = new String(arg2);
            Log.d(TAG, String.format(getString(R.string.tojson),statuCode ,data));
            JsonMap<String, Object>   mp	= JsonParser.parse(data);
            // The server's msg is shown on both outcomes; the empty-string concatenation
            // guarantees a String is passed.
            MyToast.showToast(ChangePassWordActivity.this, mp.getStringNoNull("msg")+"");
            // Only a true success flag closes the screen; finish runs 300 ms later on the thread
            // that created this Handler.
            if(mp.getBoolean("success")){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ChangePassWordActivity.this.finish();
                    }
                }, 300);
            }

                             }

        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable e) {
            // A failed request only hides the dialog, with no toast, and the fields keep their
            // text for another try.
            dialogDismiss();
        }
    });

}

    private void dialogDismiss() {
        if(mProgressDialog!=null){
            mProgressDialog.dismiss();
        }
    }
    /**
     * An already shown dialog is dismissed before it is reconfigured and shown again, so repeated
     * calls reuse one dialog.
     */
    private void showProgressDialog(String msg) {
        if(mProgressDialog==null){
            mProgressDialog = new ProgressDialog(this);
        }else{
            mProgressDialog.dismiss();
        }
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }
}
