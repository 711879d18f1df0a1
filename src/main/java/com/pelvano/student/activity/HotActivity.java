/*
 * Lists hot recommendations fetched page by page from LessonApi with activeType 3, in a
 * pull-to-refresh list that works in both directions. Pulling down resets to page 1 and clears the
 * list; pulling up requests the next page. Each response is parsed into Recommend items and
 * appended to the shared recommends list, and the adapter is created over that list on the first
 * non-empty page. pageIndex is advanced before a request and rolled back when the page is empty,
 * the result is not success, parsing fails or the request errors, so the next pull-up asks for the
 * same page again.
 */
package com.pelvano.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.library.core.Logger;
import com.pelvano.student.bean.Recommend;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.adapter.HotRecommendAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotActivity extends BaseActivity {

	private LinearLayout backLayout;
	
	private PullToRefreshListView refreshListView;
	private HotRecommendAdapter adapter;
	private List<Recommend> recommends;
	private HashMap<String,String> params;
	
	/**
	 * Last page requested, starting at 1; the rollbacks never take it below 1.
	 */
	private int pageIndex=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_activity);
		initAnalytics();
		loadRecommends(pageIndex);
	}

	private void initAnalytics(){
		backLayout=(LinearLayout) findViewById(R.id.id_back_linear);
		refreshListView=(PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		recommends=new ArrayList<Recommend>();
		params=new HashMap<String,String>();
		params.put("activeType", "3");
		
		refreshListView.setMode(Mode.BOTH);
		// 设置下拉刷新文本-顶部刷新
		ILoadingLayout loadingLayoutProxy = refreshListView.getLoadingLayoutProxy(true, false);
		loadingLayoutProxy.setPullLabel("向下拉刷新...");
		loadingLayoutProxy.setRefreshingLabel("正在刷新...");
		loadingLayoutProxy.setReleaseLabel("松开更新...");
		
		// 设置上拉刷新文本-底部加载
		ILoadingLayout loadingLayoutProxy2 = refreshListView.getLoadingLayoutProxy(false, true);
		loadingLayoutProxy2.setPullLabel("向上拉加载...");
		loadingLayoutProxy2.setRefreshingLabel("正在加载...");
		loadingLayoutProxy2.setReleaseLabel("松开加载...");

		refreshListView.getLoadingLayoutProxy(true, false);
		
		
		backLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		refreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The list is cleared and the adapter notified before the request, so stale rows
				// are not shown alongside page 1's results.
				pageIndex=1;
				recommends.clear();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				loadRecommends(pageIndex);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex+=1;
				loadRecommends(pageIndex);
			}
		});
		
		refreshListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带头部,位置需减一
				String urlType=recommends.get(position-1).getUrlType();
				// The list has a header row, so list position 1 maps to recommends index 0. Link
				// type "1" opens an article by tid, "2" opens a web page with its URL and title,
				// and other types do nothing.
				if(urlType.equals("1")){
					Intent intent=new Intent(HotActivity.this,ArticleDetailActivity.class);
					intent.putExtra("tid", recommends.get(position-1).getTid());
					startActivity(intent);
				}
				else if(urlType.equals("2")){
					Intent intent=new Intent(HotActivity.this,WebCommonActivity.class);
					intent.putExtra("tid", recommends.get(position-1).getTid()+"");
					intent.putExtra("url", recommends.get(position-1).getWebUrl());
					intent.putExtra("title", recommends.get(position-1).getTitle());
					startActivity(intent);
				}
				
			}
		});
		setStatusBarColor(this, getResources().getColor(R.color.orange_ff6700));
	}
	
	
	/**
	 * The parameter shadows the field; the callback reads and rolls back
	 * HotActivity.this.pageIndex, the field. params is rebuilt on each call, so only activeType
	 * and the current page are sent.
	 */
	private void loadRecommends(int pageIndex){
		params.clear();
		params.put("activeType", "3");
		params.put("pageIndex", pageIndex+"");
		LessonApi lessonApi=new LessonApi(this);
		lessonApi.fetchRecommends(params, new Callback<String>() {

			@Override
			public void onSuccess(String data) {
				Logger.info("SSSS", "data=="+data);
				try {
					JSONObject jsonObject=new JSONObject(data);
					String code=jsonObject.getString("result");
					if(code.equals("success")){
						JSONArray jsonArray=jsonObject.getJSONObject("data").getJSONArray("items");
						// An empty items array ends paging: on page 1 it reports that there is no
						// data, otherwise that everything has loaded, and then it undoes the
						// increment. E.g. pulling up from page 3 requests page 4, gets nothing and
						// returns pageIndex to 3.
						if(jsonArray.length()==0){
							if(HotActivity.this.pageIndex==1){
								Toast.makeText(HotActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(HotActivity.this, "已加载全部数据", Toast.LENGTH_SHORT).show();
							}
							if(HotActivity.this.pageIndex<=1){
								HotActivity.this.pageIndex=1;
							}
							else{
								HotActivity.this.pageIndex-=1;
							}
						}
						else{
							List<Recommend> loaded=new ArrayList<Recommend>();
							for(int i=0;i<jsonArray.length();i++){
								JSONObject temp=jsonArray.getJSONObject(i);
								Recommend dto=new Recommend();
								dto.setImageUrl(temp.getString("linkImage"));
								dto.setWebUrl(temp.getString("linkUrl"));
								dto.setUrlType(temp.getString("linkType"));
								dto.setTitle(temp.getString("title"));
								dto.setTid(temp.getInt("tid"));
								loaded.add(dto);
							}
							recommends.addAll(loaded);
							
							// The adapter wraps the same recommends list, so later pages only need
							// a notify.
							if(adapter==null){
								adapter=new HotRecommendAdapter(HotActivity.this, recommends);
								refreshListView.setAdapter(adapter);
							}
							else{
								adapter.notifyDataSetChanged();
							}
						}
					}
					else{
						if(HotActivity.this.pageIndex<=1){
							HotActivity.this.pageIndex=1;
						}
						else{
							HotActivity.this.pageIndex-=1;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if(HotActivity.this.pageIndex<=1){
						HotActivity.this.pageIndex=1;
					}
					else{
						HotActivity.this.pageIndex-=1;
					}
				}
				
				
				// Reached after every path of the success callback, including parse failures, so
				// the refresh indicator always stops.
				refreshListView.onRefreshComplete();
			}

			@Override
			public void onError(String errorNo, String strMsg) {
				// On a failed request the indicator is stopped and the same page rollback is
				// applied as for an empty page.
				refreshListView.onRefreshComplete();
				if(HotActivity.this.pageIndex<=1){
					HotActivity.this.pageIndex=1;
				}
				else{
					HotActivity.this.pageIndex-=1;
				}
				Toast.makeText(HotActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
