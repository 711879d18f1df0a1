/*
 * Renders contract summaries, one ContractListInfo per row, with a colored type band and icon,
 * contract number, grade, creation time, amount, lesson count, a pay button and a status icon. Two
 * string-coded choices shape each row: getIsTry and getContractType pick the band, label and type
 * icon, and getContractStatus picks between the pay button and a status drawable. Every field is
 * compared as a string, so these getters must return non-null values, or equals and the string
 * switches throw.
 */
package com.pelvano.student.mobile.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvano.student.bean.ContractListInfo;
import com.pelvano.student.mobile.R;

import java.util.List;

public class ContractListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<ContractListInfo> contracts;

	public ContractListAdapter(Context context,
			List<ContractListInfo> contracts) {
		this.context = context;
		this.contracts = contracts;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return contracts.size();
	}

	@Override
	public Object getItem(int position) {
		return contracts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContractViewHolder holder;
		if (convertView == null) {
			holder = new ContractViewHolder();
			convertView = this.inflater.inflate(R.layout.contract_list_item,
					parent, false);
			holder.noText = (TextView) convertView.findViewById(R.id.tv_no);
			holder.gradeText = (TextView) convertView
					.findViewById(R.id.tv_grade);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.moneyText = (TextView) convertView
					.findViewById(R.id.tv_money);
			holder.payButton = (TextView) convertView
					.findViewById(R.id.btn_pay);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_status);
			holder.typeWrap = (RelativeLayout) convertView.findViewById(R.id.wrap_type);
			holder.contractTypeText = (TextView) convertView.findViewById(R.id.tv_contract_type);
			holder.hourText = (TextView) convertView.findViewById(R.id.tv_contract_hour);

			convertView.setTag(holder);
		} else {
			holder = (ContractViewHolder) convertView.getTag();
		}

		holder.gradeText.setText(contracts.get(position).getGradeName());

		// A row whose getIsTry is "1" gets the pink band and shows getContractId as its number;
		// any other row shows getContractNo and takes its look from getContractType.
		if(contracts.get(position).getIsTry().equals("1")){
			holder.typeWrap.setBackgroundResource(R.drawable.contract_bg_pink);
			holder.contractTypeText.setText("试听合同");
			holder.noText.setText("合同编号："+contracts.get(position).getContractId());
			holder.typeIcon.setImageResource(R.drawable.contract_icon_pinkc);
		}else{
			holder.noText.setText("合同编号："+contracts.get(position).getContractNo());
			// Only "1", "2" and "3" set the band, label and icon; any other type leaves those
			// three views unchanged.
			switch (contracts.get(position).getContractType()) {
			case "1":
				holder.typeWrap.setBackgroundResource(R.drawable.contract_bg_green);
				holder.contractTypeText.setText("常规合同");
				holder.typeIcon.setImageResource(R.drawable.contract_icon_greenc);
	
				break;
			case "2":
				holder.typeWrap.setBackgroundResource(R.drawable.contract_bg_yellow);
				holder.contractTypeText.setText("暑假合同");
				holder.typeIcon.setImageResource(R.drawable.contract_icon_yellowc);
				break;
			case "3":
				holder.typeWrap.setBackgroundResource(R.drawable.contract_bg_blue);
				holder.contractTypeText.setText("寒假合同");				
				holder.typeIcon.setImageResource(R.drawable.contract_icon_winterc);

				break;
			default:
				break;
			}
		}
		
		holder.timeText.setText(contracts.get(position).getCreatedOn());
		// Sets the payable-amount prefix first; statuses 2, 3 and 7 overwrite it below with the
		// paid-amount prefix, so the same getMoney value appears under either label.
		holder.moneyText.setText("应付金额："+"￥"+contracts.get(position).getMoney());
		// Wraps getTotalLessonCount in the lesson-count text, so a count of 24 shows between the
		// fixed prefix and suffix.
		holder.hourText.setText("共"+contracts.get(position).getTotalLessonCount()+"课时");
		
		// Statuses 1 and 9 show the pay button and hide the icon. 2, 3 and 7 show contract_doing,
		// 4 shows contract_alreadyfinished, and 5, 6 and 8 show contract_closed. Any other value
		// changes neither view.
		switch (contracts.get(position).getContractStatus()) {
		case "1":

			holder.payButton.setVisibility(View.VISIBLE);
			holder.statusIcon.setVisibility(View.GONE);

			break;
		case "2":
		case "3":
		case "7":
			holder.payButton.setVisibility(View.GONE);
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.statusIcon.setImageResource(R.drawable.contract_doing);
			holder.moneyText.setText("实付金额："+"￥"+contracts.get(position).getMoney());

			break;
		case "4":
			holder.payButton.setVisibility(View.GONE);
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.statusIcon.setImageResource(R.drawable.contract_alreadyfinished);

			break;
		case "9":
			holder.payButton.setVisibility(View.VISIBLE);
			holder.statusIcon.setVisibility(View.GONE);

			break;
		case "5":
		case "6":
		case "8":
			holder.payButton.setVisibility(View.GONE);
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.statusIcon.setImageResource(R.drawable.contract_closed);

			break;

		default:
			break;
		}

		return convertView;
	}

	/**
	 * Caches the row's views, looked up once per inflated layout, so a rebind only sets text,
	 * images and visibility.
	 */
	class ContractViewHolder {
		TextView noText;
		TextView gradeText;
		TextView timeText;
		TextView moneyText;
		TextView payButton;
		ImageView statusIcon;
		ImageView typeIcon;
		TextView contractTypeText;
		TextView hourText;
		RelativeLayout typeWrap;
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
