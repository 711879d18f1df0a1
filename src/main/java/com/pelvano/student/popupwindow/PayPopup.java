/*
 * Shows a full-width popup where the user picks a payment channel for an amount and submits it.
 * There are two flows, and payId decides which one runs. The contract constructor fills payId,
 * while the product constructor leaves it empty. selectPayChannel and the row taps keep
 * selectedChannel and the four check icons in step. showLoanDetail stores installment data that
 * updateLoanDescription renders as HTML. On submit, the installment channels (PAY_JDBT, PAY_BD) go
 * straight back through PayListener. The direct channels first create a server order with
 * LessonApi, and the listener gets the result asynchronously after the popup has already been
 * dismissed. setPayListener and any selectPayChannel, showLoanDetail or showFirstPayExplain calls
 * must come before the user submits.
 */
package com.pelvano.student.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mc.config.AppInfo;
import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.ucpaas.common.AgoraConfig;
import com.pelvano.libs.ucpaas.utils.AndroidUtil;
import com.pelvano.library.core.Logger;
import com.pelvano.student.mobile.MainApplication;
import com.pelvano.student.mobile.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式选择界面
 * 
 */

public class PayPopup extends PopupWindow implements View.OnClickListener {

	private Context context;
	private RelativeLayout rootLayout;// 屏幕的父视图
	private LinearLayout contentLinear;// 内容父视图

	private TextView payWayText;
	private LinearLayout closeLinear;
	private LinearLayout aliPayLinear;
	private LinearLayout wechatLinear;
	private LinearLayout jdbtLinear;
	private LinearLayout bdLinear;
	private ImageView alipayCheckIcon;
	private ImageView wechatCheckIcon;
	private ImageView jdbtCheckIcon;
	private ImageView bdCheckIcon;
	private TextView payNumText;
	private LinearLayout payLinear;
	private TextView idExplainText;
	private View virtualView = null;
	private TextView loanDesText;

	private int selectedChannel; // 1-支付宝，2-微信，3-简单贷，4-百度钱包
	/**
	 * Set only by setFirstInstallmentChecked and never cleared here. Combined with PAY_BD, it
	 * makes submit skip order creation and call OnFristInstallment instead.
	 */
	private boolean firstInstallmentChecked;
	/**
	 * Amount kept as text. It is shown with a currency suffix, sent as inputPrice, and parsed as a
	 * number by the loan text, so it must be numeric once loan details are shown.
	 */
	private String payNum;

	private PayListener payListener;

	/**
	 * selectedChannel starts at this value in the contract constructor and keeps it until
	 * selectPayChannel or a row tap sets it.
	 */
	private final static int PAY_NONE = 0;
	private final static int PAY_ALIPAY = 1;
	private final static int PAY_WECHAT = 2;
	private final static int PAY_JDBT = 3;
	private final static int PAY_BD = 4;
	private final static int PAY_ALIPAY_DEFAULT = PAY_ALIPAY;

	private String productId;
	private String payFor;
	private String payFid;
	private String realName;
	private String userName;
	/**
	 * Empty means no discount: the product order adds discountCode only when this is non-empty.
	 */
	String discountCode = "";
	/**
	 * Empty selects the product order path on submit. The contract constructor fills it, and any
	 * non-empty value selects the contract order path.
	 */
	String payId = "";

	public final int mixingKeyA = 21845;
	public final int mixingKeyB = 26214;

	/**
	 * Holds the mapped contract type: "0" becomes CONTRACT, "1" becomes APPLICATION, and any other
	 * code is kept as given. It is sent as payType in the contract order.
	 */
	String payType;
	String couponIds;

