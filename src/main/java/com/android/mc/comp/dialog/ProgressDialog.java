/*
 * Progress dialog with a title, a message and a CtButton that closes it. The layout is inflated in
 * the constructor so setTitle and setMessage can fill it at once, but it becomes the dialog's
 * content only in onCreate, which runs when the dialog is first created or shown. Nothing appears
 * until the caller calls show().
 */
package com.android.mc.comp.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.mc.R;
import com.android.mc.comp.button.CtButton;

public class ProgressDialog extends AlertDialog
{

	TextView titleView;
	TextView contentView;
	CtButton cancelButton;
	View dialogView;

	public ProgressDialog(Context context)
	{
		super(context);
		initViews(context);
		initCancelBtn();
	}

	public ProgressDialog(Context context, CharSequence title, CharSequence message)
	{
		super(context);

		initViews(context);
		initCancelBtn();
		setTitle(title);
		setMessage(message);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Installs the view inflated in the constructor, so text set before show() is kept.
		setContentView(dialogView);
	}

	private void initViews(Context context)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with a null parent; the dialog window supplies layout params when
		// setContentView attaches it.
		dialogView = inflater.inflate(R.layout.progress_dialog, null);
		titleView = (TextView) dialogView.findViewById(R.id.progress_dialog_title);
		contentView = (TextView) dialogView.findViewById(R.id.progress_dialog_content);
		cancelButton = (CtButton) dialogView.findViewById(R.id.progress_dialog_cancel_btn);

	}

	@Override
	public void setTitle(CharSequence title)
	{
		// Only the custom title view changes; AlertDialog's own title is not set.
		titleView.setText(title);
	}

	@Override
	public void setMessage(CharSequence message)
	{
		contentView.setText(message);
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params)
	{
		super.onWindowAttributesChanged(params);
	}

	public void initCancelBtn()
	{
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// dismiss() closes without going through cancel(), so an OnCancelListener is not
				// called from this button.
				ProgressDialog.this.dismiss();
			}
		});

	}

	/**
	 * @return the cancelButton
	 */
	public CtButton getCancelButton()
	{
		return cancelButton;
	}

	/**
	 * @param cancelButton
	 *            the cancelButton to set
	 */
	public void setCancelButton(CtButton cancelButton)
	{
		// Only swaps the field: the new button is not added to the layout and does not get the
		// dismiss listener from initCancelBtn, which stays on the inflated button.
		this.cancelButton = cancelButton;
	}
}
