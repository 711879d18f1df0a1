/*
 * Popup list of string items. The user taps one, which is highlighted, then presses confirm to
 * report it together with the order type given at construction. The popup spans the full width and
 * is five rows tall, measured from one inflated row. Item taps only record the choice and redraw.
 * The confirm text reports to the WorkOrderSelectListener and dismisses, while cancel dismisses
 * without reporting.
 */
package com.pelvano.comp.dialog.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvano.libs.android.R;

import java.util.List;

public class WorkOrderPopupWindow extends PopupWindow {




    public interface WorkOrderSelectListener{
        public void onWordOrderListItemClick(int orderType,String type);
    }

	private List<String> items;
    private Context context;
	private TextView cancelText;
	private TextView sureText;
	private ListView listView;
	/**
	 * An empty string means nothing chosen yet. Confirm skips the callback while it is empty, so
	 * an item whose text is empty is never reported.
	 */
	private String selectedItem="";
	private WorkOrderSelectListener listener;
	private int orderType;
	private WorkOrderAdapter adapter;

	public WorkOrderPopupWindow(Context context, List<String> items,int orderType) {
		this.context = context;
		this.items=items;
		this.orderType=orderType;
        View contentView = LayoutInflater.from(context).inflate(R.layout.workorder_popupwindow, null);
        listView=(ListView) contentView.findViewById(R.id.id_listview);
        cancelText=(TextView) contentView.findViewById(R.id.text_cancel);
        sureText=(TextView) contentView.findViewById(R.id.text_sure);

		adapter = new WorkOrderAdapter();
		// Measuring row 0 needs items to be non-empty. For example, five rows of 48px plus a 1px
		// divider give 49*5=245px.
		View view = adapter.getView(0, null, listView);
		view.measure(0, 0);
		int height = view.getMeasuredHeight()+listView.getDividerHeight();
		height = height * 5;

		setContentView(contentView);
		// -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the popup spans the parent's width.
		setWidth(-1);
		setHeight(height);
		setOutsideTouchable(true);
		// With setOutsideTouchable and a background set, a touch outside the popup closes it.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
        update();
		// This is the adapter the list actually shows and the one updated on taps. It is final so
		// the item-click listener can reach it.
		final WorkOrderAdapter listAdapter=new WorkOrderAdapter();
		listView.setAdapter(listAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long arg3) {
				// Stores the item text and marks its position. notifyDataSetChanged then redraws
				// the rows so only the tapped one is orange.
				selectedItem=items.get(index);
				listAdapter.setSelectedPosition(index);
				listAdapter.notifyDataSetChanged();
			}
		});
        cancelText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
        });
        sureText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// With no listener set, confirm does nothing, not even dismiss. With one set it
				// always dismisses, and it reports only when an item was chosen.
				if(listener != null){
					if(!selectedItem.equals("")){
						listener.onWordOrderListItemClick(orderType,selectedItem);
					}
					dismiss();
				}
				}
        });
	}

	public void setListener(WorkOrderSelectListener listener) {
        this.listener = listener;
    }

	
	/**
	 * Holds the highlighted position, with -1 meaning none. Rows are inflated anew each time and
	 * need an Activity context for the cast.
	 */
	class WorkOrderAdapter extends BaseAdapter {
		private int selectedPosition=-1;
		public void setSelectedPosition(int index){
			selectedPosition=index;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view=((Activity)context).getLayoutInflater().inflate(R.layout.workorder_popupwindow_list_item, parent, false);
			TextView textView=(TextView) view.findViewById(R.id.workorder_popupwindow_text);
			textView.setText(items.get(position));
			if(selectedPosition==position){
				textView.setTextColor(context.getResources().getColor(R.color.orange_ff6700));
			}else{
				textView.setTextColor(context.getResources().getColor(R.color.black_333333));
			}
			return view;
		}

	}
}
