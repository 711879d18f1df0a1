/*
 * Shows ContractDetailActivity.mUnStackableCouponList in a pull-to-refresh list, where tapping a
 * row toggles that coupon in RedPacketPlanAdapter. onCreateView inflates the layout, sets the
 * header labels and calls initDatas. initDatas builds the adapter with ONETYPE, wires the click
 * handler and syncs the selection once. onRefresh, which the host activity also calls when this
 * tab is shown again, resyncs the adapter's selection. It relies on initDatas having created the
 * adapter first.
 */
package com.pelvano.student.fragment.redPacketTag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvano.student.activity.ContractDetailActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.adapter.RedPacketPlanAdapter;

public class RedPacketPlanOneFragment extends Fragment {
	private PullToRefreshListView listView;
	private RedPacketPlanAdapter couponAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.red_packet_plan_fragment, container, false);
		listView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// 获取到顶部加载布局
		ILoadingLayout upLabels = listView.getLoadingLayoutProxy(true,
				false);
		upLabels.setPullLabel("\u5411\u4e0b\u62c9\u5237\u65b0...");// 刚下拉时，显示的提示
		upLabels.setRefreshingLabel("\u6b63\u5728\u5237\u65b0...");// 刷新时
		upLabels.setReleaseLabel("\u677e\u5f00\u66f4\u65b0...");// 下拉达到一定距离时，显示的提示

		// 获取到底部加载布局
		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(false,
				true);
		startLabels.setPullLabel("\u5411\u4e0a\u62c9\u52a0\u8f7d...");// 刚上拉时，显示的提示
		startLabels.setRefreshingLabel("\u6b63\u5728\u52a0\u8f7d...");// 加载时
		startLabels.setReleaseLabel("\u677e\u5f00\u52a0\u8f7d...");// 上拉达到一定距离时，显示的提示

		listView.getLoadingLayoutProxy(true, false);
		initDatas();
		return view;
	}

	public void initDatas() {
		couponAdapter = new RedPacketPlanAdapter(getActivity(),
				ContractDetailActivity.mUnStackableCouponList, RedPacketPlanFragmentActivity.ONETYPE);
		listView.setAdapter(couponAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// The click position runs one ahead of the adapter index, so the first coupon
				// arrives as position 1 and toggles index 0.
				couponAdapter.toggleSelection(position - 1);
			}
		});
		onRefresh();
	}

	public void onRefresh() {
		couponAdapter.syncSelection();
	}

}
