/*
 * Loads one contract from /app/contract/contractDetail, and DataReceived is the hub for what
 * follows: it fills every view, splits the orders into shareable and shared lists, sets button
 * visibility by status, and resets the coupon choice kept in RedPacketPlanFragmentActivity's
 * static fields. The coupon page leaves its choice in those fields, and onActivityResult
 * recomputes payAmount from them. The pay button hands payAmount and the chosen coupon ids to
 * PayPopup, which calls onPayWay. Alipay results come back from a worker thread and WeChat results
 * through AgoraConfig in onResume, and a success on either path goes to openPaySuccess. A share
 * change reloads the whole detail.
 */
package com.pelvano.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.mc.config.PreciseMath;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvano.libs.ucpaas.common.AgoraConfig;
import com.pelvano.student.bean.ContractCouponInfo;
import com.pelvano.student.bean.ContractGiftInfo;
import com.pelvano.student.bean.ContractOrderInfo;
import com.pelvano.student.dialog.ShareContractDialog;
import com.pelvano.student.fragment.redPacketTag.RedPacketPlanFragmentActivity;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.adapter.ContractGiftAdapter;
import com.pelvano.student.mobile.adapter.ContractOrderAdapter;
import com.pelvano.student.mobile.utils.PayResult;
import com.pelvano.student.mobile.utils.ToastUtil;
import com.pelvano.student.network.ApiRequester;
import com.pelvano.student.popupwindow.PayPopup;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 合同详情(extras contractId, isTry; 调用方放入的 contractId 有 int 也有 String): 合同号、状态、金额、各科订单和赠品.
 * 可用的优惠券分为不可叠加和可叠加两组, 放在静态列表里给选券页(RedPacketPlanFragmentActivity)读取.
 * 待支付的合同可选券后支付(PayPopup: 支付宝或微信), 支付成功进入 PaySuccessActivity;
 * 已下单的科目可分享给别的学生或撤销分享(ShareContractDialog).
 */
public class ContractDetailActivity extends BaseActivity implements View.OnClickListener, PayPopup.PayListener {

    /**
     * Request codes that onActivityResult uses to tell a coupon choice from a share change.
     */
    public static final int REQUEST_COUPON = 0x3001;
    public static final int REQUEST_SHARE = 0x3002;

    /** 不可叠加的优惠券 */
    public static List<ContractCouponInfo> mUnStackableCouponList = new ArrayList<>();
    /** 可叠加的优惠券 */
    public static List<ContractCouponInfo> mStackableCouponList = new ArrayList<>();

