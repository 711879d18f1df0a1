/*
 * Shows a paged, pull-to-refresh list of red packets fetched from LessonApi.queryCoupons with
 * status "1". initViews wires the pull listeners and starts the first load. Pulling down resets
 * pageIndex to 1 and clears redPackets, pulling up increments pageIndex, and both then call
 * loadPackets. Its callbacks append each parsed page to redPackets and create the adapter on the
 * first success. When a later page comes back empty or fails, they step pageIndex back so the next
 * pull-up asks for that page again.
 */
package com.pelvano.student.fragment.redPacketTag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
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
import com.pelvano.library.core.AppContext;
import com.pelvano.student.bean.RedPacketInfo;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.adapter.RedPacketAdapter;
import com.pelvano.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedPacketWaitFragment extends Fragment {
    PullToRefreshListView refreshList;
    LinearLayout emptyLayout;
    RedPacketAdapter adapter;
    /**
     * Holds every loaded page in request order and is the list given to the adapter; only a
     * pull-down or a rebuilt view clears it.
     */
    List<RedPacketInfo> redPackets = new ArrayList<>();
    /**
     * 1-based page number sent as the "pageIndex" request parameter; loadPackets always reads it
     * at call time, so callers set it first.
     */
    int pageIndex = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_redpacket_tag, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void initViews(View rootView) {
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.wrap_empty);
        refreshList = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);

        refreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            }
        });

        refreshList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // BOTH enables pull-down (reload from page 1) and pull-up (next page); the proxy for
        // (true, false) labels the header and the one for (false, true) labels the footer.
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout label = refreshList.getLoadingLayoutProxy(true, false);
        label.setPullLabel("向下拉刷新...");
        label.setRefreshingLabel("正在刷新...");
        label.setReleaseLabel("松开更新...");

        label = refreshList.getLoadingLayoutProxy(false, true);
        label.setPullLabel("向上拉加载...");
        label.setRefreshingLabel("正在加载...");
        label.setReleaseLabel("松开加载...");

        refreshList.getLoadingLayoutProxy(true, false);

        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The header's last-updated label shows when this refresh started, as abbreviated
                // date and time.
                String label2 = getRefreshTime();
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label2);
                pageIndex = 1;
                // The list is cleared before the request so page 1 replaces the old rows instead
                // of being appended to them, and notify makes the view drop them at once.
                redPackets.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loadPackets();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // If the next page comes back empty, onSuccess decrements again, e.g. pageIndex 2
                // becomes 3, page 3 is empty, and it returns to 2.
                pageIndex++;
                loadPackets();
            }
        });

        // adapter is non-null only when this fragment instance has already loaded data and its
        // view is being rebuilt; the list and page are reset and the existing adapter is attached
        // to the new list view before page 1 is reloaded.
        if (adapter != null) {
            redPackets.clear();
            pageIndex = 1;
            refreshList.setAdapter(adapter);
        }
        loadPackets();
    }

    private String getRefreshTime() {
        return DateUtils.formatDateTime(getActivity(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
    }

    /**
     * Sends status "1" and the current pageIndex as strings; the reply is appended to redPackets,
     * never swapped in.
     */
    private void loadPackets() {
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("status", "1");
        maps.put("pageIndex", pageIndex + "");
        new LessonApi(AppContext.context).queryCoupons(maps, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                // The indicator is stopped before parsing so it ends even when parsing throws.
                refreshList.onRefreshComplete();
                try {

                    JSONObject jsonObject = new JSONObject(data);
                    // A reply without an "items" array throws here and is caught below, leaving
                    // redPackets unchanged.
                    JSONArray jsonArray = jsonObject.getJSONArray("items");

                    TypeToken<List<RedPacketInfo>> Type = new TypeToken<List<RedPacketInfo>>() {
                    };
                    // The anonymous TypeToken subclass captures the generic List<RedPacketInfo>
                    // type, which a plain class literal cannot express, so Gson builds
                    // RedPacketInfo elements.
                    List<RedPacketInfo> listInfos = (List<RedPacketInfo>) JsonUtils.fromJson(jsonArray.toString(), Type.getType());
                    redPackets.addAll(listInfos);
                    // The adapter is created on the first successful page with redPackets and flag
                    // 1; later pages are added to redPackets and shown through
                    // notifyDataSetChanged.
                    if (adapter == null) {
                        adapter = new RedPacketAdapter(getActivity(), redPackets, 1);
                        refreshList.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                    // An empty page 1 means there are no red packets, so the list is hidden and
                    // the empty layout shown; an empty later page means the end was reached.
                    if (listInfos.size() == 0) {
                        if (pageIndex == 1) {
                            refreshList.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            pageIndex--;
                        }
                    }
                } catch (Exception e) {
                    // After a parse failure the rows stay as they were and pageIndex is not rolled
                    // back.
                    Log.e("RedPacketWaitFragment", "Failed to parse response", e);
                }


            }

            @Override
            public void onError(String errorCode, String error) {
                // On error the indicator stops, the page counter steps back to the last loaded
                // page, and the list stays as it is.
                refreshList.onRefreshComplete();
                // The floor keeps pageIndex at 1 when the first page fails.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }
        });
    }
}
