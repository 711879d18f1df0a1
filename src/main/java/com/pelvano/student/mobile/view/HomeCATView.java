/*
 * Composite card view that inflates a fixed layout of a title image, a title text, a content text
 * and two label images, and exposes setters for each. Texts and their styles are set first.
 * setTextHeight then sizes the title image from the measured text heights, so it depends on the
 * texts already being in place. The two label images are toggled between shown and removed from
 * layout.
 */
package com.pelvano.student.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.ImageSizer;

/**
 * 封装了title图片和文字 内容和右侧标签
 * 
 */
public class HomeCATView extends FrameLayout {
	private ImageView titleImage;
	private TextView titleText;
	private TextView contentText;
	private ImageView labelImage;
	private ImageView rightLabelImage;
	private LinearLayout container;

	public HomeCATView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with this as root attaches the layout as a child of this FrameLayout, so
		// bindViews can find the children by id.
		View view = inflater.inflate(R.layout.home_cat_view, this);
		bindViews(view);
	}

	private void bindViews(View view) {
		container = (LinearLayout) view.findViewById(R.id.linear_father);
		titleImage = (ImageView) view.findViewById(R.id.id_title_image);
		titleText = (TextView) view.findViewById(R.id.id_title_text);
		contentText = (TextView) view.findViewById(R.id.id_content_text);
		labelImage = (ImageView) view.findViewById(R.id.id_label);
		rightLabelImage = (ImageView) view.findViewById(R.id.id_right_label);
	}

	/**
	 * Makes the title image a square as tall as both texts plus 5, so call it after the texts are
	 * set. For example, 40 + 30 + 5 gives a 75 by 75 image, in whatever unit ImageSizer
	 * measures.
	 */
	public void setTextHeight() {
		int length = ImageSizer.getInstance().measureHeight(titleText)
				+ ImageSizer.getInstance().measureHeight(contentText) + 5;
		ImageSizer.getInstance().setSize(titleImage, length, length);
	}

	/**
	 * 设置标题图片
	 */
	public void setTitleImage(int resoucesId) {
		// Set as the background rather than the image source, so the drawable fills whatever
		// square size setTextHeight gives the view.
		titleImage.setBackgroundResource(resoucesId);
	}

	/**
	 * 设置标题文本
	 */
	public void setTitleText(String texts) {
		titleText.setText(texts);
	}

	/**
	 * 设置标题文本样式
	 */
	public void setTitltStyle(int textColor, int textSize) {
		titleText.setTextColor(textColor);
		// TextView.setTextSize(float) takes the value in scaled pixels (sp).
		titleText.setTextSize(textSize);
	}

	/**
	 * 设置其他文本
	 */
	public void setContentText(String texts) {
		contentText.setText(texts);
	}

	/**
	 * 设置其他文本样式
	 */
	public void setContextTextStyle(int textColor, int textSize) {
		contentText.setTextColor(textColor);
		contentText.setTextSize(textSize);
	}

	/**
	 * 设置标签图片
	 */
	public void setLabelImage(int resoucesId) {
		labelImage.setImageResource(resoucesId);
	}

	/**
	 * 设置右侧图片
	 */
	public void setRightLabelImage(int resoucesId) {
		rightLabelImage.setImageResource(resoucesId);
	}

	public void showLabel(boolean isShow) {
		if (isShow) {
			labelImage.setVisibility(View.VISIBLE);
		} else {
			// GONE removes the label from layout, so neighbouring views take its space instead of
			// leaving a gap.
			labelImage.setVisibility(View.GONE);
		}

	}

	/**
	 * Same show-or-remove rule as showLabel, applied to the right-hand image.
	 */
	public void showRightLabel(boolean isShow) {
		if (isShow) {
			rightLabelImage.setVisibility(View.VISIBLE);
		} else {
			rightLabelImage.setVisibility(View.GONE);
		}

	}
}
