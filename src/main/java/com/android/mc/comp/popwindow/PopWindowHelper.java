package com.android.mc.comp.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹出窗口: wraps one PopupWindow around the content set with setContent, which must come before
 * any show call.
 */
public class PopWindowHelper {
	private Context context;
	private PopupWindow popupWindow;

	public PopWindowHelper(Context context) {
		this.context = context;
	}

	/**
	 * The window takes the content's own size, takes focus, and closes on a touch outside it.
	 */
	public void setContent(View content) {
		popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
	}

	/**
	 * Shows in the parent's window at the gravity, e.g. Gravity.BOTTOM.
	 */
	public void showAt(View parent, int gravity) {
		popupWindow.showAtLocation(parent, gravity, 0, 0);
	}

	/**
	 * Shows at the gravity, moved offsetDp dp across from that edge (the x offset of
	 * PopupWindow.showAtLocation).
	 */
	public void showAt(View parent, int gravity, float offsetDp) {
		int offset = (int) (offsetDp * context.getResources().getDisplayMetrics().density + 0.5f);
		popupWindow.showAtLocation(parent, gravity, offset, 0);
	}

	/**
	 * Shows below the anchor view, left edges aligned.
	 */
	public void showNear(View anchor) {
		popupWindow.showAsDropDown(anchor);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
