/*
 * Feeds a grade grid of SearchImageInfo items, showing the selected image for one cell and the
 * normal image for the rest. Until setSelectedPosition is called, the highlighted cell is the one
 * whose id parses to the selectedId given to the constructor. After that call, the highlighted
 * cell is chosen by position, and the grid redraws at once. clearSelection goes back to matching
 * by id, with -1 as the target.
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

/** 搜索课程页面的GridView，一组GridView，选择年级的Adapter */
public class SearchImageIdAdapter extends BaseAdapter {
	private List<SearchImageInfo> items;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Starts at -1 so that no position matches before setSelectedPosition is called.
	 */
	private int selectedPosition = -1;
	private boolean selectionMode;
	/**
	 * Compared with each item's id parsed as an int; set to -1 by clearSelection.
	 */
	private int selectedId;
	private PreferenceStore prefs;
	private String searchUrl;
	
	public SearchImageIdAdapter(Context context,List<SearchImageInfo> items,int selectedId){
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;
		this.selectedId = selectedId;
		this.selectionMode = false;
		
		searchUrl = FileCacheManager.getInstance().getCachePath("/DemoStudents/demo_lessons/search");
		}
	public void setSelectedPosition(int selectedPosition){
		this.selectedPosition = selectedPosition;
		selectionMode = true;
		// Unlike clearSelection, this method redraws the grid itself.
		notifyDataSetChanged();
	}
	
	/**
	 * 清除选中状态
	 */
	public void clearSelection(){
		selectionMode = false;
		selectedId = -1;//不选中任意一项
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
	public View getView(final int position, View convertView, ViewGroup viewgroup) {
		SearchImageIdHolder holder;
		if(convertView == null){
			holder = new SearchImageIdHolder();
			convertView = inflater.inflate(R.layout.search_gridview_item, viewgroup, false);
			holder.imageView = (ImageView)convertView.findViewById(R.id.grivdview_item);
			convertView.setTag(holder);
		}else{
			holder = (SearchImageIdHolder) convertView.getTag();
		}
		BitmapUtils bitmap;
		bitmap = new BitmapUtils(context,searchUrl);
		// The normal image is drawn first so a recycled cell drops whatever image it showed
		// before; the branches below may then swap in the selected image.
		bitmap.display(holder.imageView,items.get(position).getNorImage());
		if(selectionMode){
			if(selectedPosition == position)
				bitmap.display(holder.imageView,items.get(position).getSelectImage());
			else
				bitmap.display(holder.imageView,items.get(position).getNorImage());
		}else{
			// Each item's id must be a decimal integer string here, because Integer.parseInt
			// throws NumberFormatException otherwise. Example: selectedId 3 highlights the item
			// whose id is "3", wherever it sits in the list.
			if(selectedId ==Integer.parseInt(items.get(position).getId()))
				bitmap.display(holder.imageView,items.get(position).getSelectImage());
			else{
			    bitmap.display(holder.imageView,items.get(position).getNorImage());
		    }
			
		}
		
		return convertView;
	}
	
	class SearchImageIdHolder{
		ImageView imageView;
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null)
			super.unregisterDataSetObserver(observer);
	}
	
}
