/*
 * Stand-in for handmark PullToRefresh's ILoadingLayout (Android-PullToRefresh, not served by Maven Central):
 * the labels of a pull-to-refresh header or footer.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
