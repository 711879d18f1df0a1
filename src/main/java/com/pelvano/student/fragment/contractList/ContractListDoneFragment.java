/*
 * Lists the user's contracts with status COMPLETE in a pull-to-refresh list, falling back to an
 * empty layout with a try button when there are none. onCreateView inflates the layout, and
 * initViews connects the try button, row clicks and the top refresh header before requesting the
 * first load. loadContracts posts the status to LessonApi, decodes the reply into the contracts
 * field and attaches a new adapter over it. Row clicks read from the same field. A pull-down from
 * the top reloads.
 */
package com.pelvano.student.fragment.contractList;

import android.content.Intent;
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

import com.android.mc.config.AppInfo;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.library.core.AppContext;
import com.pelvano.student.activity.ContractDetailActivity;
import com.pelvano.student.activity.WebCommonActivity;
import com.pelvano.student.bean.ContractListInfo;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.adapter.ContractListAdapter;
import com.pelvano.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class  ContractListDoneFragment extends Fragment  {
    PullToRefreshListView listView;
    /**
     * Replaced, not merged, by each successful load. onItemClick looks up rows in it.
     */
    List<ContractListInfo> contracts = new ArrayList<>();

    LinearLayout emptyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_contract_tag, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    private void initViews(View v) {

        // Becomes visible when the loaded items array is empty.
        emptyLayout = (LinearLayout) v.findViewById(R.id.wrap_empty);

        // Sends the user to the trial lesson web page, with getIdFromQuery supplying the query
        // suffix.
        v.findViewById(R.id.btn_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), WebCommonActivity.class)
                        .putExtra("url", "http://h5.lessons.example/audition" + getIdFromQuery())
                        .putExtra("title", ""));
            }
        });
        // listView has to be set before the first loadContracts call at the end of this method,
        // because the callbacks touch it.
        listView = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // position 0 is the pull-to-refresh header
                Intent intent = new Intent(getActivity(), ContractDetailActivity.class);
                // Position 1 is the first contract because the refresh header takes position 0, so
                // position minus one maps to the list index.
                intent.putExtra("contractId", contracts.get(position-1).getContractId());
                intent.putExtra("isTry", contracts.get(position-1).getIsTry());

                startActivity(intent);

            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        // Both the top and bottom loading layouts get their labels here. The mode is then narrowed
        // below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout proxy = listView
                .getLoadingLayoutProxy(true, false);
        proxy.setPullLabel("向下拉刷新...");
        proxy.setRefreshingLabel("正在刷新...");
        proxy.setReleaseLabel("松开更新...");
        ILoadingLayout proxyFoot = listView.getLoadingLayoutProxy(false,
                true);
        proxyFoot.setPullLabel("向上拉加载...");
        proxyFoot.setRefreshingLabel("正在加载...");
        proxyFoot.setReleaseLabel("松开加载...");
        proxyFoot = listView.getLoadingLayoutProxy(true,
                false);
        // After this call only pulling from the top starts a refresh, so onPullUpToRefresh is not
        // triggered by a gesture.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Records the moment of this pull as the header's last-updated text.
                String label = formatUpdateTime();
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                // The header keeps spinning until a callback in loadContracts calls
                // onRefreshComplete.
                loadContracts();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        // Loads the list right away when the view is created.
        loadContracts();
    }
    private String formatUpdateTime() {
        // Returns the current date and time with abbreviated names, using the device's locale
        // format.
        return DateUtils.formatDateTime(getActivity(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
    }
private void loadContracts() {
    HashMap<String, String> codes = new HashMap<String, String>();
    // The request carries only the status filter, with no paging parameters.
    codes.put("contractStatus", "COMPLETE");
    new LessonApi(AppContext.context).getTeacherDetail(codes,
            new Callback<String>() {

                @Override
                public void onError(String tag,
                                    String errMsg) {

                    // Stops the refresh animation without touching the list or the empty layout.
                    listView.onRefreshComplete();
                }

                @Override
                public void onSuccess(String detail){
                    listView.onRefreshComplete();
                    // Exceptions from parsing are caught and dropped, so a malformed reply leaves
                    // the adapter and visibility as they were.
                    try {
                        JSONObject jsonObject = new JSONObject(detail);
                        // The contracts sit two levels down: contractList is parsed again as its
                        // own object, and items is the array inside it.
                        String temp = jsonObject.getString("contractList");
                        JSONObject object = new JSONObject(temp);
                        // Gson builds ContractListInfo objects from the items array using the
                        // TypeToken's element type.
                        contracts = (List<ContractListInfo>) JsonUtils.fromJson(object.getJSONArray("items").toString(),
                                new TypeToken<List<ContractListInfo>>() {
                                }.getType());
                        // A new adapter is attached on each successful load.
                        ContractListAdapter adapter = new ContractListAdapter(getActivity(),contracts);
                        listView.setAdapter(adapter);
                        // An empty result registers emptyLayout as the list's empty view and makes
                        // it visible. A non-empty result makes the list visible and hides the
                        // empty layout.
                        if(contracts.size()==0){
                            listView.setEmptyView(emptyLayout);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }else{
                            listView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                    }
                }
            });
}
    // Channel id appended to the trial lesson page
    private String getIdFromQuery() {
        // Only AppInfo.isPrimaryApp decides between the two suffixes. Each begins with a question
        // mark and is concatenated straight onto the page URL.
        return AppInfo.isPrimaryApp(getActivity()) ? "?idfrom=50004" : "?idfrom=46003";
    }
}
