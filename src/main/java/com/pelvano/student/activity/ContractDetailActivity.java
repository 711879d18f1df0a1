package com.pelvano.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvano.student.bean.ContractCouponInfo;
import com.pelvano.student.bean.ContractOrderInfo;
import com.pelvano.student.fragment.redPacketTag.RedPacketPlanFragmentActivity;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.adapter.ContractOrderAdapter;
import com.pelvano.student.mobile.utils.ToastUtil;
import com.pelvano.student.network.ApiRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 合同详情(extras contractId, isTry): 合同号、状态、金额和各科订单.
 * 可用的优惠券分为不可叠加和可叠加两组, 放在静态列表里给选券页(RedPacketPlanFragmentActivity)读取.
 */
public class ContractDetailActivity extends BaseActivity implements View.OnClickListener {

    public static final int REQUEST_COUPON = 0x3001;

    /** 不可叠加的优惠券 */
    public static List<ContractCouponInfo> mUnStackableCouponList = new ArrayList<>();
    /** 可叠加的优惠券 */
    public static List<ContractCouponInfo> mStackableCouponList = new ArrayList<>();

    private int contractId;
    private String isTry;
    private TextView noText, statusText, moneyText, couponText;
    private ListView orderList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contract_detail_activity);
        contractId = getIntent().getIntExtra("contractId", 0);
        isTry = getIntent().getStringExtra("isTry");
        noText = (TextView) findViewById(R.id.contract_no_text);
        statusText = (TextView) findViewById(R.id.contract_status_text);
        moneyText = (TextView) findViewById(R.id.contract_money_text);
        couponText = (TextView) findViewById(R.id.contract_coupon_text);
        orderList = (ListView) findViewById(R.id.contract_order_list);
        findViewById(R.id.id_left_linear).setOnClickListener(this);
        couponText.setOnClickListener(this);
        if ("1".equals(isTry)) {
            ((TextView) findViewById(R.id.text_title)).setText("试听合同详情");
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("contractId", "" + contractId);
        new ApiRequester(this, "contractDetail").requestForActivity("/app/contract/contractDetail", params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_left_linear:
                finish();
                break;
            case R.id.contract_coupon_text:
                if (mUnStackableCouponList.isEmpty() && mStackableCouponList.isEmpty()) {
                    ToastUtil.show(this, "没有可用的优惠券");
                } else {
                    startActivityForResult(new Intent(this, RedPacketPlanFragmentActivity.class), REQUEST_COUPON);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COUPON && resultCode == RESULT_OK) {
            couponText.setText("优惠券: -" + RedPacketPlanFragmentActivity.couponAmount + "元");
        }
    }

    @Override
    public void DataReceived(String dataReceived, String CallbackTag) {
        try {
            JSONObject object = new JSONObject(dataReceived);
            if (!"success".equals(object.optString("result"))) {
                ToastUtil.show(this, object.optString("message"));
                return;
            }
            JSONObject data = object.getJSONObject("data");
            noText.setText("合同编号: " + data.optString("contractNo"));
            statusText.setText("状态: " + data.optString("contractStatus"));
            moneyText.setText("金额: " + data.optString("money") + "元");
            Gson gson = new Gson();
            List<ContractOrderInfo> orders = gson.fromJson(array(data, "orderList"),
                    new TypeToken<List<ContractOrderInfo>>() {}.getType());
            orderList.setAdapter(new ContractOrderAdapter(this, orders));
            mUnStackableCouponList = gson.fromJson(array(data, "unStackableCoupons"),
                    new TypeToken<List<ContractCouponInfo>>() {}.getType());
            mStackableCouponList = gson.fromJson(array(data, "stackableCoupons"),
                    new TypeToken<List<ContractCouponInfo>>() {}.getType());
        } catch (Exception e) {
            ToastUtil.show(this, "加载失败");
        }
    }

    private static String array(JSONObject data, String key) {
        JSONArray array = data.optJSONArray(key);
        return array == null ? "[]" : array.toString();
    }

    @Override
    public void DataReceivedFailed(String CallbackTag) {
        ToastUtil.show(this, "加载失败");
    }
}
