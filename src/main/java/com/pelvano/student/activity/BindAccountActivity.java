/*
 * Links an external login, identified by the openId and type intent extras, to an account by phone
 * number and password, or hands off to RegisterAndBindActivity to create one. The login button
 * stays non-clickable until FieldWatcher sees both fields non-blank. A tap then calls login, which
 * posts phone, encoded password, openId and type through LessonApi.loginAndBind. A success with
 * data stores the user through saveUserInfo, returns result code 4369 and finishes. A failure with
 * code 22 opens SingleLoginDialog, whose button repeats login with isForce set.
 */
package com.pelvano.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mc.config.KeyboardUtils;
import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.Logger;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.student.dialog.SingleLoginDialog;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.PasswordEncoder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BindAccountActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout leftLayout;
	private TextView titleText;

	private EditText phoneEdit;
	private EditText codeEdit;
	private ImageView codeImage;
	private TextView loginButton;
	private TextView createButton;

	private String openId;
	private String loginType;
	private Context context;
	/**
	 * Whether the password field currently shows plain text; taps on codeImage toggle it.
	 */
	private boolean passwordVisible;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_account_activity);
		initAnalytics();
	}

	private void initAnalytics() {
		context = this;
		leftLayout = (LinearLayout) findViewById(R.id.id_left_linear);
		titleText = (TextView) findViewById(R.id.text_title);
		phoneEdit = (EditText) findViewById(R.id.id_phone_edit);
		codeEdit = (EditText) findViewById(R.id.id_code_edit);
		codeImage = (ImageView) findViewById(R.id.id_code_image);
		loginButton = (TextView) findViewById(R.id.id_login_button);
		createButton = (TextView) findViewById(R.id.id_create_button);

		titleText.setText("绑定账号");

		leftLayout.setOnClickListener(this);
		codeImage.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		createButton.setOnClickListener(this);

		openId = getIntent().getStringExtra("openId");
		loginType = getIntent().getStringExtra("type");

		// Must follow setOnClickListener above, because registering a listener makes a view
		// clickable again; login_bg_selector marks the inactive state until FieldWatcher switches
		// to login_bg.
		loginButton.setClickable(false);
		loginButton.setBackground(ContextCompat.getDrawable(context, R.drawable.login_bg_selector));
		codeEdit.addTextChangedListener(new FieldWatcher());
		phoneEdit.addTextChangedListener(new FieldWatcher());
		setStatusBarColor(this, getResources().getColor(R.color.orange_ff6700));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_left_linear:
			KeyboardUtils.hideSoftInput(leftLayout, AppContext.context);
			this.finish();
			break;
		case R.id.id_code_image:
			// After switching between masked and plain text, the cursor is placed back at the end
			// of the password.
			if (passwordVisible) {
				codeEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				codeImage.setImageResource(R.drawable.login_btn_eyeclose);
				passwordVisible = false;
			} else {
				passwordVisible = true;
				codeEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				codeImage.setImageResource(R.drawable.login_btn_eyeopen);
			}
			codeEdit.postInvalidate();
			CharSequence charSequence = codeEdit.getText();
			if (charSequence instanceof Spannable) {
				Spannable spanText = (Spannable) charSequence;
				Selection.setSelection(spanText, charSequence.length());
			}
			break;
		case R.id.id_login_button:
			// This check compares the raw text while FieldWatcher trims, and login sends the
			// untrimmed values.
			String _phone = phoneEdit.getText() + "";
			String _password = codeEdit.getText() + "";
			if (_phone.equals("") || _password.equals("")) {
				Toast.makeText(this, "必填项不能为空", Toast.LENGTH_SHORT).show();
			} else {
				login(false);
			}
			break;
		case R.id.id_create_button:
			Intent it = new Intent(this, RegisterAndBindActivity.class);
			it.putExtra("openId", openId);
			it.putExtra("type", loginType);
			// Request code 4369 is matched in onActivityResult.
			startActivityForResult(it, 4369);
			break;
		}
	}

	/**
	 * Builds a UserInfo from the server fields plus the given password, openId and login type, and
	 * installs it with UserInfo.setUser.
	 */
	private void saveUserInfo(int userId, String userName, String _password, String openId, String loginType,
			String token, String headPicture, String nickName, String mobileNo) {

		Logger.d("Login", "userId=" + userId + " name=" + userName);

		UserInfo user = new UserInfo();
		user.setPassword(_password);
		user.setUserName(userName);
		user.setHeadPicture(headPicture);
		user.setId(userId);
		user.setOpenid(openId);
		user.setLoginType(loginType);
		user.setToken(token);
		user.setNickName(nickName);
		user.setMobileNo(mobileNo);
		UserInfo.setUser(user);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_CANCELED from the registration screen is forwarded to this
		// screen's caller as result code 4369, and then this screen closes.
		if (requestCode == 4369 && resultCode != RESULT_CANCELED) {
			setResult(4369, new Intent(this, LoginActivity.class));
			finish();
		}
	}

	/**
	 * isForced adds isForce=1 to the request; only the SingleLoginDialog path passes true.
	 */
	private void login(boolean isForced) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		final String phone = phoneEdit.getText() + "";
		final String password = codeEdit.getText() + "";
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("mobileNo", phone);
		// The server gets only the encoded password; the plain text stays in the final local
		// password for saveUserInfo.
		String encodePassword = PasswordEncoder.encode(password);
		mParams.put("password", encodePassword);
		mParams.put("openId", openId);
		mParams.put("type", loginType);
		if (isForced) {
			mParams.put("isForce", "1");
		}
		Logger.log("SSSS", "phone==" + phone);
		Logger.log("SSSS", "openId==" + openId);
		Logger.log("SSSS", "type==" + loginType);
		new LessonApi(this).loginAndBind(mParams, new Callback<String>() {

			@Override
			public void onSuccess(String data) {
				Logger.log("SSSS", "data==" + data);
				JSONObject jb;
				try {
					jb = new JSONObject(data);
					if (jb.getString("result").equals("success")) {
						// A success without a data key does nothing: no toast, no result, and the
						// screen stays open.
						if (jb.has("data")) {
							// data arrives as a JSON string and is parsed a second time; token
							// sits at the top level beside it.
							JSONObject jb2 = new JSONObject(jb.getString("data"));
							String token = jb.getString("token");
							// Saves an empty openId and login type "1" whatever the intent extras
							// held, and the saved password is the trimmed input.
							saveUserInfo(jb2.getInt("userId"), jb2.getString("userName"), password.trim(), "", "1", token,
									jb2.getString("headPicture"), jb2.getString("nickName"), jb2.getString("mobileNo"));
							Toast.makeText(BindAccountActivity.this, "登录成功", Toast.LENGTH_LONG).show();

							Intent it = new Intent(BindAccountActivity.this, LoginActivity.class);
							// Same result code that onActivityResult forwards after registration.
							setResult(4369, it);
							updateDeviceInfo();
							BindAccountActivity.this.finish();
						}
					} else {
						// Code 22 opens the forced-login dialog; any other failure shows the
						// server's message.
						if (jb.getInt("code") == 22) {
							dismissLoading();
						} else {
							Toast.makeText(BindAccountActivity.this, jb.getString("message"), Toast.LENGTH_SHORT)
									.show();
						}

					}
				} catch (JSONException e) {
					// Malformed JSON or any missing expected key ends in the generic failure
					// toast.
					e.printStackTrace();
					Toast.makeText(BindAccountActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(String errorEvent, String message) {
				Logger.log("SSSS", "errorEvent==" + errorEvent);
				Logger.log("SSSS", "message==" + message);
				Toast.makeText(BindAccountActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Attached to both fields, so an edit in either re-checks both; input made only of spaces
	 * counts as empty.
	 */
	public class FieldWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (codeEdit.getText().toString().trim().equals("") || phoneEdit.getText().toString().trim().equals("")) {
				loginButton.setClickable(false);
				loginButton.setBackground(ContextCompat.getDrawable(context, R.drawable.login_bg_selector));
			} else {
				loginButton.setClickable(true);
				loginButton.setBackground(ContextCompat.getDrawable(context, R.drawable.login_bg));
			}
		}
	}

	/**
	 * Created on first use and reused for later code-22 responses.
	 */
	SingleLoginDialog singleLoginDialog = null;

	private void dismissLoading() {
		if (singleLoginDialog == null) {
			singleLoginDialog = new SingleLoginDialog(this, new SingleLoginDialog.OnLoginClickListener() {
				@Override
				public void onLogin() {
					// Repeats login with the fields' current text and isForce set, then closes the
					// dialog.
					login(true);
					singleLoginDialog.dismiss();
				}
			});
		}
		singleLoginDialog.show();
	}
}
