/*
 * Collects free-text feedback of at most 300 characters and posts it through LessonApi as a
 * "message" parameter. The activity is its own text watcher and click listener: onTextChanged
 * refreshes the "n/300" counter, and afterTextChanged truncates overlong input. The header's send
 * text triggers submitFeedback, while the left header area hides the keyboard and closes the
 * screen. The send button stays disabled while a request is in flight and is re-enabled by either
 * callback.
 */
package com.pelvano.student.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.mc.app.AppContext;
import com.android.mc.config.KeyboardUtils;
import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.library.core.Logger;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.ToastUtil;

import java.util.HashMap;

public class FeedbackActivity extends BaseActivity implements TextWatcher,OnClickListener{
	
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	private TextView titleText;
	private TextView rightText;
	
	private EditText feedbackEdit;
	private TextView countText;
	
	/**
	 * Cap on feedback length in characters, used both to truncate the text and as the counter's
	 * denominator.
	 */
	private final int maxLength=300;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		
		
		initAnalytics();
	}
	
	private void initAnalytics(){
		leftLayout=(LinearLayout) findViewById(R.id.id_left_linear);
		rightLayout=(LinearLayout) findViewById(R.id.id_right_linear);
		titleText=(TextView) findViewById(R.id.text_title);
		rightText=(TextView) findViewById(R.id.right_text);
		countText=(TextView) findViewById(R.id.txt_count);
		
		feedbackEdit=(EditText) findViewById(R.id.feedback_edit);
			feedbackEdit.addTextChangedListener(this);
		leftLayout.setOnClickListener(this);
		rightText.setOnClickListener(this);
		
		rightLayout.setVisibility(View.VISIBLE);
		titleText.setText("意见反馈");
		rightText.setText("发送");
		rightText.setCompoundDrawables(null, null, null, null);
		
		rightText.setTextColor(this.getResources().getColor(R.color.text_register));
		
		setStatusBarColor(this, getResources().getColor(R.color.orange_ff6700));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_left_linear:
			KeyboardUtils.hideSoftInput(feedbackEdit, AppContext.context);
			finish();
			break;
		case R.id.right_text://提交
		

			// Input that is only whitespace counts as empty and just shows a prompt; otherwise the
			// untrimmed original text is sent.
			if(feedbackEdit.getText().toString().trim().equals("")){
				ToastUtil.show(FeedbackActivity.this, "请输入您的宝贵意见");
			}
			else{
				submitFeedback();
			}
			
			break;
		default:
			break;
		}
	}

	private void submitFeedback(){
		// Disabling the button first keeps repeated taps from sending duplicate requests before a
		// reply arrives.
		rightText.setEnabled(false);
		HashMap<String,String> params=new HashMap<String,String>();
		params.put("message", feedbackEdit.getText().toString());
		
		LessonApi lessonApi=new LessonApi(com.pelvano.library.core.AppContext.context);
		lessonApi.submitFeedback(params, new Callback<String>() {

			@Override
			public void onSuccess(String data) {
				ToastUtil.show(FeedbackActivity.this, "反馈成功！");
				Logger.debug("Login", "data = "+data);
				rightText.setEnabled(true);
				KeyboardUtils.hideSoftInput(feedbackEdit, AppContext.context);
				finish();
			}

			@Override
			public void onError(String errorNo, String strMsg) {
				
				// On failure the activity stays open with the typed text intact, so tapping send
				// again retries.
				ToastUtil.show(FeedbackActivity.this, "提交失败，请重新反馈");
				rightText.setEnabled(true);
			}
		});
	}
	
	
	//-------------------------反馈文本内容监听---------------------------------

	@Override
	public void afterTextChanged(Editable arg0) {
		String text=feedbackEdit.getText()+"";
		
		// Pasting 310 characters cuts the text to 300 and puts the cursor at the end. setText
		// re-enters this watcher, but the second pass sees exactly 300 characters, so it goes no
		// further.
		if(text.length()>300){
			String subString=text.substring(0,maxLength);
			feedbackEdit.setText(subString);
			feedbackEdit.setSelection(maxLength);
			
			countText.setText(feedbackEdit.getText().length()+"/"+maxLength);
			ToastUtil.show(FeedbackActivity.this, "超出字数范围");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
		
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		countText.setText(feedbackEdit.getText().length()+"/"+maxLength);
		
	}
}
