/*
 * Lists the orders of a contract, one ContractOrderInfo per row, inflating a large-screen or phone
 * layout depending on AppInfo.isLargeScreen. Position decides the frame: only the first row shows
 * the header block and only the last row shows the bottom view. Each row then shows subject and
 * price. It shows either a lesson count alone, or teacher, real lesson count and remaining hours,
 * and adds a share marker when a share student id is present.
 */
package com.pelvano.student.mobile.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.mc.config.AppInfo;
import com.pelvano.student.bean.ContractOrderInfo;
import com.pelvano.student.mobile.R;

import java.util.List;

public class ContractOrderAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ContractOrderInfo> orders;

	public ContractOrderAdapter(Context context, List<ContractOrderInfo> orders) {
		this.context = context;
		this.orders = orders;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContractOrderViewHolder holder;
		if (convertView == null) {
			holder = new ContractOrderViewHolder();

			// The layout is chosen only when a view is first inflated, and recycled views keep it.
			// Both layouts must define every id looked up below, or the holder fields are null.
			if (AppInfo.isLargeScreen(context)) {
				convertView = inflater.inflate(
						R.layout.contract_order_list_item, parent, false);
			} else {
				convertView = inflater.inflate(
						R.layout.contract_order_list_item_phone, parent, false);
			}

			holder.headerWrap = (RelativeLayout) convertView
					.findViewById(R.id.wrap_header);
			holder.viewHeader = (View) convertView
					.findViewById(R.id.view_header);
			holder.viewBottom = (View) convertView
					.findViewById(R.id.view_bottom);

			holder.lessonText = (TextView) convertView
					.findViewById(R.id.tv_lesson);
			holder.teacherText = (TextView) convertView
					.findViewById(R.id.tv_teacher);
			holder.hourText = (TextView) convertView.findViewById(R.id.tv_hour);
			holder.remainHourText = (TextView) convertView
					.findViewById(R.id.tv_remain_hour);
			holder.priceText = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.remainHourLabel = (TextView) convertView
					.findViewById(R.id.txt_remain_hour);
			holder.teacherLabel = (TextView) convertView
					.findViewById(R.id.txt_teacher);
			holder.shareIcon = (TextView) convertView
					.findViewById(R.id.tv_share_icon);

			convertView.setTag(holder);
		} else {
			holder = (ContractOrderViewHolder) convertView.getTag();
		}
		// With three orders, row 0 shows the header, row 2 shows the bottom view and row 1 shows
		// neither; a single order shows both on the same row.
		if (position == 0) {
			holder.headerWrap.setVisibility(View.VISIBLE);
			holder.viewHeader.setVisibility(View.VISIBLE);
		} else {
			holder.headerWrap.setVisibility(View.GONE);
			holder.viewHeader.setVisibility(View.GONE);
		}

		if (position == (orders.size() - 1)) {
			holder.viewBottom.setVisibility(View.VISIBLE);
		} else {
			holder.viewBottom.setVisibility(View.GONE);
		}

		holder.lessonText.setText(orders.get(position).getSubjectName());
		holder.priceText.setText("￥" + orders.get(position).getOrderPrice());

		// The short form applies only when getContractId is 0 and the teacher name is exactly
		// empty; a null name takes the full branch.
		if(orders.get(position).getContractId()==0&&"".equals(orders.get(position).getTeacherName())){
			// Prefixing an empty string turns the count into text; passing an int straight to
			// setText would be read as a string resource id.
			holder.hourText.setText(""+orders.get(position).getLessonCount());
			holder.teacherText.setVisibility(View.GONE);
			holder.remainHourText.setVisibility(View.GONE);
			holder.teacherLabel.setVisibility(View.GONE);
			holder.remainHourLabel.setVisibility(View.GONE);
		}else{
			holder.hourText.setText(""+orders.get(position).getRealLessonCount());
			holder.teacherText.setText(orders.get(position).getTeacherName());
			holder.remainHourText.setText(""+orders.get(position).getRemainHours());
			// Visibility is set in both branches, so a recycled row that showed the short form
			// gets its teacher and remaining-hour views back.
			holder.teacherText.setVisibility(View.VISIBLE);
			holder.remainHourText.setVisibility(View.VISIBLE);
			holder.teacherLabel.setVisibility(View.VISIBLE);
			holder.remainHourLabel.setVisibility(View.VISIBLE);
		}
		
		// Null and empty share ids both hide the marker; any other value shows it.
		if (orders.get(position).getShareStuId()!=null&&
				!orders.get(position).getShareStuId().equals("")) {
			holder.shareIcon.setVisibility(View.VISIBLE);
		} else {
			holder.shareIcon.setVisibility(View.GONE);
		}
		

		return convertView;
	}

	class ContractOrderViewHolder {
		TextView lessonText;
		TextView teacherText;
		TextView hourText;
		TextView remainHourText;
		TextView remainHourLabel;
		TextView teacherLabel;
		TextView priceText;
		TextView shareIcon;
		RelativeLayout headerWrap;
		View viewHeader;
		View viewBottom;
	}

	/**
	 * Ignores a null observer and passes any other one on to BaseAdapter.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

}
