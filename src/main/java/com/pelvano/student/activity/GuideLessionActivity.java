/*
 * Shows a three-page full-screen introduction in a ViewPager with skip and next buttons. loadPages
 * inflates either the phone or the large-screen page layouts and installs a page-change listener
 * that keeps currentPage in step with swipes, so the next button and the swipe gesture share one
 * position. On the last page the skip button is hidden and the next button switches to a "go"
 * image, and pressing it there closes the activity.
 */
package com.pelvano.student.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.mc.config.AppInfo;
import com.pelvano.camera.DisplayUtils;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.adapter.GuidePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideLessionActivity extends BaseActivity implements View.OnClickListener{

	private ViewPager viewPager;
	private List<View> pageViews;
	private ImageView skipImage;
	private ImageView nextImage;
	/**
	 * Index of the page shown, 0 to 2; both the next button and onPageSelected write it.
	 */
	private int currentPage=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The full-screen flags are applied before the content view is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_guide_lession);
		
		initAnalytics();
		loadPages();
	}
	
	private void initAnalytics(){
		skipImage=(ImageView) findViewById(R.id.guide_skip_iv);
		nextImage=(ImageView) findViewById(R.id.guide_next_iv);
		
		viewPager=(ViewPager) findViewById(R.id.viewpager);
		
		skipImage.setOnClickListener(this);
		
		nextImage.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_skip_iv:
			finish();
			break;
			
		case R.id.guide_next_iv:
			// Page 2 is the last of the three, so next closes the activity there; otherwise it
			// advances, e.g. from 0 to 1, and setCurrentItem then fires onPageSelected, which
			// writes the same value again.
			if(currentPage==2){
				finish();
			}
			else{
				currentPage+=1;
				viewPager.setCurrentItem(currentPage);
			}
			
			break;
		}
		
	}
	
	
	private void loadPages(){
		pageViews=new ArrayList<View>();
		
		LayoutInflater layoutInflater=this.getLayoutInflater();
		
		// Captured as final so the anonymous listener can pick the pad or phone images for the
		// buttons.
		final boolean isPad=AppInfo.isLargeScreen(this);
		if(isPad){
			pageViews.add(layoutInflater.inflate(R.layout.item_guide_lession_page0_pad, null));
			pageViews.add(layoutInflater.inflate(R.layout.item_guide_lession_page1_pad, null));
			pageViews.add(layoutInflater.inflate(R.layout.item_guide_lession_page2_pad, null));
			
			// On large screens the next button is lifted 100dp from the bottom, converted to
			// pixels for the layout margin.
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) nextImage.getLayoutParams();
			params.setMargins(0, 0, 0, DisplayUtils.dpToPx(this, 100));
			nextImage.setLayoutParams(params);
		}
		else{
			pageViews.add(layoutInflater.inflate(R.layout.item_guide_lession_page0, null));
			pageViews.add(layoutInflater.inflate(R.layout.item_guide_lession_page1, null));
			pageViews.add(layoutInflater.inflate(R.layout.item_guide_lession_page2, null));
		}
		
		viewPager.setAdapter(new GuidePagerAdapter(pageViews));
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Swiping must update currentPage as well, or a later next tap would advance from
				// a stale page.
				switch (position) {
				case 0:
					skipImage.setVisibility(View.VISIBLE);
					if(isPad){
						nextImage.setImageResource(R.drawable.btn_xinkebiao_next_pad);
					}
					else{
						nextImage.setImageResource(R.drawable.btn_xinkebiao_next);
					}
					
					currentPage=0;
					break;
					
				case 1:
					skipImage.setVisibility(View.VISIBLE);
					if(isPad){
						nextImage.setImageResource(R.drawable.btn_xinkebiao_next_pad);
					}
					else{
						nextImage.setImageResource(R.drawable.btn_xinkebiao_next);
					}
					
					currentPage=1;
					break;

				case 2:
					skipImage.setVisibility(View.GONE);
					if(isPad){
						nextImage.setImageResource(R.drawable.btn_xinkebiao_go_pad);
					}
					else{
						nextImage.setImageResource(R.drawable.btn_xinkebiao_go);
					}
					
					currentPage=2;
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
				
			}
			
			@Override
			public void onPageScrollStateChanged(int status) {
				
				
			}
		});
		
	}
}
