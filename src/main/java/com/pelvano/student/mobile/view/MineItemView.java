/*
 * Settings-style row holding a description text plus an optional left icon, content text and right
 * image, inflated from a fixed layout. The styles methods pick which optional parts show, and the
 * description is never hidden by this class.
 */
package com.pelvano.student.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvano.student.mobile.R;

public class MineItemView extends LinearLayout {
	private TextView describeText;
	private ImageView leftImage;
	private TextView contentText;
	private ImageView rightImage;

	public MineItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.mine_item_view, this);
		bindViews(view);
	}

	private void bindViews(View view) {
		describeText = (TextView) view
				.findViewById(R.id.id_item_describe_text);
		leftImage = (ImageView) view.findViewById(R.id.id_left_image);
		contentText = (TextView) view.findViewById(R.id.id_item_content_text);
		rightImage = (ImageView) view.findViewById(R.id.id_right_image);
		// The left icon starts removed from layout until a styles call shows it.
		leftImage.setVisibility(View.GONE);
	}

	/**
	 * styles1 to styles5 set the left, content and right visibility: 1 shows all three, 2 shows
	 * left and right, 3 shows content only, 4 shows right only and 5 shows left only; every
	 * unshown part is GONE.
	 */
	public void styles1() {
		leftImage.setVisibility(View.VISIBLE);
		contentText.setVisibility(View.VISIBLE);
		rightImage.setVisibility(View.VISIBLE);
	}

	public void styles2() {
		leftImage.setVisibility(View.VISIBLE);
		contentText.setVisibility(View.GONE);
		rightImage.setVisibility(View.VISIBLE);
	}

	public void styles3() {
		leftImage.setVisibility(View.GONE);
		contentText.setVisibility(View.VISIBLE);
		rightImage.setVisibility(View.GONE);
	}

	public void styles4() {
		leftImage.setVisibility(View.GONE);
		contentText.setVisibility(View.GONE);
		rightImage.setVisibility(View.VISIBLE);
	}

	public void styles5() {
		leftImage.setVisibility(View.VISIBLE);
		contentText.setVisibility(View.GONE);
		rightImage.setVisibility(View.GONE);
	}

	/**
	 * 设置描述文本
	 */
	public void setDescribeText(String content) {
		describeText.setText(content);
	}

	public void setContextHintText(String content) {
		contentText.setHint(content);
	}

	/**
	 * 设置内容文本
	 */
	public void setContextText(String content) {
		contentText.setText(content);
	}

	/**
	 * 获取内容文本
	 */
	public String getContextText() {
		// Appending an empty string turns the CharSequence into a String.
		return contentText.getText() + "";
	}

	public void setLeftImage(int id) {
		leftImage.setImageResource(id);
	}

	/**
	 * The argument is a View visibility constant, such as View.GONE, passed straight to the right
	 * image.
	 */
	public void setRightImageVisibitliy(int id) {
		rightImage.setVisibility(id);
	}

	/**
	 * Exposes the left ImageView so callers can change it beyond setting a resource.
	 */
	public ImageView getmLeftImage() {
		return leftImage;
	}

	public void setRightImage(int id) {
		rightImage.setImageResource(id);
	}

}
