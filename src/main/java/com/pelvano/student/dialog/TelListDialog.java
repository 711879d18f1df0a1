/*
 * A dialog listing contact numbers from a CcInfo: a hotline, a course advisor and a head teacher.
 * initViews runs in onCreate; it fills the rows, hides unusable ones and sizes the dialog to the
 * screen. Tapping a row passes that row's number to the optional OnTelClickListener and closes the
 * dialog. applyFailStyle swaps the title image for a message.
 */
package com.pelvano.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.library.core.AppContext;
import com.pelvano.student.bean.CcInfo;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.ImageSizer;

public class TelListDialog extends Dialog implements View.OnClickListener{

	private LinearLayout fatherLayout,hotlineLayout,ccLayout,crLayout;
	private ImageView titleImage;
	private TextView titleText,detailsText,hotlineText,ccNameText,ccPhoneText,crNameText,crPhoneText,sureText;
	private CcInfo ccInfo;
	View ccDivider,crDivider;

	OnTelClickListener telClickListener;
	public void setOnTelClickListener(OnTelClickListener telClickListener){
		this.telClickListener = telClickListener;
	}
	private Context context;
	public TelListDialog(Context context, CcInfo ccInfo) {
		super(context, R.style.dialog);
		this.context = context;
		this.ccInfo = ccInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are inflated and bound here, so none of the fields are set until the dialog is
		// created.
		View contentView = LayoutInflater.from(context).inflate(R.layout.tel_list_dialog, null);
		initViews(contentView);
		setContentView(contentView);
	}

	private void initViews(View contentView){
		fatherLayout = (LinearLayout) contentView.findViewById(R.id.linear_father);
		hotlineLayout = (LinearLayout) contentView.findViewById(R.id.id_linear_hotline);
		ccLayout = (LinearLayout) contentView.findViewById(R.id.id_linear_cc);
		crLayout = (LinearLayout) contentView.findViewById(R.id.id_linear_cr);
		titleImage = (ImageView) contentView.findViewById(R.id.id_title_image);
		titleText = (TextView) contentView.findViewById(R.id.id_title_text);
		detailsText = (TextView) contentView.findViewById(R.id.id_details_text);
		hotlineText = (TextView) contentView.findViewById(R.id.id_text_hotline);
		ccNameText = (TextView) contentView.findViewById(R.id.id_text_cc_name);
		ccPhoneText = (TextView) contentView.findViewById(R.id.id_text_cc_phone);
		crNameText = (TextView) contentView.findViewById(R.id.id_text_cr_name);
		crPhoneText = (TextView) contentView.findViewById(R.id.id_text_cr_phone);
		sureText = (TextView) contentView.findViewById(R.id.id_text_sure);
		ccDivider = contentView.findViewById(R.id.view_cc);
		crDivider = contentView.findViewById(R.id.view_cr);
		hotlineText.setText(ccInfo.getTel());
		// Without a logged-in user both personal rows are hidden. Later branches may still fill
		// their texts, but they never make a hidden row visible again.
		if (UserInfo.getUser() == null) {
			ccLayout.setVisibility(View.GONE);
			crLayout.setVisibility(View.GONE);
			ccDivider.setVisibility(View.GONE);
			crDivider.setVisibility(View.GONE);
		}

		// A row is dropped only when both its name and its mobile are empty. Otherwise the name
		// gets a role suffix, for example "(班主任):" for the head teacher.
		if (ccInfo.getCrName().equals("") && ccInfo.getCrMobile().equals("")){
			crLayout.setVisibility(View.GONE);
			crDivider.setVisibility(View.GONE);
		}else {
			crNameText.setText(ccInfo.getCrName()+"(班主任):");
			crPhoneText.setText(ccInfo.getCrMobile());
		}
		if (ccInfo.getCcName().equals("") && ccInfo.getCcMobile().equals("")){
			ccLayout.setVisibility(View.GONE);
			ccDivider.setVisibility(View.GONE);
		}else {
			ccNameText.setText(ccInfo.getCcName()+"(课程顾问):");
			ccPhoneText.setText(ccInfo.getCcMobile());
		}

		// Same sizing as the share dialog: half the screen width while recording, otherwise 71%.
		if(AppContext.recording){
			ImageSizer.getInstance().setSize(fatherLayout, (int)((double)AppContext.getScreenWidth(context)*0.5), 0);
		}else {
			ImageSizer.getInstance().setSize(fatherLayout, (int)((double)AppContext.getScreenWidth(context)*0.71), 0);
		}

		hotlineLayout.setOnClickListener(this);
		ccLayout.setOnClickListener(this);
		crLayout.setOnClickListener(this);
		sureText.setOnClickListener(this);
	}

	/**
	 * Needs the views bound in onCreate, so call it after the dialog has been created. It hides
	 * the title image and shows the title text with the given message.
	 */
	public void applyFailStyle(String message) {
		titleImage.setVisibility(View.GONE);
		titleText.setVisibility(View.VISIBLE);
		detailsText.setVisibility(View.VISIBLE);
		detailsText.setText(message);
	}




	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.id_linear_hotline:
				// The listener is optional: with none set, the row still closes the dialog.
				if (telClickListener != null){
					telClickListener.OnTelClick(ccInfo.getTel());
				}
				dismiss();
				break;
			case R.id.id_linear_cc:
				if (telClickListener != null){
					telClickListener.OnTelClick(ccInfo.getCcMobile());
				}
				dismiss();
				break;
			case R.id.id_linear_cr:
				if (telClickListener != null){
					telClickListener.OnTelClick(ccInfo.getCrMobile());
				}
				dismiss();
				break;
			case R.id.id_text_sure:
				dismiss();
				break;
			default:
		}
	}
	public interface OnTelClickListener{
		void OnTelClick(String tel);
	}
}
