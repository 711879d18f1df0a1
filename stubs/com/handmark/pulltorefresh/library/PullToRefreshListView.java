/*
 * Stand-in for handmark PullToRefresh's PullToRefreshListView (Android-PullToRefresh, not served by Maven Central):
 * a ListView inside PullToRefreshBase (with the library's header row as position 0), adapter and listeners passed through.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.View;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context);
        lv.setId(android.R.id.list);
        // Like the library, the list carries a header row of its own, so item positions start at 1.
        lv.addHeaderView(new android.widget.FrameLayout(context), null, false);
        return lv;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = getRefreshableView();
        if (lv.getCount() == 0) return true;
        return lv.getFirstVisiblePosition() <= lv.getHeaderViewsCount() && (lv.getChildCount() == 0 || lv.getChildAt(0).getTop() >= lv.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = getRefreshableView();
        if (lv.getCount() == 0) return true;
        int last = lv.getLastVisiblePosition();
        if (last < lv.getCount() - 1 || lv.getChildCount() == 0) return false;
        return lv.getChildAt(lv.getChildCount() - 1).getBottom() <= lv.getHeight() - lv.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /** The list shows the given view in its place while its adapter is empty; the pull still works. */
    public void setEmptyView(View emptyView) {
        getRefreshableView().setEmptyView(emptyView);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }
}
