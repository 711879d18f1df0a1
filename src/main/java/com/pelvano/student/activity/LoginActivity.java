/*
 * Runs the student login screen: it binds the form views, fills them from the cached user or from
 * launch extras, and enables the login button only while both fields hold non-blank text. Three
 * routes reach the server: phone plus encoded password through loginWithPassword, QQ or WEIXIN
 * authorization through the share SDK feeding thirdPartyLogin, and, in partner mode, an OAuth
 * password grant in dismissLoading whose openid also feeds thirdPartyLogin. A server code 22 on
 * either route opens one shared dialog that retries with isForce=1. openid, loginType and
 * thirdPartyParams carry state from the authorization step to the login request and the bind
 * screens.
 */
package com.pelvano.student.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mc.app.AppContext;
import com.android.mc.config.AppInfo;
import com.android.mc.config.KeyboardUtils;
import com.android.mc.util.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.event.EventBusHelper;
import com.pelvano.event.KeyValue;
import com.pelvano.libs.ucpaas.common.AgoraConfig;
import com.pelvano.libs.ucpaas.utils.PreferenceStore;
import com.pelvano.library.core.Logger;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.network.PingService;
import com.pelvano.stats.StatisticsManager;
import com.pelvano.student.dialog.FamilyHintDialog;
import com.pelvano.student.dialog.IdentityDialog;
import com.pelvano.student.dialog.SingleLoginDialog;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.PasswordEncoder;
import com.pelvano.student.mobile.utils.ToastUtil;
import com.pelvano.student.mobile.utils.UserSessionStore;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the callback target for the identity and family-hint
 * dialogs, which finish the password login once the user picks an identity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, FamilyHintDialog.OnFamilyHintListener, IdentityDialog.OnIdentitySelectListener {
    TextView titleView;
    EditText phoneEdit;
    EditText passwordEdit;
    LinearLayout headLayout;
    RelativeLayout registerLayout;
    View lineView;
    RelativeLayout passwordLayout;
    TextView headTitleView;
    TextView mobileRegisterView;
    TextView findPasswordView;
    LinearLayout rootView;
    RelativeLayout backLayout;
    ImageView backImage;
    ImageView passwordToggleView;
    Button loginButton;
    LinearLayout bottomLayout;
    RelativeLayout qqLoginLayout;
    RelativeLayout wxLoginLayout;
    Context activityContext;
    /**
     * Request code for BindAccountActivity; onActivityResult finishes this screen with RESULT_OK
     * when that request returns anything other than RESULT_CANCELED.
     */
    public static final int BINDACCOUNT = 0x1111;
    /**
     * Written by both the share-SDK callback and the partner OAuth response, and later forwarded
     * as the "openId" extra when the server asks for an account binding.
     */
    public String openid;
    /**
     * Request body for thirdPartyLogin. thirdPartyAuth clears it before each authorization, while
     * dismissLoading only overwrites "openId" and "type", so other keys such as "isForce" stay in
     * place.
     */
    private HashMap<String, String> thirdPartyParams;
    /**
     * "1" for QQ, "2" for WEIXIN, "3" for the partner grant; sent as the "type" extra to the bind
     * screens.
     */
    private String loginType;//第三方登录
    private UMShareAPI shareApi = null;
    /**
     * Taken from the "isAutoLogin" extra (default true) and forced to true when a phone number
     * arrives by extra; fillLoginForm reads it to decide whether to log in immediately.
     */
    private boolean autoLogin = true;
    /**
     * When true, leaving the screen by back sets result code 1344 before finishing.
     */
    private boolean courseLogin = false;// 课中登录
    /**
     * True while the password is masked; each tap on the eye icon flips it and swaps the icon.
     */
    boolean pwdStatus = true;
    /**
     * Created lazily on the first code-22 response and reused afterwards, so its listener is built
     * only once.
     */
    SingleLoginDialog singleLoginDialog = null;
    /**
     * The dialog's listener reads this field rather than the captured parameter, because the
     * listener comes from the first call; the field makes a retry follow the route of the most
     * recent call.
     */
    private boolean singleLoginOther = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Must come first: it binds every view and sets activityContext, and the listeners and
        // fillLoginForm below dereference both.
        initAnalytics();
        // Any exception from registration is printed and creation carries on, so only the "10000"
        // finish event would be lost.
        try{
            EventBusHelper.register(this);
        }catch(Exception e){
            e.printStackTrace();
        }
        // The small title stays hidden until either field gains focus, which also hides the large
        // header.
        headTitleView.setVisibility(View.GONE);
        phoneEdit.addTextChangedListener(new LoginInputWatcher());
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Sets TextView's private cursor drawable field by reflection to use the custom
                // cursor colour; if the field is missing or inaccessible the exception is
                // swallowed and the default cursor remains.
                if (hasFocus) {
                    phoneEdit.setCursorVisible(true);
                    try {
                        Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                        f.setAccessible(true);
                        f.set(phoneEdit, R.drawable.color_cursor);
                    } catch (Exception ignored) {
                    }
                    headLayout.setVisibility(View.GONE);
                    headTitleView.setVisibility(View.VISIBLE);

                }
            }
        });
        passwordEdit.addTextChangedListener(new LoginInputWatcher());
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Hides the phone field's cursor while the password field has focus; the phone
                    // field's own focus listener turns it back on.
                    phoneEdit.setCursorVisible(false);
                    try {
                        Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                        f.setAccessible(true);
                        f.set(passwordEdit, R.drawable.color_cursor);
                    } catch (Exception ignored) {
                    }
                    headLayout.setVisibility(View.GONE);
                    headTitleView.setVisibility(View.VISIBLE);

                }
            }
        });
        // Extras are looked up under these exact keys, including the spelling "userMoblie".
        String userMoblie = getIntent().getStringExtra("userMoblie");
        String newPassword = getIntent().getStringExtra("newPassword");
        // Read before fillLoginForm because that method tests autoLogin and may also set it to
        // true.
        autoLogin = getIntent().getBooleanExtra("isAutoLogin",true);
        setStatusBarColor(this, getResources().getColor(R.color.orange_ff6700));
        fillLoginForm(userMoblie, newPassword);
        // Read after fillLoginForm, so an automatic login started there is already in flight; its
        // callback runs later and never consults this flag.
        courseLogin = getIntent().getBooleanExtra("ACTIVITY_LOGIN_COURSE",false);// 课中登录
    }
    /**
     * 登录表单填充
     */
    private void fillLoginForm(String userMobile, String newPassword) {
        // Two cases. With no cached user, or with the "isClearCache" extra set, only the stored
        // "mobileNo" is filled in. Otherwise the cached name and password are filled and extras
        // override them, e.g. a cached user plus userMoblie="X" and isAutoLogin=false still ends
        // with autoLogin true and a forced login.
        if (UserInfo.getUser() == null || getIntent().getBooleanExtra("isClearCache", false)) {
            String cacheMobile = PreferenceStore.getInstance(AppContext.context, null).getString("mobileNo");
            if (cacheMobile != null && !cacheMobile.equals("")) {
                phoneEdit.setText(cacheMobile);
            }
            // setText above already ran the watcher, which disabled the button because the
            // password is empty; this repeats that state explicitly.
            loginButton.setClickable(false);
            loginButton.setBackground(ContextCompat.getDrawable(activityContext, R.drawable.login_bg_selector));
        } else {
            phoneEdit.setText(UserInfo.getUser().getUserName().toString());
            passwordEdit.setText(UserInfo.getUser().getPassword());
            if (userMobile != null && !userMobile.equals("")) {
                phoneEdit.setText(userMobile);
                autoLogin = true;
            }
            if (newPassword != null && !newPassword.equals("")) {
                passwordEdit.setText(newPassword);
            }
            if (autoLogin) {
                // Passes true, so the request carries isForce=1 from the start.
                loginWithPassword(true);
            }
            // Enabled unconditionally here, overriding what the watcher decided during setText,
            // even if the stored password is blank.
            loginButton.setClickable(true);
            loginButton.setBackground(ContextCompat.getDrawable(activityContext, R.drawable.btn_bg_common_selector));
        }
    }
    /**
     * Binds all views and registers the click handlers; activityContext and thirdPartyParams are
     * created here, ahead of any use.
     */
    private void initAnalytics(){
        activityContext = this;
        thirdPartyParams = new HashMap<>();
        titleView = (TextView) findViewById(R.id.txt_login_title);
        phoneEdit = (EditText) findViewById(R.id.txt_login_phone);
        passwordEdit = (EditText) findViewById(R.id.txt_login_password);
        headLayout = (LinearLayout) findViewById(R.id.rl_head);
        registerLayout = (RelativeLayout) findViewById(R.id.relative_register);
        lineView = findViewById(R.id.view_line);
        passwordLayout = (RelativeLayout) findViewById(R.id.relative_password);
        headTitleView = (TextView) findViewById(R.id.txt_login_head_title);
        mobileRegisterView = (TextView) findViewById(R.id.txt_mobile_register);
        findPasswordView = (TextView) findViewById(R.id.txt_find_password);
        rootView = (LinearLayout) findViewById(R.id.ll_root_view2);
        backLayout = (RelativeLayout) findViewById(R.id.login_back);
        backImage = (ImageView) findViewById(R.id.img_login_back);
        passwordToggleView = (ImageView) findViewById(R.id.login_btn_eyeclose);
        loginButton = (Button) findViewById(R.id.bt_login);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_linear);
        qqLoginLayout = (RelativeLayout) findViewById(R.id.qq_login_relative);
        wxLoginLayout = (RelativeLayout) findViewById(R.id.wx_login_relative);
        backLayout.setOnClickListener(this);
        passwordToggleView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        mobileRegisterView.setOnClickListener(this);
        findPasswordView.setOnClickListener(this);
        qqLoginLayout.setOnClickListener(this);
        wxLoginLayout.setOnClickListener(this);
        // Primary app builds append the app name to the welcome title and hide the user-head
        // image; other builds show the image with the shorter title.
        if (AppInfo.isPrimaryApp(this)){
            titleView.setText("欢迎登录"+getResources().getString(R.string.app_name));
            findViewById(R.id.iv_user_head).setVisibility(View.GONE);
        }else {
            titleView.setText("欢迎登录");
            findViewById(R.id.iv_user_head).setVisibility(View.VISIBLE);
        }
        headTitleView.setText("登录"+getResources().getString(R.string.app_name));
        // Partner mode hides bottomLayout, passwordLayout and lineView and renames and centres the
        // register link; login then goes through the partner grant instead of the password
        // endpoint.
        if(AgoraConfig.partnerMode){
            bottomLayout.setVisibility(View.GONE);
            mobileRegisterView.setText("注册");
            registerLayout.setGravity(Gravity.CENTER);
            passwordLayout.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
    }

    /**
     * item点击事件
     */
    @Override
    public void onClick(View v) {
        // Dispatches on view id; each case is independent and none falls through, except the two
        // back ids, which share one branch.
        switch (v.getId()){
            case R.id.img_login_back:
            case R.id.login_back:
                KeyboardUtils.hideSoftInput(backImage, AppContext.context);
                // Result code 1344 is set only for course logins; otherwise finish leaves the
                // default result.
                if (courseLogin){
                    setResult(1344);
                }
                finish();
                break;
            case R.id.login_btn_eyeclose:
                // pwdStatus false means the text is visible, so this branch masks it again; the
                // else branch reveals it.
                if (!pwdStatus){
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    Drawable icon = getResources().getDrawable(R.drawable.login_btn_eyeclose);
                    passwordToggleView.setBackground(icon);
                    pwdStatus = true;
                }else{
                    pwdStatus = false;
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    Drawable icon = getResources().getDrawable(R.drawable.login_btn_eyeopen);
                    passwordToggleView.setBackground(icon);
                }
                // Swapping the transformation method can move the cursor, so the selection is put
                // back at the end of the text.
                passwordEdit.postInvalidate();
                CharSequence text = passwordEdit.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
                break;
            case R.id.bt_login:
                // Clearing focus first lets the header state settle before the request starts.
                passwordEdit.clearFocus();
                // In partner mode the button runs the OAuth grant in dismissLoading rather than
                // loginWithPassword.
                if(AgoraConfig.partnerMode){
                    dismissLoading();
                }else{
                    loginWithPassword(false);
                }
                break;
            //注册
            case R.id.txt_mobile_register:
                // Partner mode registers in a web page built from the partner authorization
                // address and tid "0" instead of the native register screen.
                if(AgoraConfig.partnerMode){
                    Intent intent = new Intent(this, WebCommonActivity.class);
                    String url = "https://oauth.partner.example/oauth/wapauthorize?client_id=YOUR_CLIENT_ID" +
                            "&redirect_uri=http://m.app.example/wap/callback/partner" +
                            "&response_type=code#web_reg";
                    intent.putExtra("url",url);
                    intent.putExtra("tid","0");
                    startActivity(intent);
                }else{
                    // Logs a statistics event, then opens RegisterActivity in mode 0 for a result;
                    // password recovery below uses mode 1.
                    StatisticsManager.getInstance().onEvent(this, "stu_dl_1");
                    Intent registerIntent = new Intent(this, RegisterActivity.class);
                    registerIntent.putExtra("type", 0);
                    startActivityForResult(registerIntent, 2945);
                }

                break;
            //找回密码
            case R.id.txt_find_password:
                Intent findPwdIntent = new Intent(this, RegisterActivity.class);
                findPwdIntent.putExtra("type", 1);
                startActivityForResult(findPwdIntent, 2946);
                break;
            case R.id.qq_login_relative:
                // loginType is set before authorization starts because the later callbacks pass it
                // on to the bind screens.
                loginType = "1";
                thirdPartyAuth(SHARE_MEDIA.QQ);
                break;
            case R.id.wx_login_relative:
                loginType = "2";
                thirdPartyAuth(SHARE_MEDIA.WEIXIN);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first so the share SDK can deliver its authorization callback to
        // thirdPartyAuth's listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == BINDACCOUNT && resultCode != RESULT_CANCELED){
            setResult(RESULT_OK, new Intent(activityContext, MainFragmentActivity.class));
            finish();
        }
        // Checked for any request code: a registration result with data fills both fields and logs
        // in without forcing.
        if (resultCode == RegisterActivity.RESULT_REGISTERED && data != null) {
            String phone = data.getStringExtra("username");
            String password = data.getStringExtra("password");
            phoneEdit.setText(phone);
            passwordEdit.setText(password);
            String userNameAndPwd = "{userName:" + phoneEdit.getText().toString() + ",passWord:" + passwordEdit.getText().toString().trim() + "}";
            loginWithPassword(false);
        }

    }

    /**
     * Delivered on the main thread; only key "10000" closes the screen and any other key is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KeyValue msg) {
       if (msg.getKey().equals("10000")){
           finish();
       }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the back button, setting 1344 in course mode before finishing. The
        // method returns false for every key, back included.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (courseLogin){
                setResult(1344);
            }
            finish();
        }
        return false;
    }

    /**
     * 账号密码登录
     */
    private void loginWithPassword(boolean remote) {
        // Builds the login form: trimmed phone, trimmed password passed through PasswordEncoder,
        // device model and OS version joined by ":", the app flavor and fixed type and source
        // values.
        KeyboardUtils.hideSoftInput(loginButton, AppContext.context);
        HashMap<String, String> params = new HashMap<>();
        params.put("mobileNo", phoneEdit.getText().toString().trim());
        params.put("password", PasswordEncoder.encode(passwordEdit.getText().toString().trim()));
        params.put("sysInfo", "ANDROID");
        params.put("deviceInfo",com.pelvano.libs.business.AppInfo.deviceModel + ":" + com.pelvano.libs.business.AppInfo.osVersion);
        params.put("umengAppKey","");
        params.put("appSource", AppInfo.getAppFlavor(com.pelvano.library.core.AppContext.context));
        params.put("type","STU");
        params.put("from", "2");
        // A true argument, from auto login or a single-login retry, adds isForce=1 to the request.
        if (remote) {
            params.put("isForce", "1");//强制登录
        }
        LessonApi lessonApi = new LessonApi(this);
        lessonApi.fetchCached(params, true, new Callback<String>() {
            @Override
            public void onSuccess(String response) {
                Logger.i("SSSS", "data received");
                try {
                    JSONObject json = new JSONObject(response);
                    // "message" is read before the result is checked, so a response without it
                    // goes to the JSONException toast even on success.
                    String result = json.getString("result");
                    String message = json.getString("message");
                    // On "fail", code 22 opens the single-login dialog for this route; any other
                    // code shows the server message.
                    if (result.equals("fail")) {
                        if (json.getInt("code") == 22) {
                            showSingleLoginDialog(false);
                        } else {
                            Toast.makeText(activityContext, message, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A non-fail result without "data" does nothing, leaving the screen open
                        // with no feedback.
                        if (json.has("data")) {
                            AgoraConfig.appLogin = true;
                            JSONObject objData = new JSONObject(json.getString("data"));
                            // The password saved here is read again from the field when the
                            // response arrives, in plain form and not the encoded value that was
                            // sent.
                            UserSessionStore.saveUserInfo(objData.getInt("userId"), objData.getString("userName"),
                                    passwordEdit.getText().toString().trim(), "",
                                    "1", json.getString("token"), objData.getString("headPicture"), objData.getString("nickName"),
                                    objData.getString("mobileNo"), objData.getString("realName"));
                            Toast.makeText(activityContext, "登录成功", Toast.LENGTH_SHORT).show();
                            startPingService();
                            // Concatenating with "" turns a null lookup into the text "null",
                            // which is not empty. Only an empty stored identity opens the
                            // selection dialog; any other value goes straight to completion.
                            String identity = "" + PreferenceStore.getInstance(AppContext.context, null).getString("identity");
                            if (identity.equals("")){
                                IdentityDialog identityDialog = new IdentityDialog(LoginActivity.this);
                                identityDialog.setCanceledOnTouchOutside(false);
                                identityDialog.setOnIdentitySelect(LoginActivity.this);
                                identityDialog.show();
                            }else{
                                // Completion order: apply the identity, set RESULT_OK, update
                                // device info, post key "10002", then finish.
                                showLoading(identity);
                                Intent intent = new Intent(activityContext, MainFragmentActivity.class);
                                setResult(RESULT_OK, intent);
                                updateDeviceInfo();
                                EventBusHelper.post(new KeyValue("10002", ""));
                                finish();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activityContext, "登录失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(String code, String msg) {
                Toast.makeText(activityContext, "登录失败", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * "fam" turns debugMode on and sets uidAudit to the current epoch seconds, e.g. 1234567890123
     * ms gives 1234567890; "stu" turns it off and sets 0; other values change nothing.
     * UserInfo.getUser() is used without a null check, so a user must already be stored.
     */
    private void showLoading(String identity){
        if (identity.equals("fam")){
            AppInfo.debugMode = true;
            UserInfo.getUser().setUidAudit((int) (System.currentTimeMillis() / 1000));
        } else if (identity.equals("stu")){
            AppInfo.debugMode = false;
            UserInfo.getUser().setUidAudit(0);
        }
        Logger.d("setUidAudit", "setUidAudit= "+UserInfo.getUser().getRoomUid());
    }

    /**
     * The choice is stored first, so later logins skip the dialog. "stu" completes at once, "fam"
     * waits for the family hint dialog, and any other value is stored with the screen left open.
     */
    @Override
    public void onIdentitySelect(String identity) {
        PreferenceStore.getInstance(AppContext.context, null).putString("identity",identity);
        if (identity.equals("fam")){
            FamilyHintDialog familyHintDialog = new FamilyHintDialog(context);
            familyHintDialog.setOnFamilyHintClick(LoginActivity.this);
            familyHintDialog.show();
        }else if (identity.equals("stu")){
            showLoading(identity);
            setResult(RESULT_OK, new Intent(activityContext, MainFragmentActivity.class));
            updateDeviceInfo();
            EventBusHelper.post(new KeyValue("10002", ""));
            finish();
        }
    }

    @Override
    public void onFamilyHint() {
        showLoading("fam");
        setResult(RESULT_OK, new Intent(activityContext, MainFragmentActivity.class));
        updateDeviceInfo();
        EventBusHelper.post(new KeyValue("10002", ""));
        finish();
    }

    /**
     * 通过合作方账号密码获取openid后登录
     */
    private void dismissLoading() {
        KeyboardUtils.hideSoftInput(loginButton, AppContext.context);
        HashMap<String, String> params = new HashMap<>();
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("grant_type", "password");
        params.put("username", phoneEdit.getText().toString().trim());
        params.put("password", passwordEdit.getText().toString().trim());
        myAsyncHttpClient.request(System.getProperty("partner.oauth.url", "https://oauth.partner.example") + "/oauth/token?", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Logger.i("SSSS", "onSuccess");
                try {
                    // The body is decoded with the platform default charset; a missing "openid"
                    // key throws and shows the failure toast.
                    JSONObject obj = new JSONObject(new String(bytes));
                    openid = obj.getString("openid");
                    // Marks the partner route so that a code-61 reply opens
                    // RegisterAndBindActivity with type "3".
                    loginType = "3";
                    thirdPartyParams.put("openId", openid);
                    thirdPartyParams.put("type", "3");
                    thirdPartyLogin();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activityContext, "登录失败", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Logger.i("SSSS", "onFailure==");
                Toast.makeText(activityContext, "登录失败", Toast.LENGTH_LONG).show();
            }
        }, "");
    }

    /**
     * 切换软键盘
     */
    private void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.toggleSoftInput(1, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 第三方授权
     */
    private void thirdPartyAuth(SHARE_MEDIA platform) {
        // Cleared first so that an "isForce" flag or an openId left from an earlier attempt is not
        // sent with the new platform's login.
        thirdPartyParams.clear();
        shareApi = UMShareAPI.get(this);
        shareApi.doOauthVerify(LoginActivity.this, platform, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // The "authorization complete" toast appears before openid is checked, so a blank
                // openid shows two toasts in a row.
                Toast.makeText(LoginActivity.this, "授权完成", Toast.LENGTH_SHORT).show();
                openid = data.get("openid");
                Logger.i("SSSS", "openId==" + openid);
                // A blank openid stops the flow here; otherwise "type" is set from the platform
                // and the login request follows.
                if (StringUtils.isBlank(openid)) {
                    Toast.makeText(LoginActivity.this, "服务器忙，请稍后再试", Toast.LENGTH_SHORT).show();
                } else {
                    thirdPartyParams.put("openId", openid);
                    if (platform == SHARE_MEDIA.WEIXIN) {
                        thirdPartyParams.put("type", "2");
                        thirdPartyLogin();
                    } else if (platform == SHARE_MEDIA.QQ) {
                        thirdPartyParams.put("type", "1");
                        thirdPartyLogin();
                    }
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                ToastUtil.show(LoginActivity.this, "授权错误");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                ToastUtil.show(LoginActivity.this, "授权取消");
            }
        });
    }

    /**
     * 第三方登录请求
     */
    private void thirdPartyLogin() {
        // Posts thirdPartyParams to the third-party login path. Success stores the session with an
        // empty password and finishes right away, without the ping service, the identity dialog or
        // the "10002" event used by the password route.
        LessonApi lessonApi=new LessonApi(this,"/user/thirdLogin");
        lessonApi.request(thirdPartyParams, new Callback<String>() {

            @Override
            public void onSuccess(String response) {
                Logger.i("SSSS", "data received");
                try {
                    JSONObject json = new JSONObject(response);
                    String result = json.getString("result");
                    if (result.equals("success")) {
                        if (json.has("data")) {
                            JSONObject objData = new JSONObject(json.getString("data"));
                            UserSessionStore.saveUserInfo(objData.getInt("userId"), objData.getString("userName"),
                                    "", "",
                                    "1", json.getString("token"), objData.getString("headPicture"), objData.getString("nickName"),
                                    objData.getString("mobileNo"), objData.getString("realName"));
                            Toast.makeText(activityContext, "登录成功", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(activityContext, MainFragmentActivity.class);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        // Here "code" is compared as a string, whereas the password route reads it
                        // with getInt.
                        String code = json.getString("code");
                        // Code 61 shows the server message, then opens a binding screen:
                        // RegisterAndBindActivity without a result in partner mode, or
                        // BindAccountActivity for result BINDACCOUNT, which onActivityResult turns
                        // into a finish.
                        if (code.equals("61")) {
                            Toast.makeText(LoginActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                            if (AgoraConfig.partnerMode) {
                                Intent intent = new Intent(LoginActivity.this, RegisterAndBindActivity.class);
                                intent.putExtra("openId", openid);
                                intent.putExtra("type", loginType);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(LoginActivity.this, BindAccountActivity.class);
                                intent.putExtra("openId", openid);
                                intent.putExtra("type", loginType);
                                startActivityForResult(intent, BINDACCOUNT);
                            }
                        }else if(code.equals("22")){
                            showSingleLoginDialog(true);
                        }else {
                            Toast.makeText(LoginActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activityContext, "登录失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(String code, String msg) {
                Toast.makeText(activityContext, "登录失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Records the route before showing the dialog: true retries thirdPartyLogin with isForce=1,
     * false retries loginWithPassword(true).
     */
    private void showSingleLoginDialog(final boolean isOtherLogin){
        singleLoginOther = isOtherLogin;
        if(singleLoginDialog == null){
            singleLoginDialog = new SingleLoginDialog(this, new SingleLoginDialog.OnLoginClickListener() {
                @Override
                public void onLogin() {
                    if(singleLoginOther){
                        thirdPartyParams.put("isForce", "1");
                        thirdPartyLogin();
                    }else {
                        loginWithPassword(true);
                    }
                    // Dismissed after the retry request has been started; the retry's reply is
                    // handled by the usual callbacks.
                    singleLoginDialog.dismiss();
                }
            });
        }
        singleLoginDialog.show();
    }
    /**
     * 获取ping服务器列表
     */
    private void startPingService(){
        LessonApi lessonApi = new LessonApi(context);
        lessonApi.fetchServerConfig(new Callback<String>() {
            @Override
            public void onSuccess(String obj) {
                Logger.i("SSSS", "getServerList==" + obj);
                try {
                    JSONObject json = new JSONObject(obj);
                    // Throws unless the reply holds data.serverList; the catch then leaves obj as
                    // the raw reply, and the service is still started with it.
                    JSONObject data = json.getJSONObject("data");
                    JSONArray serverList = data.getJSONArray("serverList");
                    SharedPreferences mySharePreferences =
                            LoginActivity.this.getSharedPreferences("PingNetInfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mySharePreferences.edit();
                    // The list is kept as JSON text under "pingUrl" in the "PingNetInfo"
                    // preferences; commit writes it synchronously.
                    editor.putString("pingUrl",serverList.toString());
                    editor.commit();
                    // On success the service receives only the list, wrapped in a new {"data":
                    // [...]} object.
                    obj = new JSONObject().put("data", serverList).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Logger.i("SSSS", "pingService_Login");
                Intent intent = new Intent(LoginActivity.this, PingService.class);
                Bundle bundle = new Bundle();
                bundle.putString("data",obj);
                intent.putExtras(bundle);
                startService(intent);
            }
            @Override
            public void onError(String code, String msg) {
            }
        });
    }
    /**
     * 登录表单监听
     */
    public class LoginInputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        @Override
        public void afterTextChanged(Editable s) {
            // trim makes whitespace-only input count as empty; the button is made unclickable and
            // given the disabled background, or clickable with the normal one.
            if (phoneEdit.getText().toString().trim().equals("") || passwordEdit.getText().toString().trim().equals("")) {
                loginButton.setClickable(false);
                loginButton.setBackground(ContextCompat.getDrawable(activityContext, R.drawable.login_bg_selector));
            } else {
                loginButton.setClickable(true);
                loginButton.setBackground(ContextCompat.getDrawable(activityContext, R.drawable.btn_bg_common_selector));
            }
        }
    }

}