    /**
     * Always a string: an int extra is converted and a missing one becomes "0".
     */
    private String contractId;
    /**
     * Only the value "1" marks a trial contract, which changes the title and the PayPopup order
     * type.
     */
    private String isTry;
    private TextView noText, statusText, moneyText, couponText, payText, shareText, unshareText;
    private ListView orderList, giftList;
    /**
     * Contract total as the server's text, kept so that each coupon choice is subtracted from the
     * full amount.
     */
    private String money = "0";
    /**
     * Amount shown on the pay button and sent to PayPopup and PaySuccessActivity; it equals money
     * until a coupon is applied.
     */
    private String payAmount = "0";
    /**
     * Rebuilt on every load and passed whole to ShareContractDialog.
     */
    private ArrayList<ContractOrderInfo> sharableOrders = new ArrayList<>();
    private ArrayList<ContractOrderInfo> sharedOrders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contract_detail_activity);
        // get() accepts either extra type, and String.valueOf turns int 57 into "57".
        Object id = getIntent().getExtras() == null ? null : getIntent().getExtras().get("contractId");
        contractId = id == null ? "0" : String.valueOf(id);
        isTry = getIntent().getStringExtra("isTry");
        noText = (TextView) findViewById(R.id.contract_no_text);
        statusText = (TextView) findViewById(R.id.contract_status_text);
        moneyText = (TextView) findViewById(R.id.contract_money_text);
        couponText = (TextView) findViewById(R.id.contract_coupon_text);
        orderList = (ListView) findViewById(R.id.contract_order_list);
        giftList = (ListView) findViewById(R.id.contract_gift_list);
        payText = (TextView) findViewById(R.id.contract_pay_text);
        shareText = (TextView) findViewById(R.id.contract_share_text);
        unshareText = (TextView) findViewById(R.id.contract_unshare_text);
        findViewById(R.id.id_left_linear).setOnClickListener(this);
        couponText.setOnClickListener(this);
        payText.setOnClickListener(this);
        shareText.setOnClickListener(this);
        unshareText.setOnClickListener(this);
        if ("1".equals(isTry)) {
            ((TextView) findViewById(R.id.text_title)).setText("试听合同详情");
        }
        loadDetail();
    }

    private void loadDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("contractId", contractId);
        // DataReceived does not check the tag, so every reply it gets is treated as contract
        // detail.
        new ApiRequester(this, "contractDetail").requestForActivity("/app/contract/contractDetail", params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 微信支付的结果由 WXPayEntryActivity 写在 AgoraConfig 里, 回到这里时读取
        if (AgoraConfig.payFinished) {
            // Cleared before acting, so later resumes ignore this payment.
            AgoraConfig.payFinished = false;
            // Only "0" counts as success; any other result is dropped without a message and the
            // screen stays open.
            if (AgoraConfig.payResult.equals("0")) {
                openPaySuccess();
            }
            AgoraConfig.payResult = "";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_left_linear:
                finish();
                break;
            case R.id.contract_pay_text: {
                // The order type is APPLICATION for a trial and CONTRACT otherwise. Coupon ids are
                // joined with commas, so [12, 30] gives "12,30" and no choice gives an empty
                // string.
                PayPopup payPopup = new PayPopup(this, payAmount, contractId, "1".equals(isTry) ? "APPLICATION" : "CONTRACT",
                        TextUtils.join(",", RedPacketPlanFragmentActivity.couponIds));
                payPopup.selectPayChannel(0, "");
                payPopup.setPayListener(this);
                payPopup.showAtLocation((View) findViewById(R.id.contract_detail_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            }
            case R.id.contract_share_text:
                // The list travels through the Serializable overload of putExtra, so each
                // ContractOrderInfo must serialize.
                startActivityForResult(new Intent(this, ShareContractDialog.class).putExtra("orderList", sharableOrders)
                        .putExtra("type", "share"), REQUEST_SHARE);
                break;
            case R.id.contract_unshare_text:
                startActivityForResult(new Intent(this, ShareContractDialog.class).putExtra("orderList", sharedOrders)
                        .putExtra("type", "unshare"), REQUEST_SHARE);
                break;
            case R.id.contract_coupon_text:
                // Both lists come from the last load; when both are empty, the coupon page is not
                // opened.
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
        // A coupon result reads the choice from RedPacketPlanFragmentActivity's static fields, not
        // from data.
        if (requestCode == REQUEST_COUPON && resultCode == RESULT_OK) {
            couponText.setText("优惠券: -" + RedPacketPlanFragmentActivity.couponAmount + "元");
            // money minus the coupon amount, floored at zero: "200" and "50" give 150, and "200"
            // and "250" give 0 instead of -50.
            payAmount = PayPopup.formatAmount(Math.max(0, PreciseMath.subtractPrecise(money, RedPacketPlanFragmentActivity.couponAmount)));
            payText.setText("立即支付 " + payAmount + "元");
        } else if (requestCode == REQUEST_SHARE && resultCode == RESULT_OK) {
            // A share change alters which orders are shared, so a fresh load rebuilds the lists
            // and buttons; the reload also clears any chosen coupon.
            loadDetail();
        }
    }

    /** 合同状态码: 1、9 待支付, 2、3、7 进行中, 4 已完成, 5、6、8 已关闭 */
    private static String statusName(String code) {
        switch (code) {
            case "1":
            case "9":
                return "待支付";
            case "2":
            case "3":
            case "7":
                return "进行中";
            case "4":
                return "已完成";
            case "5":
            case "6":
            case "8":
                return "已关闭";
            default:
                // Unknown codes are shown as they are, so "10" gives 状态: 10.
                return code;
        }
    }

    @Override
    public void onPayWay(int payType, final String data) {
        // payType 1 is Alipay and 2 is WeChat; any other value does nothing.
        if (payType == 1) {
            // 支付宝: PayTask.pay 会阻塞, 放在子线程里, 结果回到主线程
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // data is passed to the SDK unchanged, and the call does not return until the
                    // SDK has a result.
                    final String result = new PayTask(ContractDetailActivity.this).pay(data, true);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // 9000 opens the success screen, 6001 shows a cancel toast, and every
                            // other status shows a failure toast.
                            if (TextUtils.equals(new PayResult(result).getResultStatus(), "9000")) {
                                openPaySuccess();
                            } else if (TextUtils.equals(new PayResult(result).getResultStatus(), "6001")) {
                                ToastUtil.show(ContractDetailActivity.this, "用户取消");
                            } else {
                                ToastUtil.show(ContractDetailActivity.this, "订单支付失败");
                            }
                        }
                    });
                }
            }).start();
        } else if (payType == 2) {
            try {
                // WeChat data must be a JSON object with sign, timestamp, partnerid, noncestr,
                // prepayid and package; a missing key makes getString throw, which shows 支付异常.
                JSONObject json = new JSONObject(data);
                IWXAPI api = WXAPIFactory.createWXAPI(this, AgoraConfig.wxAppId);
                api.registerApp(AgoraConfig.wxAppId);
                PayReq req = new PayReq();
                req.appId = AgoraConfig.wxAppId;
                req.sign = json.getString("sign");
                req.timeStamp = json.getString("timestamp");
                req.partnerId = json.getString("partnerid");
                req.nonceStr = json.getString("noncestr");
                req.prepayId = json.getString("prepayid");
                req.packageValue = json.getString("package");
                // The outcome is not known here; it is read in onResume once AgoraConfig has been
                // set.
                api.sendReq(req);
            } catch (Exception e) {
                ToastUtil.show(this, "支付异常");
            }
        }
    }

    private void openPaySuccess() {
        // The amount passed is payAmount, already reduced by any coupon, and finishing keeps Back
        // from returning to this contract.
        startActivity(new Intent(this, PaySuccessActivity.class).putExtra("amount", payAmount)
                .putExtra("contractId", contractId).putExtra("isTry", isTry));
        finish();
    }

    /**
     * Required by PayPopup.PayListener; this screen needs neither callback.
     */
    @Override
    public void OnFristInstallment() {
    }

    @Override
    public void PayPopupDismiss() {
    }

    @Override
    public void DataReceived(String dataReceived, String CallbackTag) {
        try {
            JSONObject object = new JSONObject(dataReceived);
            // A non-success reply shows the server's message and leaves the current views as they
            // were.
            if (!"success".equals(object.optString("result"))) {
                ToastUtil.show(this, object.optString("message"));
                return;
            }
            JSONObject data = object.getJSONObject("data");
            noText.setText("合同编号: " + data.optString("contractNo"));
            String status = data.optString("contractStatus");
            statusText.setText("状态: " + statusName(status));
            // A missing money defaults to "0", and payAmount restarts at the full amount because
            // the coupon choice is reset below.
            money = data.optString("money", "0");
            payAmount = money;
            moneyText.setText("金额: " + money + "元");
            Gson gson = new Gson();
            // array supplies "[]" for a missing key, so Gson returns an empty list rather than
            // null and the loop below still runs.
            List<ContractOrderInfo> orders = gson.fromJson(array(data, "orderList"),
                    new TypeToken<List<ContractOrderInfo>>() {}.getType());
            orderList.setAdapter(new ContractOrderAdapter(this, orders));
            List<ContractGiftInfo> gifts = gson.fromJson(array(data, "giftList"),
                    new TypeToken<List<ContractGiftInfo>>() {}.getType());
            // A non-numeric status becomes 0, which is not an unpaid code, so pay and coupon stay
            // hidden; "9" becomes 9.
            int statusCode = status.matches("\\d+") ? Integer.parseInt(status) : 0;
            giftList.setAdapter(new ContractGiftAdapter(this, gifts, statusCode));
            // 已下单(有订单号)的科目才能分享; 有已分享的科目才能撤销
            sharableOrders = new ArrayList<>();
            sharedOrders = new ArrayList<>();
            for (ContractOrderInfo order : orders) {
                // Orders whose contract id is 0 go into neither list.
                if (order.getContractId() != 0) {
                    (TextUtils.isEmpty(order.getShareStuId()) ? sharableOrders : sharedOrders).add(order);
                }
            }
            shareText.setVisibility(sharableOrders.isEmpty() ? View.GONE : View.VISIBLE);
            unshareText.setVisibility(sharedOrders.isEmpty() ? View.GONE : View.VISIBLE);
            // The same codes, 1 and 9, that statusName shows as 待支付.
            boolean unpaid = statusCode == 1 || statusCode == 9;
            payText.setVisibility(unpaid ? View.VISIBLE : View.GONE);
            couponText.setVisibility(unpaid ? View.VISIBLE : View.GONE);
            payText.setText("立即支付 " + payAmount + "元");
            // 换了合同, 上一次选的券作废
            RedPacketPlanFragmentActivity.isStackable = false;
            // A new empty list, so the pay button sends no ids until a coupon is chosen.
            RedPacketPlanFragmentActivity.couponIds = new ArrayList<Integer>();
            RedPacketPlanFragmentActivity.couponAmount = "0";
            // The static lists are replaced, not cleared, so the coupon page reads the lists of
            // the contract loaded last.
            mUnStackableCouponList = gson.fromJson(array(data, "unStackableCoupons"),
                    new TypeToken<List<ContractCouponInfo>>() {}.getType());
            mStackableCouponList = gson.fromJson(array(data, "stackableCoupons"),
                    new TypeToken<List<ContractCouponInfo>>() {}.getType());
        } catch (Exception e) {
            // Any parse error, including a missing data object, ends here; fields already set keep
            // their new values.
            ToastUtil.show(this, "加载失败");
        }
    }

    private static String array(JSONObject data, String key) {
        // optJSONArray gives null for a missing or non-array value, which becomes "[]".
        JSONArray array = data.optJSONArray(key);
        return array == null ? "[]" : array.toString();
    }

    @Override
    public void DataReceivedFailed(String CallbackTag) {
        // A network failure gets the same toast as a bad reply, and the views stay unchanged.
        ToastUtil.show(this, "加载失败");
    }
}
