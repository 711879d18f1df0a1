/*
 * Shows the student's phone, QQ and WeChat account rows and lets the user bind or unbind QQ and
 * WeChat. On create it finds the views, sends a getPersonInfo request whose reply sets the two
 * switch icons, and registers this activity as the click handler for every row. Tapping QQ or
 * WeChat checks the matching bound flag: when it is set an unbind request is posted, otherwise
 * UMShareAPI authorisation runs and the returned openid is put in authParams and sent to the bind
 * path. The bound flags and their "0"/"1" string copies change only on a server "success" reply,
 * and authParams is cleared before each authorisation and each unbind.
 */
package com.pelvano.student.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mc.util.StringUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.library.core.Logger;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.ToastUtil;
import com.pelvano.student.mobile.view.MineItemView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalAccountActivity extends BaseActivity implements View.OnClickListener {
    public final static boolean changPhone = false;
    private LinearLayout leftLayout; // 左侧返回按钮布局
    private TextView titleView; // 标题文本
    private MineItemView phoneItem; // 手机号
    private MineItemView qqItem; // QQ
    private MineItemView wxItem;// 微信
    private MineItemView accountItem; // 账户密码

    private UMShareAPI shareApi = null; // 第三方授权
    /**
     * Holds at most one entry after startAuth, either openQQId or openWXId, and bindAccount sends
     * it unchanged; unbindAccount empties it first, so its requests carry no fields.
     */
    private HashMap<String, String> authParams; // 第三方走授权到绑定API的参数

    /**
     * onClick reads only the two booleans to choose bind or unbind, while the matching string
     * fields keep the server's raw value; every success path updates both together so they stay in
     * step.
     */
    private boolean qqBound; // qq绑定状态 默认false为未绑定
    private String qqBindState; // 是否绑定QQ：0：未绑定，1：已绑定
    private boolean wxBound; // 微信绑定状态 默认false为未绑定
    private String wxBindState; // 是否绑定微信：0：未绑定，1：已绑定

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_account_activity);
        initAnalytics();
    }

    /**
     * 初始化数据
     */
    private void initAnalytics() {
        // Created before the click listeners are attached below, so the clear() in startAuth and
        // unbindAccount always has a map to work on.
        authParams = new HashMap<>();
        leftLayout = (LinearLayout) findViewById(R.id.id_left_linear);
        titleView = (TextView) findViewById(R.id.text_title);
        phoneItem = (MineItemView) findViewById(R.id.phone_item);
        qqItem = (MineItemView) findViewById(R.id.qq_item);
        wxItem = (MineItemView) findViewById(R.id.wx_item);
        accountItem = (MineItemView) findViewById(R.id.account_item);

        titleView.setText(R.string.personal_account);
        phoneItem.setDescribeText(this.getResources().getString(R.string.personal_phone));
        qqItem.setDescribeText(this.getResources().getString(R.string.personal_qq));
        wxItem.setDescribeText(this.getResources().getString(R.string.personal_wx));
        accountItem.setDescribeText(this.getResources().getString(R.string.changepwd_title));

        qqItem.styles5();
        wxItem.styles5();
        qqItem.setLeftImage(R.drawable.btn_switch_closed); // 默认未绑定状态
        wxItem.setLeftImage(R.drawable.btn_switch_closed); // 默认未绑定状态
        // 获取第三方绑定信息
        dismissLoading();

        // The info request above is asynchronous, so these listeners are live before its reply
        // lands; until then both bound flags are false and a tap on QQ or WeChat starts
        // authorisation.
        bindClickListeners();

        setStatusBarColor(this, getResources().getColor(R.color.orange_ff6700));
    }

    /**
     * 将第三方的绑定信息在界面展示
     */
    private void dismissLoading() {
        HashMap<String, String> params = new HashMap<>();

        new LessonApi(this).getPersonInfo(params, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                Logger.log("SSSS", "data==" + data);
                try {
                    JSONObject object = new JSONObject(data);
                    // Only a "success" result changes state; any other result, and onError, leave
                    // the default closed switches and false flags.
                    if (object.getString("result").equals("success")) {
                        JSONObject jsonObject = object.getJSONObject("data");
                        // getString throws JSONException when either key is missing, the catch
                        // below swallows it, and applyBindStatus is then skipped so the earlier
                        // state stays.
                        qqBindState = jsonObject.getString("isQQBind");
                        wxBindState = jsonObject.getString("isWXBind");
                        applyBindStatus();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorEvent, String message) {
            }
        });
    }

    /**
     * 根据绑定状态设置开关图标
     */
    private void applyBindStatus() {
        // 如果qq为0表示未绑定1绑定
        if (qqBindState.equals("0")) {
            // A value other than "0" or "1" matches neither branch, so that platform's flag and
            // icon keep what they had; for example "2" leaves qqBound at its default false and the
            // icon closed.
            qqBound = false;
            qqItem.setLeftImage(R.drawable.btn_switch_closed);
        } else if (qqBindState.equals("1")) {
            qqBound = true;
            qqItem.setLeftImage(R.drawable.btn_switch_open);
        }
        // 如果wx为0表示未绑定 1表示绑定
        if (wxBindState.equals("0")) {
            wxBound = false;
            wxItem.setLeftImage(R.drawable.btn_switch_closed);
        } else if (wxBindState.equals("1")) {
            wxBound = true;
            wxItem.setLeftImage(R.drawable.btn_switch_open);
        }
    }

    /**
     * All five views share one handler, this activity's onClick, which tells them apart by view
     * id.
     */
    private void bindClickListeners() {
        leftLayout.setOnClickListener(this);
        phoneItem.setOnClickListener(this);
        qqItem.setOnClickListener(this);
        wxItem.setOnClickListener(this);
        accountItem.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Read from UserInfo on every resume, so coming back from another screen refreshes the
        // row; when getMobileNo() returns null the user name is shown instead.
        if (UserInfo.getUser().getMobileNo()==null)
        {
            phoneItem.setContextText( "" + UserInfo.getUser().getUserName());
        }
        else {
            phoneItem.setContextText( "" + UserInfo.getUser().getMobileNo());
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through with no action.
        switch (v.getId()) {
            case R.id.id_left_linear:
                onExit();
                finish();
                break;
            case R.id.phone_item: // 手机号
                 startActivity(new Intent(this, PersonPWConfirmActivity.class));
                break;
            case R.id.qq_item: // qq
                // The boolean, not the icon, decides: true posts the QQ unbind path, false starts
                // QQ authorisation, and a successful authorisation later leads to bindAccount.
                if (qqBound) {
                    unbindAccount("/bind/unbindQQ", SHARE_MEDIA.QQ);
                } else {
                    startAuth(SHARE_MEDIA.QQ);
                }
                break;
            case R.id.wx_item: // 微信
                if (wxBound) {
                    unbindAccount("/bind/unbindWX", SHARE_MEDIA.WEIXIN);
                } else {
                    startAuth(SHARE_MEDIA.WEIXIN);
                }
                break;
            case R.id.account_item: // 账号密码
                startActivity(new Intent(this, PersonChangePWActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result back to UMShareAPI, so the listener given to doOauthVerify in
        // startAuth hears how the platform login ended.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);// 将授权结果交给友盟处理
    }

    /**
     * 第三方授权
     *
     * @param media
     */
    private void startAuth(final SHARE_MEDIA media) {
        // Cleared first so an openQQId or openWXId left by an earlier attempt is not sent along
        // with this platform's bind request.
        authParams.clear();
        shareApi = UMShareAPI.get(this);
        shareApi.doOauthVerify(this, media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data) {
                Toast.makeText(PersonalAccountActivity.this, "授权完成", Toast.LENGTH_SHORT).show();
                // A null or blank openid stops here with a toast, and no bind request is made.
                String openId = data.get("openid");
                Logger.log("SSSS", "openId==" + openId);
                if (StringUtils.isBlank(openId)) {
                    Toast.makeText(PersonalAccountActivity.this, "服务器忙，请稍后再试", Toast.LENGTH_SHORT).show();
                } else {
                    // The platform reported by the callback picks both the parameter name and the
                    // path; for example WEIXIN puts openWXId and posts to /bind/bindWX.
                    if (share_media == SHARE_MEDIA.WEIXIN) {
                        authParams.put("openWXId", openId);
                        bindAccount("/bind/bindWX", SHARE_MEDIA.WEIXIN);
                    } else if (share_media == SHARE_MEDIA.QQ) {
                        authParams.put("openQQId", openId);
                        bindAccount("/bind/bindQQ", SHARE_MEDIA.QQ);
                    }
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                ToastUtil.show(PersonalAccountActivity.this, "授权错误");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                ToastUtil.show(PersonalAccountActivity.this, "授权取消");
            }
        });
    }

    /**
     * 绑定第三方账号
     *
     * @param path  路径
     * @param media
     */
    private void bindAccount(String path, final SHARE_MEDIA media) {
        new LessonApi(this, path).request(authParams, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                Logger.log("SSSS", "data==" + data);
                try {
                    JSONObject object = new JSONObject(data);
                    // On success the icon, boolean and string for the given media are all set to
                    // bound in one step; any other result toasts the server's message and changes
                    // nothing.
                    if (object.getString("result").equals("success")) {
                        if (media == SHARE_MEDIA.QQ) {
                            qqItem.setLeftImage(R.drawable.btn_switch_open);
                            qqBound = true;
                            qqBindState = "1";
                        } else if (media == SHARE_MEDIA.WEIXIN) {
                            wxItem.setLeftImage(R.drawable.btn_switch_open);
                            wxBound = true;
                            wxBindState = "1";
                        }
                    } else {
                        // getString("message") throws when the key is missing, and the catch then
                        // drops the reply with no toast shown.
                        Toast.makeText(PersonalAccountActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorEvent, String message) {
            }
        });
    }

    /**
     * 解绑第三方账号
     *
     * @param path
     * @param media
     */
    private void unbindAccount(String path, final SHARE_MEDIA media) {
        // Emptied rather than replaced, so authParams stays the same map that startAuth later
        // fills, and the unbind request goes out with no fields.
        authParams.clear();
        new LessonApi(this, path).request(authParams, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                Logger.log("SSSS", "data==" + data);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getString("result").equals("success")) {
                        if (media == SHARE_MEDIA.QQ) {
                            qqItem.setLeftImage(R.drawable.btn_switch_closed);
                            qqBound = false;
                            qqBindState = "0";
                        } else if (media == SHARE_MEDIA.WEIXIN) {
                            wxItem.setLeftImage(R.drawable.btn_switch_closed);
                            wxBound = false;
                            wxBindState = "0";
                        }
                        // Unlike bindAccount, a successful unbind also shows a confirmation toast.
                        Toast.makeText(PersonalAccountActivity.this, "解绑成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PersonalAccountActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorEvent, String message) {
            }
        });
    }

    private void onExit() {

    }
    @Override
    public void onBackPressed() {
        onExit();
        super.onBackPressed();
    }
}
