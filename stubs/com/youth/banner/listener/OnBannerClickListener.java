/*
 * Stand-in for youth Banner's OnBannerClickListener (com.youth.banner, not served by Maven Central):
 * told the 1-based position of the clicked page.
 */
package com.youth.banner.listener;

public interface OnBannerClickListener {

    void OnBannerClick(int position);
}
