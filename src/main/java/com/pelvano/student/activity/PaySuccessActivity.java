/*
 * Confirms a finished payment by showing the amount paid and offering a way back home or on to the
 * contract details. The intent extras amount, channel, isLive, contractId and isTry are read here.
 * isLive decides whether back, the back arrow and the details link open the contract detail screen
 * or just close this one. onCreate also registers a Baidu LightApp implementation that answers
 * location requests with a single AMap fix from LocationHelper.
 */
package com.pelvano.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.baidu.apollon.lightapp.LightAppWrapper;
import com.baidu.apollon.lightapp.datamodel.LightAppLocationModel;
import com.baidu.wallet.paysdk.lightapp.BaseLightAppImpl;
import com.pelvano.event.EventBusHelper;
import com.pelvano.event.KeyValue;
import com.pelvano.library.core.Logger;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.LocationHelper;

/**
 * 支付成功的页面
 */
public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout leftLayout;
    private TextView titleText;
    //展示支付的钱数
    private TextView payAmountText;
    //回到首页
    private TextView homeText;
    //查看详情
    private TextView detailsText;
    //传递过来的金额
    private String amount;
    /**
     * Only checked for null. When it is absent, the contract detail screen follows; any value
     * means the activity simply closes.
     */
    private String isLive;

    private String channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_success_activity);
        initAnalytics();
        // The LightApp hook answers a location request by starting LocationHelper and returning
        // true. It returns false only when no callback is given, since there would be nowhere to
        // deliver the fix.
        LightAppWrapper.getInstance().initLightApp(new BaseLightAppImpl() {
            @Override
            public boolean getCurrentLocation(LightAppWrapper.ILocationCallback callback) {
                if (callback == null) {
                    Logger.debug("coords", " model.coords.latitude = " + "getCurrentLocation");
                    return false;
                }
                LocationHelper.getInstance().requestLocation(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        if (aMapLocation != null) {
                            LightAppLocationModel model = new LightAppLocationModel();
                            model.result = 0;
                            model.coords = new LightAppLocationModel.Coords();
                            model.coords.accuracy = aMapLocation.getAccuracy();
                            model.coords.latitude = aMapLocation.getLatitude();
                            model.coords.longitude = aMapLocation.getLongitude();
                            Logger.debug("coords", " model.coords.latitude = " + model.coords.latitude);
                            callback.onReceiveLocation(model);
                        } else {
                            Logger.debug("coords", " model.coords.latitude = " + null);
                            callback.onReceiveLocation(null);
                        }
                        // After the first update, whether a fix or null, location updates stop and
                        // this listener removes itself, so each request gets one answer.
                        LocationHelper.getInstance().stopLocation();
                        LocationHelper.getInstance().removeListener(this);
                    }
                });
                // The listener is registered before location starts, so it is already in place
                // when the first update arrives.
                LocationHelper.getInstance().startLocation();
                return true;
            }
        });
    }

    private void initAnalytics() {
        Intent intent = getIntent();
        amount = intent.getStringExtra("amount");
        channel = intent.getStringExtra("channel");
        isLive = intent.getStringExtra("isLive");
        leftLayout = (LinearLayout) this.findViewById(R.id.id_left_linear);
        titleText = (TextView) this.findViewById(R.id.text_title);
        payAmountText = (TextView) findViewById(R.id.text_pay_num);
        homeText = (TextView) findViewById(R.id.comeback_homepage_text);
        detailsText = (TextView) findViewById(R.id.check_details_text);
        titleText.setText(R.string.pingpp_title_activity_pay_sucessed);
        // If the "amount" extra is missing, the text shows null followed by the currency unit.
        payAmountText.setText(amount + "元");
        leftLayout.setOnClickListener(this);
        homeText.setOnClickListener(this);
        detailsText.setOnClickListener(this);
        setStatusBarColor(PaySuccessActivity.this, getResources().getColor(R.color.orange_ff6700));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_left_linear:
                if (isLive == null) {
                    dismissLoading();
                } else {
                    finish();
                }
                break;
            case R.id.comeback_homepage_text:
                // CLEAR_TOP with selectItem 0 brings an existing main screen to the top and closes
                // the activities above it. This screen is then finished as well.
                Intent intent = new Intent(this, MainFragmentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("selectItem", 0);
                startActivity(intent);

                finish();
                break;
            case R.id.check_details_text:
                if (isLive == null) {
                    dismissLoading();
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Opens ContractDetailActivity with contractId and isTry copied from this activity's intent.
     * It then finishes, so pressing back from the details does not return here.
     */
    private void dismissLoading() {
        // The "contract_list_on" event is posted before the detail screen opens. contractId
        // is null when the extra is absent.
        EventBusHelper.post(new KeyValue("contract_list_on", null));
        Intent intent = new Intent(PaySuccessActivity.this, ContractDetailActivity.class);
        intent.putExtra("contractId", getIntent().getStringExtra("contractId"));
        intent.putExtra("isTry", getIntent().getStringExtra("isTry"));
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Makes the same choice as the back arrow. The inherited back handling then runs as well.
        if (isLive == null) {
            dismissLoading();
        } else {
            finish();
        }
        super.onBackPressed();
    }
}
