/*
 * Shows a paged, pull-to-refresh list of red packets requested with status "3", adding each page
 * to dataList. initViews, run from onCreateView, wires the pull listeners, resets the paging state
 * and starts the first request. Pull-down restarts from page 1 with an emptied list, and pull-up
 * asks for the next page. The loadData callback ends the refresh animation, appends the parsed
 * items and shows the empty layout when page 1 returns nothing. pageIndex steps back after an
 * empty later page or a failed request, so the next pull-up retries the same page number.
 */
package com.pelvano.student.fragment.redPacketTag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.json.JsonUtils;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.Logger;
import com.pelvano.student.bean.RedPacketInfo;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.adapter.RedPacketAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RedPacketOverFragment extends Fragment {

    PullToRefreshListView listView;
    LinearLayout emptyLayout;
    RedPacketAdapter adapter;
    /**
     * Pull-down clears this list and each successful response appends the parsed page to it. The
     * adapter is built from this list.
     */
    List<RedPacketInfo> dataList=new ArrayList<>();
    /**
     * Page number sent with the request, starting at 1. It is reset to 1 on pull-down and raised
     * on pull-up. It is lowered again when a later page comes back empty or its request fails.
     */
    int pageIndex=1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_redpacket_tag, container, false);
        initViews(fragment);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews(View fragment) {
        emptyLayout= (LinearLayout) fragment.findViewById(R.id.wrap_empty);
        listView= (PullToRefreshListView) fragment.findViewById(R.id.pull_refresh_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        // BOTH enables pulling down at the top and pulling up at the bottom, which trigger
        // onPullDownToRefresh and onPullUpToRefresh below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        // 获取到顶部加载布局
        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(true, false);
        endLabels.setPullLabel("\u5411\u4e0b\u62c9\u5237\u65b0...");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("\u6b63\u5728\u5237\u65b0...");// 刷新时
        endLabels.setReleaseLabel("\u677e\u5f00\u66f4\u65b0...");// 下拉达到一定距离时，显示的提示

        // 获取到底部加载布局
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(false, true);
        startLabels.setPullLabel("\u5411\u4e0a\u62c9\u52a0\u8f7d...");// 刚上拉时，显示的提示
        startLabels.setRefreshingLabel("\u6b63\u5728\u52a0\u8f7d...");// 加载时
        startLabels.setReleaseLabel("\u677e\u5f00\u52a0\u8f7d...");// 上拉达到一定距离时，显示的提示

        listView.getLoadingLayoutProxy(true, false);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新操作
                String label = getUpdateTime();
                // 更新显示的label

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The list is cleared before the request so the reloaded page 1 is not appended
                // after old rows. The adapter, if any, is notified at once so the rows disappear
                // while the request is pending.
                pageIndex=1;
                dataList.clear();
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载更多操作
                pageIndex++;
                // pageIndex was raised just above. If this page comes back empty or the request
                // fails, the callback lowers it again.
                loadData();
            }
        });
        // Each time the view is built, paging restarts and the adapter reference is dropped. The
        // first response then creates a new adapter and sets it on this new list view rather than
        // reusing one from an earlier view.
        pageIndex=1;
        dataList.clear();
        adapter=null;
        loadData();
    }

    /**
     * Formats the current time with both date and time, abbreviated, for the last-updated line of
     * the pull-down header.
     */
    private String getUpdateTime() {
        String label = DateUtils.formatDateTime(getActivity(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        return label;
    }

    private void loadData(){
        final HashMap<String,String> maps=new HashMap<>();
        // The status value chooses which records the call returns; RedPacketDoneFragment sends "2"
        // through the same call. pageIndex goes as decimal text, so 2 becomes "2".
        maps.put("status", "3");
        maps.put("pageIndex",pageIndex+"");
        new LessonApi(AppContext.context).queryCoupons(maps, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                // The raw response body is logged at debug level before it is parsed.
                Logger.d("redpacket","data = " +data);
                // The refresh animation is stopped before parsing so it still ends if parsing
                // throws.
                listView.onRefreshComplete();
                try{
                    JSONObject jsonObject=new JSONObject(data);
                    // Only the "items" array is read. A missing key or malformed JSON throws and
                    // is logged below, which leaves dataList and pageIndex unchanged.
                    List<RedPacketInfo> tmpList= (List<RedPacketInfo>) JsonUtils.fromJson(jsonObject.getJSONArray("items").toString(),new TypeToken<List<RedPacketInfo>>() {}.getType());
                    dataList.addAll(tmpList);
                    // The adapter is created on the first successful response for each view, and
                    // shares dataList. Later pages only need a change notification.
                    if(adapter==null){
                        adapter=new RedPacketAdapter(getActivity(),dataList,3);
                        listView.setAdapter(adapter);
                    }else{
                        adapter.notifyDataSetChanged();
                    }
                    // An empty page 1 means there are no records, so the list is swapped for the
                    // empty layout. An empty later page means the end was passed, so pageIndex
                    // steps back; an empty page 5 leaves it at 4.
                    if(tmpList.size()==0){
                        //数据已经到最后
                        if(pageIndex==1){
                            //说明没有数据
                            listView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }else{
                            pageIndex--;
                        }
                    }
                }catch (Exception e){
                    Logger.error("RedPacketOverFragment", "Failed to parse response: " + e);
                }
            }

            @Override
            public void onError(String code, String message) {
                // After a failure, pages beyond the first step back so the next pull-up requests
                // the failed page again. Page 1 stays as it is because pull-down resets it anyway.
                listView.onRefreshComplete();
                if(pageIndex>1){
                    pageIndex--;
                }
            }
        });
    }


}
