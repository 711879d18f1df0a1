/*
 * ListView that turns gestures into refresh and load-more callbacks. A touch that starts while the
 * first row is visible and is released more than 120 px lower starts a refresh. Reaching the last
 * row of a list taller than the screen starts a load. Each request sets a busy flag that only
 * noticeFreshDone or noticeLoadDone clears, so the caller must always report back or no further
 * callbacks arrive.
 */
package com.pelvano.student.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可下拉刷新、滑到底部加载更多的ListView.
 * 在顶部下拉超过一段距离松手时回调onNeedFresh, 滑到最后一条时回调onNeedLoad;
 * 调用方处理完后用noticeFreshDone/noticeLoadDone通知结束.
 */
public class FastListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnFreshOrLoadListener {
		void onNeedFresh();

		void onNeedLoad();
	}

	/**
	 * Raw pixels, not dp, compared against the downward travel between DOWN and UP.
	 */
	private static final int PULL_DISTANCE = 120;

	private OnFreshOrLoadListener listener;
	private boolean freshing;
	private boolean loading;
	private boolean hasMore = true;
	/**
	 * -1 means "not tracking a pull". It is set only when the gesture began with row 0 visible.
	 */
	private float downY = -1;

	public FastListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public FastListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public FastListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	public void setFreshOrLoadListener(OnFreshOrLoadListener listener) {
		this.listener = listener;
	}

	/** 刷新结束; noMore为true时不再加载更多 */
	public void noticeFreshDone(boolean success, boolean noMore) {
		freshing = false;
		// A refresh resets hasMore, so a list marked as ended can load more again after a refresh.
		hasMore = !noMore;
	}

	/** 加载结束; noMore为true时不再加载更多 */
	public void noticeLoadDone(boolean success, boolean noMore) {
		loading = false;
		hasMore = !noMore;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_UP:
				// Example: DOWN at y=50 with row 0 visible, UP at y=200, travel 150 > 120, so
				// onNeedFresh runs once. It is skipped while a refresh is still open.
				if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE && !freshing && listener != null) {
					freshing = true;
					listener.onNeedFresh();
				}
				downY = -1;
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: first=7, visible=3, total=10, 7+3 >= 10 triggers a load. With total=3 and
		// visible=3, the list fits on screen and no load fires. Loads are also blocked during a
		// refresh.
		if (totalItemCount > visibleItemCount && firstVisibleItem + visibleItemCount >= totalItemCount
				&& hasMore && !loading && !freshing && listener != null) {
			loading = true;
			listener.onNeedLoad();
		}
	}
}
