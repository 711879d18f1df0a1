/*
 * A ScrollView subclass that reports each scroll change to a single optional listener. It checks
 * whether the first child's bottom edge is within view and calls either onScrollToBottom or
 * onScrollNotBottom. Registering again replaces the previous listener.
 */
package com.android.mc.comp.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener, on every scroll, whether its content is scrolled to the
 * bottom.
 */
public class ScrollBottomScrollView extends ScrollView {
	private OnScrollBottomListener listener;

	public ScrollBottomScrollView(Context context) {
		super(context);
	}

	public ScrollBottomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollBottomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void registerOnScrollViewScrollToBottom(OnScrollBottomListener listener) {
		this.listener = listener;
	}

	public void unRegisterOnScrollViewScrollToBottom() {
		listener = null;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener or no child there is nothing to report. The check also guards
		// getChildAt(0), which would otherwise return null.
		if (listener == null || getChildCount() == 0) {
			return;
		}
		View content = getChildAt(0);
		// The scroll offset plus the visible height reaching the content's height means the bottom
		// is showing. For example, with height 800, content 2000 and t=1200, 1200+800 >= 2000
		// reports bottom. Content shorter than the view always reports bottom. The callbacks
		// repeat on every scroll, not only on a change of state.
		if (t + getHeight() >= content.getMeasuredHeight()) {
			listener.onScrollToBottom();
		} else {
			listener.onScrollNotBottom();
		}
	}

	public interface OnScrollBottomListener {
		void onScrollToBottom();

		void onScrollNotBottom();
	}
}
