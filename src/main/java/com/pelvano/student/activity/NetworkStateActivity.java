/*
 * Measures the link to the server by pinging it, then shows the result as one of three styled
 * states, with options to pick another line or call support. initAnalytics chooses the address to
 * ping. A cached "socketIP" preference is pinged at once; otherwise the address comes from a
 * domain request, an HTTP fetch and DesCodec decoding. The activity registers itself as the
 * pinger's callback, and onPingInfo turns the average time and loss into networkLevel and restyles
 * the card through updateNetworkState. networkLevel is also passed to the line-list dialog, whose
 * go-to action reopens the main screen, and onDestroy detaches the callback.
 */
package com.pelvano.student.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.comp.dialog.NetworkListDialog;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.DesCodec;
import com.pelvano.library.core.Logger;
import com.pelvano.libs.business.AppInfo;
import com.pelvano.library.model.domain.PingNetWorkInfo;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.ucpaas.common.JsonParser;
import com.pelvano.libs.ucpaas.utils.PreferenceStore;
import com.pelvano.stats.NetworkPinger;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkStateActivity extends BaseActivity implements View.OnClickListener, NetworkListDialog.OnGoToClickListener, NetworkPinger.PingCallback {
    private LinearLayout leftLayout;
    private TextView titleText;
    private LinearLayout networkStateLayout;
    private TextView stateText;
    private TextView contentText;
    private ImageView networkImage;
    private TextView changeLineText;
    private TextView contactUsText;
    //是否展开

    private boolean expanded;

    /**
     * These level codes are read by updateNetworkState and the line dialog. networkLevel starts at
     * 0, which matches none of them, so the card keeps its layout styling until the first ping
     * result arrives.
     */
    private final int LEVEL_GOOD = 1;
    private final int LEVEL_FINE = 2;
    private final int LEVEL_BAD = 3;
    private int networkLevel = 0;
    /**
     * Address read from the "socketIP" preference. An empty value means none was cached, and the
     * domain lookup is used instead. The refresh button in showChangeLineDialog pings this address
     * too.
     */
    private String serverIp = "";
    /**
     * Built from the looked-up domain and kept in a field, so the HTTP response handler can decode
     * the body with the same instance.
     */
    private DesCodec domainResolver;

    NetworkPinger pinger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_state);
        initAnalytics();
        dismissLoading();
    }

    @Override
    protected void onDestroy() {
        // Detaches this activity from the pinger, so ping results that arrive later are not
        // delivered to a destroyed screen.
        if (pinger != null) {
            pinger.setCallback(null);
        }
        super.onDestroy();
    }

    private void initAnalytics() {
        leftLayout = (LinearLayout) this.findViewById(R.id.id_left_linear);
        titleText = (TextView) this.findViewById(R.id.text_title);
        networkStateLayout = (LinearLayout) this.findViewById(R.id.linear_network_state);
        stateText = (TextView) findViewById(R.id.line_state);
        contentText = (TextView) findViewById(R.id.line_content);
        networkImage = (ImageView) findViewById(R.id.change_network_image);
        changeLineText = (TextView) findViewById(R.id.change_line);
        contactUsText = (TextView) findViewById(R.id.contact_us);
        // setFlags replaces every flag on the paint with underline alone, which is why
        // antialiasing is switched back on in the next line.
        changeLineText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        changeLineText.getPaint().setAntiAlias(true);//抗锯齿
        titleText.setText("网络检测");
        leftLayout.setOnClickListener(this);
        networkImage.setOnClickListener(this);
        changeLineText.setOnClickListener(this);
        serverIp = PreferenceStore.getInstance(AppContext.context, null).getStringOrDefault("socketIP", "");
        // With no cached address, the app sends the media API version and the current user id to
        // get a domain. It then resolves that domain to an address in two asynchronous steps
        // before any ping starts.
        if (serverIp.equals("")) {
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("apiVersion", AppInfo.mediaVersion);
            data.put("userId", UserInfo.getUser().getId());
            new LessonApi(AppContext.context).getDomain(data, new Callback<String>() {
                @Override
                public void onSuccess(String response) {
                    if (response != null) {
                        // Reads data.domain from the JSON body. The same string seeds the codec
                        // and is encoded into the URL fetched next.
                        String domain = JsonParser.parse(response).getJsonMap("data").getStr("domain");
                        domainResolver = new DesCodec(domain);
                        String serverUrl = domainResolver.encodeUrl(domain);
                        myAsyncHttpClient.get(serverUrl, null, new AsyncHttpResponseHandler() {
                            @TargetApi(Build.VERSION_CODES.GINGERBREAD)
                            @Override
                            public void onSuccess(int statusCode, Header[] headers,
                                                  byte[] responseBody) {
                                // The body is turned into text with the platform's default charset
                                // and then decoded by the codec. Only a non-empty result is saved
                                // and pinged, so an empty answer leaves the card unchanged.
                                String ipStr = new String(responseBody);
                                ipStr = domainResolver.decodeText(ipStr);
                                if (!ipStr.isEmpty()) {
                                    //将ip 解析的 结果存储到本地
                                    PreferenceStore.getInstance(AppContext.context, null).saveString("dnspodIp", ipStr);
                                    PreferenceStore.getInstance(AppContext.context, null).putBoolean("selectIp", false);
                                    pinger = NetworkPinger.getInstance();
                                    pinger.startPing(NetworkStateActivity.this, ipStr);
                                    pinger.setCallback(NetworkStateActivity.this);
                                }
                            }

                            // Failures of the HTTP fetch, and errors from the domain request
                            // below, do nothing, so the card keeps its initial look.
                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            }
                        });
                    }
                }

                @Override
                public void onError(String error, String errorCode) {

                }
            });
        } else {
            // A cached address is pinged directly, with no network lookups.
            pinger = NetworkPinger.getInstance();
            pinger.startPing(NetworkStateActivity.this, serverIp);
            pinger.setCallback(NetworkStateActivity.this);
        }
        setStatusBarColor(NetworkStateActivity.this, getResources().getColor(R.color.orange_ff6700));

    }

    private void dismissLoading() {
        SpannableString spanString = new SpannableString(contactUsText.getText());
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent phoneIntent =
                        new Intent(
                                "android.intent.action.VIEW",
                                Uri.parse("tel:4000000000"));
                startActivity(phoneIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Colors only the linked characters; the rest of the text keeps its style.
                ds.setColor(Color.parseColor("#ff5000"));
            }
        };
        // The clickable span covers the last four characters of the contact text, so the text
        // needs at least four characters or setSpan throws. LinkMovementMethod is what makes the
        // span respond to taps.
        spanString.setSpan(span, contactUsText.getText().length() - 4, contactUsText.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contactUsText.setMovementMethod(LinkMovementMethod.getInstance());
        contactUsText.setText(spanString, TextView.BufferType.SPANNABLE);
    }

    /**
     * 更新网络质量
     *
     * @param level
     */
    private void updateNetworkState(int level) {
        // Each branch changes the card background, the title and content colors, the content
        // string, the button image and a trailing status icon. The icon needs explicit bounds
        // because setCompoundDrawables draws a drawable at its bounds. A level outside 1 to 3
        // changes nothing.
        if (level == LEVEL_GOOD) {
            networkStateLayout.setBackgroundResource(com.pelvano.libs.android.R.drawable.network_good_bg);
            stateText.setTextColor(getResources().getColor(com.pelvano.libs.android.R.color.net_good_title));
            contentText.setText(com.pelvano.libs.android.R.string.net_excellent);
            contentText.setTextColor(getResources().getColor(com.pelvano.libs.android.R.color.net_good_content));
            networkImage.setImageResource(com.pelvano.libs.android.R.drawable.button_network);
            Drawable rightDrawable = getResources().getDrawable(com.pelvano.libs.android.R.drawable.icon_good);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            stateText.setCompoundDrawables(null, null, rightDrawable, null);
        } else if (level == LEVEL_FINE) {
            networkStateLayout.setBackgroundResource(com.pelvano.libs.android.R.drawable.network_fine_bg);
            stateText.setTextColor(getResources().getColor(com.pelvano.libs.android.R.color.net_fine_title));
            contentText.setText(com.pelvano.libs.android.R.string.net_well);
            contentText.setTextColor(getResources().getColor(com.pelvano.libs.android.R.color.net_fine_content));
            networkImage.setImageResource(com.pelvano.libs.android.R.drawable.buttton_network_yellow);
            Drawable rightDrawable = getResources().getDrawable(com.pelvano.libs.android.R.drawable.icon_fine);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            stateText.setCompoundDrawables(null, null, rightDrawable, null);
        } else if (level == LEVEL_BAD) {
            networkStateLayout.setBackgroundResource(com.pelvano.libs.android.R.drawable.network_bad_bg);
            stateText.setTextColor(getResources().getColor(com.pelvano.libs.android.R.color.net_bad_title));
            contentText.setText(com.pelvano.libs.android.R.string.net_bad);
            contentText.setTextColor(getResources().getColor(com.pelvano.libs.android.R.color.net_bad_content));
            networkImage.setImageResource(com.pelvano.libs.android.R.drawable.buttton_network_red);
            Drawable rightDrawable = getResources().getDrawable(com.pelvano.libs.android.R.drawable.icon_bad);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            stateText.setCompoundDrawables(null, null, rightDrawable, null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_left_linear:
                finish();
                break;
            case R.id.change_network_image:
                // Fetches the server list on every tap. The dialog receives the current
                // networkLevel, which is still 0 if no ping has reported yet. onError does
                // nothing, so a failed request shows no dialog.
                new LessonApi(context).fetchServerConfig(new Callback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        Logger.log("SSSS", "data==" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject dataJson = jsonObject.getJSONObject("data");
                            JSONArray array = dataJson.getJSONArray("serverList");
                            // The server list is stored under "pingUrl" in "PingNetInfo" before
                            // the dialog is created. If parsing throws, nothing is stored, no
                            // dialog is shown and a short message is displayed.
                            SharedPreferences pingNetSP = getSharedPreferences("PingNetInfo", 0);
                            pingNetSP.edit().putString("pingUrl", array.toString()).apply();
                            Logger.log("SSSS", "array==" + array.toString());
                            final NetworkListDialog dialog = new NetworkListDialog(NetworkStateActivity.this);
                            dialog.currentNetWorkState(networkLevel);
                            dialog.show();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setOnGoToClassListener(NetworkStateActivity.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(NetworkStateActivity.this, "获取线路失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(String error, String errorCode) {
                    }
                });
                break;
            case R.id.change_line:
                // Toggles the contact text and swaps the trailing arrow image. expanded starts
                // false, so the first tap shows the text.
                if (expanded == true) {
                    expanded = false;
                    contactUsText.setVisibility(View.GONE);
                    Drawable rightDrawable2 = getResources().getDrawable(com.pelvano.libs.android.R.drawable.underline_unfold_no);
                    rightDrawable2.setBounds(0, 0, rightDrawable2.getMinimumWidth(), rightDrawable2.getMinimumHeight());
                    changeLineText.setCompoundDrawables(null, null, rightDrawable2, null);
                } else {
                    expanded = true;
                    contactUsText.setVisibility(View.VISIBLE);
                    Drawable rightDrawable1 = getResources().getDrawable(com.pelvano.libs.android.R.drawable.underline_unfold);
                    rightDrawable1.setBounds(0, 0, rightDrawable1.getMinimumWidth(), rightDrawable1.getMinimumHeight());
                    changeLineText.setCompoundDrawables(null, null, rightDrawable1, null);
                }
                break;
        }
    }

    /**
     * Builds a dialog whose contact text gets the same clickable phone span as in dismissLoading.
     * The close button dismisses the dialog. The refresh button dismisses it and starts a new ping
     * of serverIp with this activity as the callback.
     */
    private void showChangeLineDialog() {
        View rootView = getLayoutInflater().inflate(com.pelvano.libs.android.R.layout.change_line_dialog, null);
        ImageView dismissImage = (ImageView) rootView.findViewById(R.id.image_dismiss);
        ImageView refreshImage = (ImageView) rootView.findViewById(com.pelvano.libs.android.R.id.image_refresh);
        TextView contactText = (TextView) rootView.findViewById(com.pelvano.libs.android.R.id.text_contact_us);
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(rootView);
        dialog.show();
        SpannableString spanString = new SpannableString(contactText.getText());
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent phoneIntent =
                        new Intent(
                                "android.intent.action.VIEW",
                                Uri.parse("tel:4000000000"));
                startActivity(phoneIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ff5000"));
            }
        };
        spanString.setSpan(span, contactText.getText().length() - 4, contactText.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contactText.setMovementMethod(LinkMovementMethod.getInstance());
        contactText.setText(spanString, TextView.BufferType.SPANNABLE);
        dismissImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //手动刷新网络
        refreshImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                pinger = NetworkPinger.getInstance();
                pinger.startPing(NetworkStateActivity.this, serverIp);
                pinger.setCallback(NetworkStateActivity.this);
            }
        });
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onPingInfo(float avgTime, float loss) {
        // Worked cases: an average of 25 with loss 5 is good, and 50 with 30 is bad. 35 with 5, or
        // 50 with 5, falls to fine, because bad needs both values above their limits. An average
        // of exactly 30 still counts as good, while 40 with loss 22 is fine, not bad.
        if (avgTime <= 30 && loss < 10) {
            networkLevel = LEVEL_GOOD;
            updateNetworkState(networkLevel);
        } else if (avgTime > 40 && loss > 21) {
            networkLevel = LEVEL_BAD;
            updateNetworkState(networkLevel);
        } else {
            networkLevel = LEVEL_FINE;
            updateNetworkState(networkLevel);
        }
    }

    @Override
    public void onPingList(List<PingNetWorkInfo> pingInfos) {

    }
    /**
     * 底部对话框“立即前往”的监听事件
     */
    @Override
    public void onGoToClick(float avgTime, float loss) {
        // Opens the main screen with selectItem 1 and sub_selectItem 1. CLEAR_TOP closes the
        // activities above an existing main screen in the task instead of stacking a new one. The
        // ping values passed in are not used.
        Intent intent = new Intent(Basecontext, MainFragmentActivity.class);
        intent.putExtra("selectItem", 1);
        intent.putExtra("sub_selectItem", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
