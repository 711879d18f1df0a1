/*
 * Custom confirmation dialog that lays out its own title, message and two buttons from
 * chose_dialog and shows itself as soon as it is constructed. The constructor runs initViews,
 * which calls show() before setContentView so the layout's views exist for findViewById. Both
 * buttons then get the ok and cancel resource texts with a handler that cancels and dismisses.
 * setTitle and setMessage write to the custom views and also pass the text to AlertDialog, and
 * setOneBtn switches between one and two buttons.
 */
package com.android.mc.comp.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.mc.R;
import com.android.mc.config.ResourceUtils;

public class ChoseDialog extends AlertDialog
{

	TextView titleView;
	TextView contentView;

	Button okButton;
	Button cancelButton;
	TextView intervalView;

	public ChoseDialog(Context context)
	{
		super(context);
		initViews();
		setPositiveButton(ResourceUtils.getString(R.string.ok));
		setNegativeButton(ResourceUtils.getString(R.string.cancel));
	}

	/**
	 * Must run before any setter, because every view field stays null until the layout is set; the
	 * constructor calls it first.
	 */
	private void initViews()
	{
		show();
		setContentView(R.layout.chose_dialog);
		titleView = (TextView) findViewById(R.id.chose_dialog_title);
		contentView = (TextView) findViewById(R.id.chose_dialog_content);

		okButton = (Button) findViewById(R.id.chose_dialog_ok_btn);
		cancelButton = (Button) findViewById(R.id.chose_dialog_cancel_btn);
		intervalView=(TextView)findViewById(R.id.chose_dialog_interval);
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

	public void setPositiveButton(CharSequence text, View.OnClickListener listener)
	{
		okButton.setText(text);
		okButton.setOnClickListener(listener);
	}

	public void setPositiveButton(CharSequence text)
	{
		okButton.setText(text);
		okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// cancel() notifies an OnCancelListener, if one is set, as the dialog closes.
				ChoseDialog.this.cancel();
				ChoseDialog.this.dismiss();
			}
		});
	}

	public void setNegativeButton(CharSequence text, View.OnClickListener listener)
	{
		cancelButton.setText(text);
		// A null listener falls back to the same cancel-and-dismiss handler as the one-argument
		// overload, so the button still closes the dialog.
		if (listener == null)
		{
			cancelButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ChoseDialog.this.cancel();
					ChoseDialog.this.dismiss();
				}
			});
		} else
		{
			cancelButton.setOnClickListener(listener);
		}
	}

	public void setNegativeButton(CharSequence text)
	{
		cancelButton.setText(text);
		cancelButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ChoseDialog.this.cancel();
				ChoseDialog.this.dismiss();
			}
		});
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params)
	{
		super.onWindowAttributesChanged(params);
	}
	
	/**
	 * true hides the cancel button and the spacer view and gives okButton a fixed mc_dp_100 by
	 * mc_dp_35 size; false only makes the two views visible again and leaves okButton's layout
	 * params as last set.
	 */
	public void setOneBtn(boolean flag){
		if(flag){
			intervalView.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ResourceUtils.getDimensionPixels(R.dimen.mc_dp_100), ResourceUtils.getDimensionPixels(R.dimen.mc_dp_35));
			okButton.setLayoutParams(lp);
		}else{

			intervalView.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
		}
	}
}
