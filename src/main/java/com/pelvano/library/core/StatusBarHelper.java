/*
 * Tints the status bar by placing a full-width view at the top of the decor view, as tall as the
 * system status bar. The view starts hidden; its background supplies the colour once it is made
 * visible.
 */
package com.pelvano.library.core;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * [状态栏着色] 在透明状态栏下面放一个和状态栏一样高的视图, 用它的背景给状态栏着色
 *
 */
public class StatusBarHelper
{
	private View tintView;

	public StatusBarHelper(Activity activity)
	{
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		int height = 0;
		// Looks up the platform's status_bar_height dimension. If it is not found, the height
		// stays 0 and the view takes no space.
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resId > 0)
		{
			height = activity.getResources().getDimensionPixelSize(resId);
		}
		tintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, height);
		// The decor view is a FrameLayout, so top gravity pins the view under the status bar area.
		params.gravity = Gravity.TOP;
		tintView.setLayoutParams(params);
		tintView.setVisibility(View.GONE);
		decorView.addView(tintView);
	}

	/**
	 * 是否显示状态栏着色
	 */
	public void setStatusBarTintEnabled(boolean enabled)
	{
		tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/**
	 * 状态栏着色用的资源 (颜色或图片)
	 */
	public void setStatusBarTintResource(int res)
	{
		// Replaces the background each call. It takes effect only while the view is visible.
		tintView.setBackgroundResource(res);
	}
}
