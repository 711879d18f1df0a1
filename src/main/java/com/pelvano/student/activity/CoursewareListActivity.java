/*
 * Shows a half-screen-wide list of lesson documents passed in the launching intent under "datas",
 * and returns the tapped row's position to the caller. onCreate first calls initAnalytics, which
 * reads the list and binds the views, then builds the adapter and sizes the list to a fixed number
 * of rows. A background view signals that more rows lie below: it is shown when the list has more
 * items than visible rows, and the scroll listener toggles it depending on whether the last row is
 * on screen.
 */
package com.pelvano.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.mc.config.AppInfo;
import com.android.mc.config.ViewUtils;
import com.pelvano.libs.business.models.LessonDoc;
import com.pelvano.library.core.AppContext;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.adapter.CoursewareAdapter;

import java.util.List;

public class CoursewareListActivity extends BaseActivity{
	private ListView listView;
	private RelativeLayout contentLayout;
	private LinearLayout fatherLayout;
	private ImageView closeImage;
	private CoursewareAdapter adapter;
	private View bgView;
	
	private List<LessonDoc> lessonDocs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coursewarelist_activity);
		
		initAnalytics();
		adapter=new CoursewareAdapter(this, lessonDocs);
		listView.setAdapter(adapter);
		
		
		// Row height comes from a freshly built first row measured with unspecified specs (0 is an
		// unspecified MeasureSpec), plus the divider; e.g. a 60px row and a 1px divider give 61px,
		// so 5 rows make 305px.
		View listItem=adapter.getView(0, null, listView);
		listItem.measure(0, 0);
		int height=listItem.getMeasuredHeight()+listView.getDividerHeight();
		
		// Large screens show 8 rows and others 5; more items than that means some start hidden, so
		// the background view is shown from the start.
		if(AppInfo.isLargeScreen(CoursewareListActivity.this)){
			height=height*8;
			if(lessonDocs.size()>8){
				bgView.setVisibility(View.VISIBLE);
			}
		}
		else{
			height=height*5;
			if(lessonDocs.size()>5){
				bgView.setVisibility(View.VISIBLE);
			}
		}
		LayoutParams params=listView.getLayoutParams();
		params.height=height;
		
	}
		
	private void initAnalytics(){
		lessonDocs=(List<LessonDoc>) getIntent().getSerializableExtra("datas");
		
		listView=(ListView) findViewById(R.id.id_listView);
		contentLayout=(RelativeLayout) findViewById(R.id.id_content_linear);
		fatherLayout=(LinearLayout) findViewById(R.id.linear_father);
		closeImage=(ImageView) findViewById(R.id.id_close_image);
		bgView=findViewById(R.id.bg_view);
		
		ViewUtils.setSize(contentLayout, AppContext.getScreenWidth(CoursewareListActivity.this)/2, 0);
		closeImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		fatherLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The intent only carries the selected position back; 4369 is the result code the
				// caller receives with it.
				Intent intent1=new Intent(CoursewareListActivity.this,CheckCoursewareActivity.class);
		        intent1.putExtra("position",position);
				//返回所选课件的位置
				setResult(4369,intent1);
		        finish();
			}
		});
		
		listView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// This is checked only when the scroll state changes, so the background view hides
				// once the last row is visible and returns as soon as it is not.
				if(view.getLastVisiblePosition()==view.getCount()-1){
					bgView.setVisibility(View.GONE);
				}
				else{
					bgView.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {}
		});
		
		
	}
	
}
