/*
 * Shows lesson documents as a list popup and passes taps to the item-click listener the caller
 * supplies. The constructor inflates the layout and sets the list width to half of
 * AppContext.screenHeight. It sets the list height to a fixed number of rows, then hands the
 * content to a PopWindowHelper, through which showAt and dismissPopup act. The view bg_view is
 * made visible when there are more lessons than rows on screen. It is set GONE whenever a scroll
 * state change finds the last row on screen.
 */
package com.pelvano.comp.dialog.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.mc.comp.popwindow.PopWindowHelper;
import com.android.mc.config.AppInfo;
import com.pelvano.libs.android.R;
import com.pelvano.libs.business.models.LessonDoc;
import com.pelvano.library.core.AppContext;

import java.util.List;

public class CoursewarePopupWindow extends PopupWindow {


	private List<LessonDoc> lessons;
    private Context context;
	private View contentView;

	private PopWindowHelper popWindow;
	
	private CoursewareAdapter adapter;

	private ListView listView;
	
	private View bgView;
	
	public CoursewarePopupWindow(Context context, List<LessonDoc> lessons,
			AdapterView.OnItemClickListener onItemClick) {
		this.context = context;
		this.lessons=lessons;
		popWindow = new PopWindowHelper(context);
		contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.courseware_popupwindow, null);
		
		adapter = new CoursewareAdapter();
		listView = (ListView) contentView.findViewById(R.id.listView1);
		bgView=contentView.findViewById(R.id.bg_view);
		
		ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
		layoutParams.width = AppContext.screenHeight/2;
		listView.setLayoutParams(layoutParams);
		
		listView.setAdapter(adapter);
		
		// Gets one row's height by inflating row 0 and measuring it with unspecified specs
		// (measure(0, 0)). getView reads lessons.get(0), so lessons must hold at least one entry
		// or this throws.
		View view = adapter.getView(0, null, listView);
		view.measure(0, 0);
		int height = view.getMeasuredHeight()+listView.getDividerHeight();
		// Large screens get 8 rows and others 5. For example, a 40px row with a 1px divider gives
		// 41*8=328px on a large screen. bg_view is shown only when the lessons outnumber those
		// rows.
		if (AppInfo.isLargeScreen(context)) {
			height = height * 8;
			if (lessons.size()>8) {
				bgView.setVisibility(View.VISIBLE);
			}
		} else {
			height = height * 5;
			if (lessons.size()>5) {
				bgView.setVisibility(View.VISIBLE);
			}
		}
        listView.getLayoutParams().height = height;

		
		setContentView(contentView);
		setWidth(AppContext.screenHeight/2);
		setHeight(height+2);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00ffffff));

		listView.setOnItemClickListener(onItemClick);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Runs on each scroll state change. If the last adapter position is on screen,
				// bg_view leaves the layout as GONE; otherwise it is shown again.
				if (view.getLastVisiblePosition()==view.getCount()-1) {
					bgView.setVisibility(View.GONE);
				}else{
					bgView.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});

		popWindow.setContent(contentView);
	}

	/**
	 * 显示Popwindow
	 */
	public void showAt(int contralId, View parent) {
		
		// The helper does the showing and takes the parent view first and contralId second.
		popWindow.showAt(parent, contralId);
	}
	
	/**
	 * 关闭Popwindow
	 */
	public void dismissPopup() {
		popWindow.dismiss();
	}
	
	/**
	 * Adapter over the lessons list that inflates a fresh row on every call and ignores
	 * convertView. Because it casts the stored context to Activity, the window must be built with
	 * an Activity context.
	 */
	class CoursewareAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return lessons.size();
		}

		@Override
		public Object getItem(int position) {
			return lessons.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view=((Activity)context).getLayoutInflater().inflate(R.layout.courseware_popupwindow_item, parent, false);
			TextView textView=(TextView) view.findViewById(R.id.courseware_popupwindow_text);
			textView.setText(lessons.get(position).getDocName());
			return view;
		}

	}
}
