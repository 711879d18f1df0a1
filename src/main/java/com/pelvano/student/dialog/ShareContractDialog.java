/*
 * A dialog-styled Activity that either shares a contract order with a phone number or, for any
 * other "type" extra, withdraws that share. onCreate reads the "orderList" and "type" extras and
 * lays out the form from them. orderId is set by onCreate when only one order exists, or later by
 * the wheel popup's onSelectWheel. The sure button sends the request for the current type; a
 * "success" result returns RESULT_OK with orderId and closes, and any other outcome shows a toast
 * and leaves the dialog open for a retry.
 */
package com.pelvano.student.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.Logger;
import com.pelvano.student.bean.ContractOrderInfo;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.ImageSizer;
import com.pelvano.student.popupwindow.GeneralWheelPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click handler for its own views and as the selection listener for the subject
 * wheel popup.
 */
public class ShareContractDialog extends BaseActivity implements View.OnClickListener,  GeneralWheelPopupWindow.WheelSelectListener {
	private LinearLayout bossLayout,fatherLayout,subjectLayout;
	private TextView subjectText,cancelText,sureText;
	private ImageView titleImage,subjectImage;
	private EditText phoneEdit;
	private View phoneLine;

	private GeneralWheelPopupWindow wheelPopup;
	private List<ContractOrderInfo> orderList;
	/**
	 * orderId holds the chosen order's contract id turned into a String, and is sent with both
	 * requests. It stays null while an order list with two or more entries has no selection yet,
	 * and also when the list is empty.
	 */
	private String orderId,type;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.share_subject_dialog);

		bossLayout = (LinearLayout) findViewById(R.id.linear_boss);
		fatherLayout = (LinearLayout) findViewById(R.id.linear_father);
		titleImage = (ImageView) findViewById(R.id.title_image);
		subjectLayout = (LinearLayout) findViewById(R.id.subject_linear);
		subjectText = (TextView) findViewById(R.id.subject_text);
		subjectImage = (ImageView) findViewById(R.id.subject_image);
		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		phoneLine = findViewById(R.id.phone_line);
		cancelText = (TextView) findViewById(R.id.cancel_text);
		sureText = (TextView) findViewById(R.id.sure_text);

		bossLayout.setOnClickListener(this);
		fatherLayout.setOnClickListener(this);
		subjectLayout.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		sureText.setOnClickListener(this);

		wheelPopup = new GeneralWheelPopupWindow(this);
		wheelPopup.setListener(this);

		// Width is half the screen while AppContext.recording is set and 71% otherwise, truncated
		// to int: on a 1080-pixel screen that is 540 or 766.
		if(AppContext.recording){
			ImageSizer.getInstance().setSize(fatherLayout, (int)((double)AppContext.getScreenWidth(this)*0.5), 0);
		}else {
			ImageSizer.getInstance().setSize(fatherLayout, (int)((double)AppContext.getScreenWidth(this)*0.71), 0);
		}

		orderList = (List<ContractOrderInfo>) getIntent().getSerializableExtra("orderList");
		type = getIntent().getStringExtra("type");
		// Only the exact value "share" keeps the phone field; any other type switches the title
		// image and hint to the withdraw form and hides the phone input and its line.
		if (!type.equals("share")){
			titleImage.setImageResource(R.drawable.contract_cancelshare_bg);
			phoneEdit.setVisibility(View.GONE);
			phoneLine.setVisibility(View.GONE);
			subjectText.setHint("请选择撤销科目");
		}
		// With two or more orders the subject row opens the wheel. With one order it is filled in
		// and locked. With none it stays empty and disabled.
		if (orderList.size()>1){
			subjectImage.setVisibility(View.VISIBLE);
			subjectLayout.setEnabled(true);
		}else {
			subjectImage.setVisibility(View.INVISIBLE);
			subjectLayout.setEnabled(false);
			if (orderList.size()==1){
				subjectText.setText(orderList.get(0).getSubjectName());
				orderId = orderList.get(0).getContractId()+"";
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.linear_boss:
				finish();
				break;
			case R.id.subject_linear:
				// Names are added in orderList order, so the wheel position reported back to
				// onSelectWheel is also the orderList index.
				List<String> list = new ArrayList<>();
				for (int i = 0; i < orderList.size(); i++) {
					list.add(orderList.get(i).getSubjectName());
				}
				wheelPopup.setItems(list);
				wheelPopup.showAtLocation(fatherLayout, Gravity.BOTTOM, 0, 0);
				break;
			case R.id.sure_text:
				// Appending "" turns the Editable into a String. Only an exactly empty field is
				// rejected, so spaces count as input.
				String phone = phoneEdit.getText()+"";
				Logger.log("SSSS", "orderId==" + orderId);
				// A type that is neither "share" nor "unshare" makes this button only log.
				if (type.equals("share")){
					if (phone.equals("")) {
						Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
					} else {
						showLoading(phone);
					}
				}else if (type.equals("unshare")){
					initAnalytics();
				}

				break;
			case R.id.cancel_text:
				finish();
				break;
		}
	}

	@Override
	public void onSelectWheel(String selectResult, int position) {
		subjectText.setText(selectResult);
		for (int i = 0 ; i < orderList.size(); i++){
			if (i == position){
				orderId = orderList.get(i).getContractId()+"";
			}
		}
	}


	/**
	 * Sends orderId and the typed number as "orderId" and "mobilePhone" through
	 * LessonApi.searchTeachers, then handles the JSON reply.
	 */
	private void showLoading(String phone) {
		HashMap<String, String> requestData = new HashMap<>();
		requestData.put("orderId",orderId);
		requestData.put("mobilePhone",phone);
		new LessonApi(this).searchTeachers(requestData, new Callback<String>() {
			@Override
			public void onSuccess(String data) {
				Logger.log("SSSS", "data==" + data);
				try {
					// The reply must hold string fields "result" and "message". If either is
					// missing or the body is not JSON, the exception is only printed and no toast
					// appears.
					JSONObject obj = new JSONObject(data);
					String result =obj.getString("result");
					String messag =obj.getString("message");
					if (result.equals("success")){
						Toast.makeText(ShareContractDialog.this, messag, Toast.LENGTH_SHORT).show();
						// The caller gets the order it acted on through the "orderId" extra on the
						// RESULT_OK intent.
						Intent intent = new Intent();
						intent.putExtra("orderId", orderId);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}else {
						Toast.makeText(ShareContractDialog.this, messag, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String errorEvent, String message) {
				// Errors are logged and shown. The dialog stays open for a retry.
				Logger.log("SSSS", "errorEvent==" + errorEvent);
				Logger.log("SSSS", "message==" + message);
				Toast.makeText(ShareContractDialog.this, "分享失败，请重试", Toast.LENGTH_SHORT).show();
			}

		});
	}
	
	/**
	 * Cancels the share for orderId through searchCourses, with the same success handling as
	 * showLoading. onError shows a message and the dialog stays open.
	 */
	private void initAnalytics() {
		HashMap<String, String> requestData = new HashMap<>();
		requestData.put("orderId",orderId);
		new LessonApi(this).searchCourses( requestData, new Callback<String>() {
			@Override
			public void onSuccess(String data) {
				Logger.log("SSSS", "data==" + data);
				try {
					JSONObject obj = new JSONObject(data);
					String result =obj.getString("result");
					String messag =obj.getString("message");
					if (result.equals("success")){
						Toast.makeText(ShareContractDialog.this, messag, Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.putExtra("orderId", orderId);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}else {
						Toast.makeText(ShareContractDialog.this, messag, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String errorEvent, String message) {
				// Unlike the share path, errors here are not logged, only toasted.
				Toast.makeText(ShareContractDialog.this, "撤销失败，请重试", Toast.LENGTH_SHORT).show();
			}

		});
	}


}
