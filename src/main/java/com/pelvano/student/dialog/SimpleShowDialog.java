/*
 * A plain dialog with a title, a description and an OK button whose texts are set from outside.
 * The layout is inflated in the constructor, so the setters work before show(), and onCreate
 * attaches the already-filled view. Pressing OK dismisses.
 */
package com.pelvano.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvano.student.mobile.R;

public class SimpleShowDialog extends Dialog implements View.OnClickListener{
	private TextView title_text, description_text;
	private Button ok_btn;
	private Context context;
	View contentView;
	public SimpleShowDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		// Inflated here rather than in onCreate so the setters below have views to write to.
		contentView = LayoutInflater.from(context).inflate(R.layout.dialog_simple_show, null);
		contentView.findViewById(R.id.btn_ok).setOnClickListener(this);
		// If dialog_simple_show has no view with the title id, title_text is null and setTitle
		// throws.
		title_text = (TextView) contentView.findViewById(R.id.tv_title);
		ok_btn = (Button) contentView.findViewById(R.id.btn_ok);
		description_text = (TextView) contentView.findViewById(R.id.tv_description);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);
	}

	/**
	 * visibility takes View.VISIBLE, INVISIBLE or GONE, so one call can set and hide the title.
	 */
	public void setTitle(String content, int visibility) {
		title_text.setText(content);
		title_text.setVisibility(visibility);
	}

	public void setDescription(String content, int visibility) {
		description_text.setText(content);
		description_text.setVisibility(visibility);
	}

	/**
	 * Centers the description text, which otherwise follows the layout's gravity.
	 */
	public void setTvDescriptionCenter() {
		description_text.setGravity(Gravity.CENTER);
	}

	public void setButtonText(String content) {
		ok_btn.setText(content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_ok:
				dismiss();
				break;
		}
	}
}
