/*
 * Toast that builds its own view from a layout each time it is shown: either gray text placed in a
 * caller-chosen layout, or an image with white text in a fixed translucent layout. Both paths
 * inflate through AppContext.context, set duration, view and gravity, then show at once.
 */
package com.android.mc.comp.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mc.R;
import com.android.mc.app.AppContext;
import com.android.mc.config.ResourceUtils;
import com.android.mc.config.ViewUtils;

/**
 * 定制的Toast类
 * 
 * 使CustomToast不仅可以显示文字，还可以显示图片
 * 
 * */
public class CustomToast extends Toast {
	private Context context;
	
	public CustomToast(Context context) {
		super(context);
		
		setContext(context);
	}
	
	private void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * <p>将文字设置到Toast中</p>
	 * @param resource 资源id必须是一个复杂布局组件的RESOURCE_ID,否则会造成资源异常错误
	 * @param complexID 复杂组件的id 
	 * @param text 显示的文字
	 * @param duration 显示的时间段
	 * @param gravity 位置参数
	 * */
	public void showText(int resource, int complexID, String text, int duration, int gravity) {
		View view = LayoutInflater.from(AppContext.context).inflate(resource, null);
		// complexID must name a TextView inside the inflated layout, or the cast or the setText
		// call throws.
		TextView textView = (TextView) view.findViewById(complexID);
		textView.setText(text);
		textView.setTextColor(Color.GRAY);
		setDuration(duration);
		setView(view);
		// The vertical offset is a fixed 100 pixels from the chosen gravity edge.
		setGravity(gravity, 0, 100);
		show();
	}
	
	/**
	 * <p>显示图片</p>
	 * @param src 显示的图片资源id
	 * @param dst 显示的文字
	 * @param gravity 提示显示的方向
	 * @param duration 显示的时间段
	 * @param isFullParent 图片为帧动画时是否启动动画
	 * */
	public void show(int src, String dst, int gravity, int duration, boolean isFullParent) {
		View view = LayoutInflater.from(AppContext.context).inflate(R.layout.custom_toast_translucent_view, null);
		TextView textView = (TextView) view.findViewById(R.id.custom_toast_msg);
		ImageView imageView = (ImageView) view.findViewById(R.id.custom_toast_image);
		// Visibility is forced only for src 0; for other ids the layout's own setting stays.
		if (src == 0) {
		    imageView.setVisibility(View.VISIBLE);
		}
		imageView.setImageResource(src);
		ViewUtils.setImageWidth(imageView,  ResourceUtils.getDimensionPixels(R.dimen.mc_dp_60));
		
		// When set, the image drawable must be an AnimationDrawable, or the cast throws.
		if (isFullParent) {
		    AnimationDrawable progressDrawable = (AnimationDrawable)imageView.getDrawable();
		    progressDrawable.start();
		}
		
		textView.setText(dst);
		textView.setTextColor(Color.WHITE);
		
		setDuration(duration);
		setView(view);
		// The offset applies only when gravity equals Gravity.BOTTOM exactly; BOTTOM combined with
		// CENTER_HORIZONTAL gets 0.
		setGravity(gravity, 0, gravity == Gravity.BOTTOM ? ResourceUtils.getDimensionPixels(R.dimen.mc_dp_50) : 0);
		
		show();
	}
}
