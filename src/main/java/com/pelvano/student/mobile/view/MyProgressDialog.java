/*
 * Progress dialog that replaces the platform look with a custom layout of a spinner and a message,
 * and leaves the screen behind it undimmed. The message is stored at construction, either from the
 * caller or from the default loading string. It is applied in onCreate once the layout exists.
 */
package com.pelvano.student.mobile.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvano.student.mobile.R;

public class MyProgressDialog extends ProgressDialog {
	private ProgressBar progressBar;
	private TextView toastText;
	private String message;

	public MyProgressDialog(Context context) {
		super(context);
		message = context.getResources().getString(R.string.data_loading);
	}

	public MyProgressDialog(Context context, String showToast) {
		super(context);
		this.message = showToast;

	}

	
	 /**
	  * Views exist only after setContentView, so the stored message is applied here rather than in
	  * the constructors.
	  */
	 protected void onCreate(Bundle savedInstanceState) { 
		 super.onCreate(savedInstanceState);
         setContentView(R.layout.progressbar);
         progressBar = (ProgressBar)findViewById(R.id.pb);
         toastText=(TextView)findViewById(R.id.toast);
         toastText.setText(message);
         clearDimAmount();
     }  
	 /** 
	* 消除周身黑暗 
	*/  
	private void clearDimAmount(){  
	   Window window = getWindow();  
	   WindowManager.LayoutParams lp = window.getAttributes();  
	   // A dim amount of 0 leaves the window behind the dialog at full brightness.
	   lp.dimAmount = 0f;  
	   window.setAttributes(lp);  
	} 
}
