/*
 * Popup listing media entries. It marks the selected one with a playing icon and highlight color,
 * and reports a tapped entry's name, file type, URL and position to a MediaListItemListener. The
 * constructor sizes the list to at most three rows, measures the whole content and hands it to a
 * PopWindowHelper. It marks the selection by setting the select flag on the MediaList objects
 * themselves. attachContent shows the popup near a given view and dismissPopup closes it. A tap
 * also closes it, but only when a listener is set.
 */
package com.pelvano.comp.dialog.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.mc.comp.popwindow.PopWindowHelper;
import com.pelvano.library.model.domain.MediaList;
import com.pelvano.libs.android.R;

import java.util.List;

public class MediaListPopupWindow {

    public interface MediaListItemListener{
        public void onMediaListItemClick(String name,String type,String playPath,int position);
     }
	private MediaListItemListener listener;
	private List<MediaList> mediaList;
    private Context context;
	private int selectedIndex;
	private View contentView = null;
	private PopWindowHelper popWindow;
	private MediaListAdapter adapter;
    private ListView listView;
    private int contentWidth,contentHeight;
    
    private MediaListItemClickHandler itemClickHandler;
	
	public MediaListPopupWindow(Context context, List<MediaList> mediaList, int selectedIndex) {
		this.context = context;
		this.mediaList=mediaList;
		this.selectedIndex=selectedIndex;
		
		popWindow = new PopWindowHelper(context);
		contentView = LayoutInflater.from(context).inflate(R.layout.medialist_popupwindow, null);
		listView = (ListView) contentView.findViewById(R.id.medialist_list);
		((TextView)contentView.findViewById(R.id.test_text)).setVisibility(View.GONE);
		
		adapter = new MediaListAdapter();
		itemClickHandler = new MediaListItemClickHandler();
		
		listView.setAdapter(adapter);
		
		// Row height comes from measuring row 0 with unspecified specs. Since getView reads entry
		// 0, mediaList must not be empty here.
		View _child =  adapter.getView(0, null, listView);
		_child.measure(0, 0);
		int _height = _child.getMeasuredHeight()+listView.getDividerHeight();
		// The height covers min(size, 3) rows. With a 50px row and a 2px divider, five entries
		// give 52*3=156px and two give 104px. An empty list would give 0.
		if (this.mediaList.size()>=3) {
			_height = _height * 3;
		} else {
			_height = _height * this.mediaList.size();
		}
		
        listView.getLayoutParams().height = _height;
        
        // Measured after the list height is set, so contentWidth and contentHeight include the
        // resized list.
        contentView.measure(0, 0);
        contentWidth = contentView.getMeasuredWidth();
        contentHeight = contentView.getMeasuredHeight();
        
		popWindow.setContent(contentView);
		
		listView.setOnItemClickListener(itemClickHandler);
		
		// -1 means no selection and leaves the existing flags as they are. Any other value clears
		// every entry's flag and sets only that one, changing the objects in the caller's list; an
		// index outside the list throws. This runs before the popup is shown, so the first drawing
		// of the rows sees these flags.
		if(selectedIndex!=-1){
			for(int i=0;i<this.mediaList.size();i++){
				this.mediaList.get(i).setSelect(false);
			}
			this.mediaList.get(selectedIndex).setSelect(true);
		}
		
	}
	
	class MediaListItemClickHandler implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index, long arg3) {
			// Without a listener, a tap neither reports nor dismisses.
			if(listener != null){
				String name=mediaList.get(index).getDocName();
				String type=mediaList.get(index).getFileType();
				String playPath = mediaList.get(index).getFileUrl();
				
				listener.onMediaListItemClick(name,type,playPath,index);
				
				popWindow.dismiss();
			}
		}
	};
	
	public void setListener(MediaListItemListener listener) {
        this.listener = listener;
    }
	public void attachContent(View view){
		popWindow.showNear(view);
	}
	
	/**
	 * 关闭Popwindow
	 */
	public void dismissPopup() {
	    popWindow.dismiss();
	}
	
	/**
	 * Rebuilds every row from scratch and ignores convertView; the cast needs an Activity context.
	 * Selected rows get the playing icon. Other rows get an icon for type "MP4" or "MP3", and keep
	 * the layout's default icon for any other type. getFileType must not be null for unselected
	 * rows.
	 */
	class MediaListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mediaList.size();
		}

		@Override
		public Object getItem(int position) {
			return mediaList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final MediaList medialistDto=mediaList.get(position);
			View view=((Activity)context).getLayoutInflater().inflate(R.layout.medialist_popupwindow_list_item, parent, false);
			ImageView iconImg=(ImageView) view.findViewById(R.id.media_icon);
			TextView textView=(TextView) view.findViewById(R.id.media_name_text);
			textView.setText(medialistDto.getDocName());
			if(medialistDto.isSelect()){
				iconImg.setImageResource(R.drawable.icon_playing);
				textView.setTextColor(context.getResources().getColor(R.color.orange_ff6700));
			}else{
				if(medialistDto.getFileType().equals("MP4")){
					iconImg.setImageResource(R.drawable.icon_mp4);
				}else if(medialistDto.getFileType().equals("MP3")){
					iconImg.setImageResource(R.drawable.icon_mp3);
				}
				textView.setTextColor(context.getResources().getColor(R.color.teacher_name_color));
			}
			return view;
		}

	}
}
