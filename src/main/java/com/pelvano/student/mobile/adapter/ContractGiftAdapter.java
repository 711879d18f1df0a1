/*
 * Lists the gifts attached to a contract, one ContractGiftInfo per row, showing name, price,
 * status, logistics number and company, and a delivery address. The status passed to the
 * constructor applies to every row: for 1 or 9 the status row and both logistics rows are hidden,
 * and for any other value they are shown. The adapter holds the caller's list itself rather than a
 * copy, so changes the caller makes appear on the next rebind.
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

import com.pelvano.student.bean.ContractGiftInfo;
import com.pelvano.student.mobile.R;

import java.util.List;

public class ContractGiftAdapter extends BaseAdapter{

	private Context context;
	private List<ContractGiftInfo> gifts;
	private LayoutInflater inflater;
	/**
	 * Fixed at construction, since there is no setter; showing a different status needs a new
	 * adapter.
	 */
	private int status;
	
	public ContractGiftAdapter(Context context,List<ContractGiftInfo> gifts,int status){
		this.context = context;
		this.gifts = gifts;
		this.status = status;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftViewHolder holder = null;
		if(null==convertView){
			holder = new GiftViewHolder();
			convertView = this.inflater.inflate(R.layout.contract_gift_list_item, parent, false);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.priceText =  (TextView) convertView.findViewById(R.id.tv_price);
			holder.statusText =  (TextView) convertView.findViewById(R.id.tv_status);
			holder.deliverNoText =  (TextView) convertView.findViewById(R.id.tv_deliver_no);
			holder.deliverCompanyText =  (TextView) convertView.findViewById(R.id.tv_deliver_company);
			holder.deliverAddressText =  (TextView) convertView.findViewById(R.id.tv_deliver_address);
			
			holder.statusWrap = (RelativeLayout) convertView.findViewById(R.id.wrap_status);
			holder.deliverNoWrap = (RelativeLayout) convertView.findViewById(R.id.wrap_deliver_no);
			holder.deliverCompanyWrap = (RelativeLayout) convertView.findViewById(R.id.wrap_deliver_company);
		
			convertView.setTag(holder);
		}else{
			holder = (GiftViewHolder) convertView.getTag();
		}
		
		holder.nameText.setText(gifts.get(position).getGiftInfo());
		holder.statusText.setText(gifts.get(position).getGiftStatusDesc());
		// A null logistics number or company is shown as empty text, so a recycled row does not
		// keep the previous gift's value.
		holder.deliverNoText.setText(gifts.get(position).getLogisticsNo()==null?"":gifts.get(position).getLogisticsNo());
		holder.deliverCompanyText.setText(gifts.get(position).getLogisticsCo()==null?"":gifts.get(position).getLogisticsCo());
		// The four address parts are joined by single spaces; string concatenation writes a null
		// part as the word null, so a missing district gives "Province City null Street".
		holder.deliverAddressText.setText(gifts.get(position).getRcvProvince()+" "+gifts.get(position).getRcvCity()+" "+
												gifts.get(position).getRcvDistrict()+" "+gifts.get(position).getRcvAddress());
		// getViewPrice is appended after the yuan sign without any formatting, so the text appears
		// exactly as the getter returns it.
		holder.priceText.setText("￥"+gifts.get(position).getViewPrice());
		
		// Reads the adapter-wide status, not the gift's own status; both branches set all three
		// rows so that reused views never carry over the previous visibility.
		if(this.status==1 ||this.status==9){
			holder.statusWrap.setVisibility(View.GONE);
			holder.deliverNoWrap.setVisibility(View.GONE);
			holder.deliverCompanyWrap.setVisibility(View.GONE);
		}else{
			holder.statusWrap.setVisibility(View.VISIBLE);
			holder.deliverNoWrap.setVisibility(View.VISIBLE);
			holder.deliverCompanyWrap.setVisibility(View.VISIBLE);
		}
		

		return convertView;
	}
	
	/**
	 * Caches the row's views, looked up once per inflated layout, so a rebind only sets data.
	 */
	class GiftViewHolder{
		TextView nameText;
		TextView statusText ;
		TextView deliverNoText ;
		TextView deliverCompanyText;
		TextView deliverAddressText ;
		TextView priceText ;
		RelativeLayout statusWrap;
		RelativeLayout deliverNoWrap;
		RelativeLayout deliverCompanyWrap;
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