	/**
	 * 用于支付合同
	 * 
	 * @param contractId
	 *            合同id
	 * */
	public PayPopup(Context mContext, String payNum, String contractId, String payType, String couponIds) {
		this.payNum = payNum;
		this.context = mContext;
		this.payId = contractId + "";
		this.payType = payType;
		this.couponIds = couponIds + "";
		// payType.equals throws on null, so a value is required here.
		if (payType.equals("0")) {
			this.payType = "CONTRACT";
		} else if (payType.equals("1")) {
			this.payType = "APPLICATION";
		}

		Logger.i("SSSS", "payNum==" + payNum);// 价格金额
		Logger.i("SSSS", "contractId==" + contractId);// 合同ID
		Logger.i("SSSS", "contractType==" + payType);// 合同类型
		Logger.i("SSSS", "couponIds==" + couponIds);// 优惠券集合
		Logger.i("SSSS", "app_type==" + mContext.getString(R.string.app_name_type));

		// payNum is assigned before initViews because initViews writes it into the amount text.
		// Unlike the product constructor, no channel is preselected here.
		initViews();
	}

	/**
	 * 用于支付申请
	 * */
	public PayPopup(Context mContext, String productId, String payFor, String payFid, String realName, String userName,
			String payNum, String discountCode) {
		context = mContext;
		this.productId = productId;
		this.payFor = payFor;
		this.payFid = payFid;
		this.realName = realName;
		this.userName = userName;
		this.payNum = payNum;
		this.discountCode = discountCode;
		// initViews must run before the lines below, because they use the views it looks up.
		initViews();

		// The product flow preselects PAY_ALIPAY and hides the JDBT row. The bd row is left as the
		// layout has it.
		selectedChannel = PAY_ALIPAY;
		jdbtLinear.setVisibility(View.GONE);
		alipayCheckIcon.setImageResource(R.drawable.contract_icon_choose_org);
		wechatCheckIcon.setImageResource(com.pelvano.libs.android.R.drawable.voice_button_grey);
		jdbtCheckIcon.setImageResource(com.pelvano.libs.android.R.drawable.voice_button_grey);
	}

	public void setPayListener(PayListener payListener) {
		this.payListener = payListener;
	}
	
