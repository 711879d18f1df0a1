/*
 * Shows a full-width list of share targets and reports the tapped target as a number to a
 * ShareListener, then dismisses. Tapping the root background or cancel only dismisses, without
 * calling the listener.
 */
package com.pelvano.student.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvano.student.mobile.R;

/**
 * 分享方式选择界面
 * 
 */
public class SharePopup extends PopupWindow implements View.OnClickListener
{
	private Context context;
	private RelativeLayout rootLayout;//屏幕的父视图

	private TextView circleText;
	private TextView weixinText;
	private TextView qqText;
	private TextView qqZoneText;
	private TextView weiboText;
	private TextView cancelText;

	private ShareListener listener;

	public void setShareListener(ShareListener listener)
	{
		this.listener = listener;
	}

	public SharePopup(Context mContext)
	{
		this.context = mContext;
		// The ids looked up below must all exist in this inflated layout, or the casts and
		// listener calls fail.
		View contentView = LayoutInflater.from(context).inflate(R.layout.select_pay_way_popupwindow, null);

		rootLayout = (RelativeLayout) contentView.findViewById(R.id.relative_father);

		circleText = (TextView) contentView.findViewById(R.id.pengyouquan_text);
		weixinText = (TextView) contentView.findViewById(R.id.weixing_text);
		qqText = (TextView) contentView.findViewById(R.id.qq_text);
		qqZoneText = (TextView) contentView.findViewById(R.id.qqkongjian_text);
		weiboText = (TextView) contentView.findViewById(R.id.weibo_text);
		cancelText = (TextView) contentView.findViewById(R.id.cancel_text);

		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		// A non-null background is what lets the outside-touch setting dismiss the popup on
		// platform versions that need one.
		setBackgroundDrawable(new BitmapDrawable());

		rootLayout.setOnClickListener(this);
		circleText.setOnClickListener(this);
		weixinText.setOnClickListener(this);
		qqText.setOnClickListener(this);
		qqZoneText.setOnClickListener(this);
		weiboText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.relative_father:
			SharePopup.this.dismiss();
			break;

		case R.id.pengyouquan_text:
			// With no listener set, a target tap neither reports nor dismisses, so the popup stays
			// open.
			if(listener != null){
				listener.ShareWaySelect(1);
				SharePopup.this.dismiss();
			}
			break;

		case R.id.weixing_text:
			if(listener != null){
				listener.ShareWaySelect(2);
				SharePopup.this.dismiss();
			}
			break;

		case R.id.qq_text:
			if(listener != null){
				listener.ShareWaySelect(3);
				SharePopup.this.dismiss();
			}
			break;

		case R.id.qqkongjian_text:
			if(listener != null){
				listener.ShareWaySelect(4);
				SharePopup.this.dismiss();
			}
			break;

		case R.id.weibo_text:
			if(listener != null){
				listener.ShareWaySelect(5);
				SharePopup.this.dismiss();
			}
			break;

		case R.id.cancel_text:
			SharePopup.this.dismiss();
			break;

		default:
			break;
		}
	}

	public interface ShareListener
	{
		public void ShareWaySelect(int type);//1-朋友圈，2-微信好友，3-QQ好友，4-QQ空间，5-微博
	}

}
