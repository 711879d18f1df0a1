/*
 * Feeds a grid of images from a list of SearchImageInfo, drawing each item's normal image and
 * swapping in its selected image for the one highlighted cell. Highlighting has two sources.
 * Before setSelectedPosition is called, it is the state index read from stored preferences under
 * stateIndex; after that call, the adapter is in selection mode and it is the position that was
 * passed. clearSelection leaves selection mode and drops the stored index to -1, so every cell
 * then shows its normal image.
 */
package com.pelvano.student.mobile.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.pelvano.student.bean.SearchImageInfo;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.FileCacheManager;
import com.pelvano.student.mobile.utils.PreferenceStore;

import java.util.List;

/** 搜索课程首页的GridView，一组选择图片Adapter */
public class SearchImageAdapter extends BaseAdapter {
	private List<SearchImageInfo> items;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Position to highlight, read only while selectionMode is true.
	 */
	private int selectedPosition;
	private boolean selectionMode;
	private PreferenceStore prefs;
	/**
	 * Read once in the constructor; after clearSelection it is -1, so no cell highlights outside
	 * selection mode.
	 */
	private int selectedStateIndex;         //已选择的学习状态index
	private String searchUrl;			//工具类初始化时需要

	public SearchImageAdapter(Context context, List<SearchImageInfo> items) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;
		this.selectionMode = false;
		
		prefs = new PreferenceStore(context, "screenInfo");
		selectedStateIndex = prefs.getInt("stateIndex");
		searchUrl = FileCacheManager.getInstance().getCachePath(
				"/DemoStudents/demo_lessons/search");
		
	}
	/**
	 * 设置被选中的Position
	 * 
	 * @param selectedPosition
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		selectionMode = true;
	}

	/** 清除选中状态 */
	public void clearSelection() {
		selectionMode = false;
		selectedStateIndex = -1;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		SearchImageHolder holder ;
		if(convertView == null){
			holder = new SearchImageHolder();
			convertView = inflater.inflate(R.layout.search_gridview_item,
					viewgroup, false);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.grivdview_item);
			
			convertView.setTag(holder);
		}else{
			holder = (SearchImageHolder)convertView.getTag();
		}
		
		BitmapUtils bitmap;
		// A new BitmapUtils is built for each cell, backed by the search cache directory that the
		// constructor looked up.
		bitmap = new BitmapUtils(context, searchUrl);
		// The normal image is shown first so that a recycled cell never keeps another position's
		// selected image; the branches below only replace it. Example: with stored index 2 and no
		// selection mode, cell 2 shows its selected image and cells 0, 1 and 3 keep the normal
		// one.
		bitmap.display(holder.imageView, items.get(position).getNorImage());
		    if (selectionMode) {
			if (selectedPosition == position) {
				bitmap.display(holder.imageView, items.get(position)
						.getSelectImage());
			} else {
				bitmap.display(holder.imageView, items.get(position)
						.getNorImage());
			}
		} else {
		    if ((selectedStateIndex != -1 && selectedStateIndex == position)) {
       			bitmap.display(holder.imageView, items.get(position).getSelectImage());
		    }
		}
		
		return convertView;
	}

	class SearchImageHolder{
		ImageView imageView;
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null)
			super.unregisterDataSetObserver(observer);
	}
}