	/**
	 * Only ever shows the view: a value of zero or less leaves it untouched rather than hiding it.
	 */
	public void showVirtualView(int visibility){
		if(visibility > 0 && virtualView != null){
			virtualView.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		View contentView = LayoutInflater.from(context).inflate(R.layout.pay_popupwindow, null);
		rootLayout = (RelativeLayout) contentView.findViewById(R.id.relative_father);
		payWayText = (TextView) contentView.findViewById(R.id.pay_way_text);
		contentLinear = (LinearLayout) contentView.findViewById(R.id.linear_content);
		closeLinear = (LinearLayout) contentView.findViewById(R.id.pay_close_linear);
		aliPayLinear = (LinearLayout) contentView.findViewById(R.id.aliPay_Linear);
		wechatLinear = (LinearLayout) contentView.findViewById(R.id.wechat_linear);
		jdbtLinear = (LinearLayout) contentView.findViewById(R.id.jdbt_linear);
		bdLinear = (LinearLayout) contentView.findViewById(R.id.bd_linear);
		alipayCheckIcon = (ImageView) contentView.findViewById(R.id.alipay_check_icon);
		wechatCheckIcon = (ImageView) contentView.findViewById(R.id.wechat_check_icon);
		jdbtCheckIcon = (ImageView) contentView.findViewById(R.id.jdbt_check_icon);
		bdCheckIcon = (ImageView) contentView.findViewById(R.id.bd_check_icon);
		payNumText = (TextView) contentView.findViewById(R.id.pay_num_text);
		payLinear = (LinearLayout) contentView.findViewById(R.id.pay_linear);
		idExplainText = (TextView) contentView.findViewById(R.id.id_explain_text);
		virtualView = contentView.findViewById(R.id.view_virtual);
		loanDesText = (TextView) contentView.findViewById(R.id.tv_loan_des);

		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		// A non-null background is what lets the outside-touch setting dismiss the popup on
		// platform versions that need one.
		setBackgroundDrawable(new BitmapDrawable());

		rootLayout.setOnClickListener(this);
		// With a listener set, the content panel consumes its own taps. Taps inside it therefore
		// never reach the root handler that dismisses, and onClick has no case for this panel.
		contentLinear.setOnClickListener(this);
		closeLinear.setOnClickListener(this);
		aliPayLinear.setOnClickListener(this);
		wechatLinear.setOnClickListener(this);
		jdbtLinear.setOnClickListener(this);
		bdLinear.setOnClickListener(this);
		payLinear.setOnClickListener(this);

		payNumText.setText(payNum + "元");
	}

	/**
	 * 显示分期信息
	 * 
	 * @param installmentNums
	 *            分期期数
	 * @param repayDay
	 *            还款日
	 * @param rate
	 *            首付比例
	 * @param feeAmount
	 *            首付金额
	 * @param isJd
	 */
	String repayDay;
	String rate;
	String feeAmount;
	/**
	 * Stored by showLoanDetail so that the row taps can rebuild the text later. While repayDay is
	 * null, no loan text is drawn.
	 */
	List<String> installmentNums;

	public void showLoanDetail(List<String> installmentNums, String repayDay, String rate, String feeAmount,
			boolean isJd) {
		// The description view is made visible only here. The row taps call updateLoanDescription
		// later, and it draws nothing until this method has stored a non-null repayDay.
		loanDesText.setVisibility(View.VISIBLE);
		this.installmentNums = installmentNums;
		this.repayDay = repayDay;
		this.rate = rate;
		this.feeAmount = feeAmount;
		updateLoanDescription(isJd);
	}

	/**
	 * Picks the down payment. When isJd is true it recomputes it as rate times payNum, e.g. rate
	 * 0.5 and payNum 1000 give 500.0. Otherwise it uses the stored feeAmount.
	 */
	private void updateLoanDescription(boolean isJd) {
		Logger.d("updateLoadDes", "isJd = " + isJd);
		String fee = feeAmount;
		if (repayDay != null) {
			if (isJd) {
				fee = String.valueOf(Float.valueOf(rate) * Float.valueOf(payNum));
			}
			String htmlText = buildInstallmentHtml(fee);
			loanDesText.setText(Html.fromHtml(htmlText));
		}
	}

	/**
	 * Builds three HTML parts: the list of installment counts, the rounded-up minimum down payment
	 * with the repayment day, and one monthly amount per count.
	 */
	private String buildInstallmentHtml(String fee) {
		// A fee with no dot gives a single part and is shown as is. With a dot, e.g. 500.0 splits
		// into 500 and 0 and stays 500, while 1234.5 becomes 1235. The integer part must parse as
		// an int.
		String[] feeVals = fee.split("\\.");
		// 有小数部分时首付向上取整
		if (feeVals.length == 2 && (!feeVals[1].equals("0") && !feeVals[1].equals("00"))) {
			int feeVal = Integer.valueOf(feeVals[0]);
			feeVal += 1;
			feeVals[0] = String.valueOf(feeVal);
		}
		String colorFlag = "#ff5000";
		// The highlight colour depends on which app build AppInfo reports.
		if (AppInfo.isPrimaryApp(context)) {
			colorFlag = "#28AD38";
		}
		String desc = "· 根据合同，您可选的分期期数为";
		// Counts are joined with 、 and the last one closes the sentence. An empty list leaves only
		// the opening phrase with no line break.
		for (int i = 0; i < installmentNums.size(); i++) {
			desc += "<font color='" + colorFlag + "'>" + installmentNums.get(i) + "</font>期";
			if (i == installmentNums.size() - 1) {
				desc += "。<br/>";
			} else {
				desc += "、";
			}
		}
		desc += "· 本次需最低首付<font color='" + colorFlag + "'>" + feeVals[0] + "</font>元，预计还款日期为每月的<font color='"
				+ colorFlag + "'>" + repayDay + "</font>。<br/>";
		for (int i = 0; i < installmentNums.size(); i++) {
			// Divides what is left after the unrounded fee by each count, e.g. (1000 - 500.0) / 10
			// = 50.0, shown as 50.00. Each count must parse as an integer.
			double preRealMoney = (Double.valueOf(payNum) - Double.valueOf(fee)) / Integer.valueOf(installmentNums.get(i));
			desc += "· 选择<font color='" + colorFlag + "'>" + installmentNums.get(i) + "</font>期，每月预计还款金额为<font color='"
					+ colorFlag + "'>" + formatAmount(preRealMoney) + "</font>元";
			if (i == installmentNums.size() - 1) {
				desc += "。";
			} else {
				desc += ";<br/>";
			}
		}

		return desc;
	}

	/**
	 * Two decimals with halves rounded up and no grouping, e.g. 1000/3 gives 333.33 and 50 gives
	 * 50.00.
	 */
	public static String formatAmount(double amount) {
		DecimalFormat df = new DecimalFormat("0.00");
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(amount);
	}

	/**
	 * 标记此时正在支付首付
	 * */
	public void setFirstInstallmentChecked(View firstInstallment) {
		// The view argument is not read; only the flag is set.
		this.firstInstallmentChecked = true;
	}

	/**
	 * Also changes the title text, which the submit handler compares to decide whether to add the
	 * extPayOpt option. This must therefore run before submit for that option to be sent.
	 */
	public void showFirstPayExplain() {
		payWayText.setText("支付首付");
		idExplainText.setVisibility(View.VISIBLE);
		idExplainText.setText(context.getString(R.string.first_pay_explain) + payNum + "元");
	}

	/**
	 * @param selectType
	 *            0-支付宝、微信，1-简单贷、百度钱包
	 * @param channelCodes
	 * */
	public void selectPayChannel(int selectType, String channelCodes) {
		// Type 1 hides the direct rows and picks from channelCodes by substring. If both 3 and 4
		// appear (e.g. "3,4"), it selects PAY_JDBT and keeps both rows. If only one appears, it
		// selects that channel and hides the other row. If neither appears, selectedChannel is
		// unchanged and both rows stay visible. Other types change nothing.
		switch (selectType) {
		case 0:
			selectedChannel = PAY_ALIPAY;
			jdbtLinear.setVisibility(View.GONE);
			bdLinear.setVisibility(View.GONE);
			alipayCheckIcon.setImageResource(R.drawable.contract_icon_choose_org);
			wechatCheckIcon.setImageResource(com.pelvano.libs.android.R.drawable.voice_button_grey);
			jdbtCheckIcon.setImageResource(com.pelvano.libs.android.R.drawable.voice_button_grey);
			bdCheckIcon.setImageResource(com.pelvano.libs.android.R.drawable.voice_button_grey);
			break;

		case 1:
			aliPayLinear.setVisibility(View.GONE);
			wechatLinear.setVisibility(View.GONE);
			alipayCheckIcon.setImageResource(com.pelvano.libs.android.R.drawable.voice_button_grey);
			wechatCheckIcon.setImageResource(com.pelvano.libs.android.R.drawable.voice_button_grey);

			if (channelCodes.indexOf("3") != -1 && channelCodes.indexOf("4") != -1) {
				selectedChannel = PAY_JDBT;
				jdbtCheckIcon.setImageResource(R.drawable.contract_icon_choose_org);
			} else {
				if (channelCodes.indexOf("3") != -1) {
					selectedChannel = PAY_JDBT;
					bdLinear.setVisibility(View.GONE);
					jdbtCheckIcon.setImageResource(R.drawable.contract_icon_choose_org);
				}
				if (channelCodes.indexOf("4") != -1) {
					selectedChannel = PAY_BD;
					jdbtLinear.setVisibility(View.GONE);
					bdCheckIcon.setImageResource(R.drawable.contract_icon_choose_org);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The root background and the close button both notify the listener, when there is one,
		// before dismissing.
		case R.id.relative_father:
			if (payListener != null) {
				payListener.PayPopupDismiss();
			}
			PayPopup.this.dismiss();
			break;

		case R.id.pay_close_linear:
			if (payListener != null) {
				payListener.PayPopupDismiss();
			}
			PayPopup.this.dismiss();
			break;

		// Each row tap sets the channel and redraws all four check icons, so exactly one looks
		// chosen.
		case R.id.aliPay_Linear:// 支付宝
			selectedChannel = PAY_ALIPAY;
			alipayCheckIcon.setImageResource(R.drawable.contract_icon_choose_org);
			wechatCheckIcon.setImageResource(com.pelvano.libs.android.R.drawable.voice_button_grey);
			jdbtCheckIcon.setImageResource(com.pelvano.libs.android.R.drawable.voice_button_grey);
			bdCheckIcon.setImageResource(com.pelvano.libs.android.R.drawable.voice_button_grey);
			break;

		case R.id.wechat_linear:// 微信
			selectedChannel = PAY_WECHAT;
			alipayCheckIcon.setImageResource(com.pelvano.libs.android.R.drawable.voice_button_grey);
			wechatCheckIcon.setImageResource(R.drawable.contract_icon_choose_org);
			jdbtCheckIcon.setImageResource(com.pelvano.libs.android.R.drawable.voice_button_grey);
			bdCheckIcon.setImageResource(com.pelvano.libs.android.R.drawable.voice_button_grey);
			break;

		case R.id.jdbt_linear:// 简单贷
			selectedChannel = PAY_JDBT;
			alipayCheckIcon.setImageResource(com.pelvano.libs.android.R.drawable.voice_button_grey);
			wechatCheckIcon.setImageResource(com.pelvano.libs.android.R.drawable.voice_button_grey);
			jdbtCheckIcon.setImageResource(R.drawable.contract_icon_choose_org);
			bdCheckIcon.setImageResource(com.pelvano.libs.android.R.drawable.voice_button_grey);
			// Redraws the loan text with the down payment recomputed from rate. The bd row below
			// uses the stored feeAmount instead.
			updateLoanDescription(true);
			break;
		case R.id.bd_linear:// 百度钱包
			selectedChannel = PAY_BD;
			alipayCheckIcon.setImageResource(com.pelvano.libs.android.R.drawable.voice_button_grey);
			wechatCheckIcon.setImageResource(com.pelvano.libs.android.R.drawable.voice_button_grey);
			jdbtCheckIcon.setImageResource(com.pelvano.libs.android.R.drawable.voice_button_grey);
			bdCheckIcon.setImageResource(R.drawable.contract_icon_choose_org);
			updateLoanDescription(false);
			break;
		case R.id.pay_linear:// 提交
			// In first-installment mode with PAY_BD, no order is created. Without a listener
			// nothing happens and the popup stays open.
			if (firstInstallmentChecked && selectedChannel == PAY_BD) {
				if (payListener != null) {
					payListener.OnFristInstallment();
					PayPopup.this.dismiss();
				}
			} else {
				// A non-empty payId means the contract constructor was used, so the contract order
				// API is called. Otherwise the product order API is.
				if (!payId.equals("")) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("userId", UserInfo.getUser().getId() + "");
					params.put("source", context.getString(R.string.app_name_type));
					params.put("payType", payType);
					params.put("platform", "ANDROID");
					params.put("payId", payId);
					params.put("clientIp", AndroidUtil.getIpAddress(context) + "");
					params.put("inputPrice", "" + payNum);
					if (!couponIds.equals("")) {
						params.put("couponIds", couponIds);
					}

					// The title text set by showFirstPayExplain marks a down-payment request.
					if ((payWayText.getText() + "").equals("支付首付")) {
						params.put("extPayOpt", "{\"periodType\":\"BAIDU\"}");
					}
					// Installment channels make no request here. The listener gets the channel
					// code with empty data, and the popup is dismissed at the end of this branch.
					if (selectedChannel == PAY_JDBT || selectedChannel == PAY_BD) {
						if (selectedChannel == PAY_JDBT) {
							if (payListener != null) {
								payListener.onPayWay(PAY_JDBT, "");
							}
						} else if (selectedChannel == PAY_BD) {
							if (payListener != null) {
								payListener.onPayWay(PAY_BD, "");
							}
						}
					} else {
						if (selectedChannel == PAY_ALIPAY) {
							params.put("channel", "ALIPAY");
						} else if (selectedChannel == PAY_WECHAT) {
							params.put("channel", "WEIXIN");

							// If the package com.tencent.mm is not installed, this returns before
							// the final dismiss, so the popup stays open after the toast.
							if (!MainApplication.isAvilible(context, "com.tencent.mm")) {
								Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
								return;
							}
						}
						LessonApi api = new LessonApi(context);
						// The request is asynchronous. The popup is dismissed right after this
						// call, and the callbacks read selectedChannel as it stands when the
						// response arrives.
						api.createContractPayOrder(params, new Callback<String>() {
							@Override
							public void onSuccess(String data) {

								try {
									JSONObject jsonObject = new JSONObject(data);
									String result = jsonObject.getString("result");
									Logger.i("SSSS", "data==" + data);// 返回数据

									// A result other than success reaches neither the listener nor
									// a toast.
									if (result.equals("success")) {
										JSONObject dataObject = jsonObject.getJSONObject("data");

										if (selectedChannel == PAY_ALIPAY) {
											String orderInfo = dataObject.getString("params");
											if (payListener != null) {
												payListener.onPayWay(PAY_ALIPAY, orderInfo);
											}
										} else if (selectedChannel == PAY_WECHAT) {
											// The app id is stored in the shared static field
											// before the listener is told. The listener then gets
											// the whole data object as JSON text.
											AgoraConfig.wxAppId = dataObject.getString("appid");
											if (payListener != null) {
												payListener.onPayWay(PAY_WECHAT, dataObject + "");
											}
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// A malformed response is reported to the listener as a
									// dismissal.
									if (payListener != null) {
										payListener.PayPopupDismiss();
									}
								}
							}

							@Override
							public void onError(String errorEvent, String message) {
								Logger.i("SSSS", "message==" + message);
								// The listener is told first. Then a reason field in the message
								// JSON, if one can be parsed, is shown as a toast.
								if (payListener != null) {
									payListener.PayPopupDismiss();
								}

								if (message != null) {
									JSONObject jsonObject = null;
									try {
										jsonObject = new JSONObject(message);
										String reason = jsonObject.getString("reason");
										Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
					}
				} else {
					// Product payment adds a channel only for PAY_ALIPAY or PAY_WECHAT. There is
					// no installed-app check on this path.
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("productId", productId);
					params.put("payFor", payFor);
					params.put("payFid", payFid);
					params.put("userFid", UserInfo.getUser().getId() + "");
					params.put("userName", userName);
					params.put("realName", realName);
					params.put("source", context.getString(R.string.app_name_type));
					params.put("platform", "ANDROID");

					if (selectedChannel == PAY_ALIPAY) {
						params.put("channel", "ALIPAY");
					} else if (selectedChannel == PAY_WECHAT) {
						params.put("channel", "WEIXIN");
					}
					if (!discountCode.equals("")) {
						params.put("discountCode", discountCode);
					}
					LessonApi api = new LessonApi(context);
					api.createProductPayOrder(params, new Callback<String>() {
						@Override
						public void onSuccess(String data) {
							try {
								JSONObject jsonObject = new JSONObject(data);
								String result = jsonObject.getString("result");
								Logger.i("SSSS", "data==" + data);
								if (result.equals("success")) {
									JSONObject dataObject = jsonObject.getJSONObject("data");
									if (selectedChannel == PAY_ALIPAY) {
										String orderInfo = dataObject.getString("params");
										if (payListener != null) {
											payListener.onPayWay(PAY_ALIPAY, orderInfo);
										}
									} else if (selectedChannel == PAY_WECHAT) {
										AgoraConfig.wxAppId = dataObject.getString("appid");
										if (payListener != null) {
											payListener.onPayWay(PAY_WECHAT, dataObject + "");
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// Errors on this path are only logged, and the listener is not called.
						@Override
						public void onError(String errorEvent, String message) {
							Logger.i("SSSS", "errorEvent==" + errorEvent);
							Logger.i("SSSS", "message==" + message);
						}
					});
				}
				// Reached by both order paths and by the installment-channel branch, but not after
				// the missing-app return.
				PayPopup.this.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Callbacks from the popup to its host: OnFristInstallment for first-installment mode,
	 * onPayWay with a PAY_ channel code and its order data (empty for installment channels), and
	 * PayPopupDismiss on close or failure.
	 */
	public interface PayListener {
		public void OnFristInstallment();

		public void onPayWay(int payType, String data);

		public void PayPopupDismiss();
	}

}
