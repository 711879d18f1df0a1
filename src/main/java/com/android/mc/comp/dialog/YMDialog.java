/*
 * Flat dialog with a title, a message, an ok and a cancel button, inflated from ym_dialog_layout
 * in the constructor and installed as content in onCreate when first shown. The ok button defaults
 * to the text 确定 with a handler that cancels and dismisses, while the cancel button has no handler
 * until setCancelButton is called. Touching outside does not close it, and the ok background
 * changes when AppInfo.isPrimaryApp reports true for the stored context.
 */
package com.android.mc.comp.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.mc.R;
import com.android.mc.config.AppInfo;

public class YMDialog extends AlertDialog
{

	TextView titleView;
	TextView contentView;

	Button okButton;
	Button cancelButton;
	LayoutInflater layoutInflater;
	View dialogView;
	Context context;

	public YMDialog(Context context)
	{
		super(context, R.style.dialog);
		layoutInflater = LayoutInflater.from(context);
		dialogView = layoutInflater.inflate(R.layout.ym_dialog_layout, null);
		// Stored before applyButtonBackground runs, since that method reads this field.
		this.context = context;
		initViews();
		setCanceledOnTouchOutside(false);
		setPositiveButton("确定");
		applyButtonBackground();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(dialogView);
	}

	private void initViews()
	{

		titleView = (TextView) dialogView.findViewById(R.id.flat_dialog_title);
		contentView = (TextView) dialogView.findViewById(R.id.flat_dialog_content);
		cancelButton = (Button) dialogView.findViewById(R.id.flat_dialog_cancel_btn);
		okButton = (Button) dialogView.findViewById(R.id.flat_dialog_ok_btn);

	}

	@Override
	public void setTitle(CharSequence title)
	{
		titleView.setText(title);
		super.setTitle(title);
	}

	@Override
	public void setMessage(CharSequence message)
	{
		contentView.setText(message);
		super.setMessage(message);
	}

	/**
	 * Gives callers the inflated root so they can reach other child views, before or after show().
	 */
	public View getView()
	{
		return dialogView;
	}

	/**
	 * GONE takes both buttons out of the layout instead of leaving blank space; showButton
	 * reverses this.
	 */
	public void hideButton()
	{

		okButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
	}

	public void hideCancelButton()
	{
		cancelButton.setVisibility(View.GONE);
	}

	public void showButton()
	{
		okButton.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.VISIBLE);
	}

	public void setPositiveButton(CharSequence text, View.OnClickListener listener)
	{
		okButton.setText(text);
		okButton.setOnClickListener(listener);
	}

	public void setCancelButton(CharSequence text, View.OnClickListener listener)
	{
		cancelButton.setText(text);
		cancelButton.setOnClickListener(listener);
	}

	public void showCancelButton()
	{
		cancelButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Replaces any earlier ok listener with one that closes the dialog.
	 */
	public void setPositiveButton(CharSequence text)
	{
		okButton.setText(text);
		okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				YMDialog.this.cancel();
				YMDialog.this.dismiss();
			}
		});
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params)
	{
		super.onWindowAttributesChanged(params);
	}

	private void applyButtonBackground()
	{
		// Only the primary app gets the alternative drawable; otherwise the layout's own
		// background stays.
		if (AppInfo.isPrimaryApp(context))
		{
			okButton.setBackgroundResource(R.drawable.btn_bg_common_aou);
		}
	}
}
