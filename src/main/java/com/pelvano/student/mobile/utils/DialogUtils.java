package com.pelvano.student.mobile.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.widget.TextView;

import com.pelvano.library.core.AppContext;
import com.pelvano.student.mobile.R;

/**
 * 功能描述：弹出Dialog工具类
 */
public class DialogUtils {

	/**
	 * Returns the dialog without showing it; the caller calls show(). A null or empty msg falls
	 * back to the sending_request string.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		Dialog loadingDialog =new Dialog(context, R.style.dialog);
		// 创建自定义样式dialog
		loadingDialog.setContentView(R.layout.dialog_layout);  
		// Width is 60% of the screen, e.g. 1080 px gives 648 px.
		loadingDialog.getWindow().getAttributes().width = (int)(AppContext.getScreenWidth(context) * 0.6);
		TextView tvLoad = (TextView) loadingDialog.findViewById(R.id.tvLoad);
		if(msg == null || msg.length() == 0){
			tvLoad.setText(R.string.sending_request); 
		}else {
			tvLoad.setText(msg); 
		}
		return loadingDialog;  

	}

	/**
	 * 简洁AlertDialog 
	 * @param context
	 * @param title
	 * @param msg
	 */
	public static void showAlert(Context context, String title, String msg){

		new AlertDialog.Builder(context)   
		.setTitle(title)   
		.setMessage(msg)
		.setPositiveButton("确定", null)   
		.create()
		.show();

	}
	
	/**
	 * 简洁AlertDialog  确定
	 * @param context
	 * @param title
	 * @param oc 确定
	 */
	public static void showConfirm(Context context, String title, OnClickListener oc){
		// Not cancelable, so back and outside taps do not close it; only the button does. A null
		// listener still dismisses.
		new AlertDialog.Builder(context)   
		.setTitle(title)   
		.setCancelable(false)
		.setPositiveButton("确定", oc)   
		.create()
		.show();

	}
	/**
	 * 简洁AlertDialog  取消确定
	 * @param context title msg
	 * @param oc 确定 
	 * @param other 取消
	 * 
	 */
	public static void showConfirmCancel(Context context, String title, String msg, OnClickListener oc, OnClickListener other){
		new AlertDialog.Builder(context)   
		.setTitle(title)  
		.setMessage(msg)
		.setPositiveButton("确定", oc) 
		.setNegativeButton("取消", other)
		.create()
		.show();
	}

	/**
	 * 简洁AlertDialog  取消确定
	 * @param context title msg
	 * @param oc 取消
	 * @param other 确定
	 * 
	 */
	public static void showConfirmDialog(Context context, String title, String msg, OnClickListener oc, OnClickListener other){
		// Labels are the reverse of showConfirmCancel: oc is on the positive button, which reads
		// 取消. Button placement follows the platform's positive and negative slots, not the labels.
		new AlertDialog.Builder(context)   
		.setTitle(title)  
		.setMessage(msg)
		.setPositiveButton("取消", oc) 
		.setNegativeButton("确定", other)
		.create()
		.show();
	}


	/**
	 * 电话呼叫提示框
	 * @param context  title  msg  onclick
	 */
	public static void showCallDialog(Context context, String title, String msg, OnClickListener onclick){

		// Not cancelable; the only way out is the answer button.
		new AlertDialog.Builder(context)   
		.setTitle(title)
		.setMessage(msg)
		.setCancelable(false)
		.setPositiveButton("接听", onclick)   
		.create()
		.show();
	}
}
