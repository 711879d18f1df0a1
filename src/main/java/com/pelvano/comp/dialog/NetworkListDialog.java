/*
 * Lists candidate server lines with a quality rating, lets the user pick one for class, and lets
 * them re-run a ping test. loadPingInfo rebuilds the rows from ping results cached as JSON in the
 * "PingNetInfo" preferences, rates them with getIPNetWorkState and orders them with sortNetworks;
 * the adapter reads the same networkInfos list. Refresh hands the IPs stored under "pingUrl" to
 * the NetworkPinger singleton, whose onPingList callback replaces the list contents, reports the
 * results to the server and rewrites the cache. Go-to-class stores the chosen row's URL and
 * notifies the listener.
 */
package com.pelvano.comp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.mc.config.AppInfo;
import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.json.JsonUtils;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.Logger;
import com.pelvano.library.model.domain.IpInfo;
import com.pelvano.library.model.domain.PingNetWorkInfo;
import com.pelvano.library.model.enums.ClientTypeEnum;
import com.pelvano.libs.android.R;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.ucpaas.common.AgoraConfig;
import com.pelvano.libs.ucpaas.utils.AndroidUtil;
import com.pelvano.libs.ucpaas.utils.PreferenceStore;
import com.pelvano.stats.ChineseNumberConverter;
import com.pelvano.stats.NetworkPinger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PingCallback so NetworkPinger can hand results back; only onPingList acts on them.
 */
public class NetworkListDialog extends Dialog implements NetworkPinger.PingCallback {

    /**
     * 网络状态列表
     */
    private ListView networkList;

    /**
     * 网络状态列表适配器
     */
    private NetworkListAdapter adapter;

    /**
     * 服务器ip地址集合
     */
    private List<PingNetWorkInfo> networkInfos;

    /**
     * 当前选中的位置
     */
    private int selectedPosition;

    /**
     * Used to inflate views, open the "PingNetInfo" preferences and ask AppInfo about screen size,
     * app flavor and version.
     */
    private Context context;

    /**
     * 当前网络状态
     */
    private int currentState;

    /**
     * dnspod返回ip地址
     */
    private String dnspodIp, socketIp, socketNewIp;

    private boolean flag;


    // 前往上课点击事件
    private OnGoToClickListener goToClassListener;

    /**
     * 设置前往上课接收事件
     */
    public void setOnGoToClassListener(OnGoToClickListener onGoToClassListener) {
        // Optional; when it is null the go-to-class button still saves the chosen line and closes
        // the dialog.
        this.goToClassListener = onGoToClassListener;
    }

    public NetworkListDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;

    }

    /**
     * onStart and onStop pair up so this dialog is set as the NetworkPinger callback only between
     * them; onStop passes null in its place.
     */
    @Override
    protected void onStart() {
        super.onStart();
        NetworkPinger.getInstance().setCallback(this);
    }

    @Override
    protected void onStop() {
        NetworkPinger.getInstance().setCallback(null);
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the adapter is built below, because it assigns the networkInfos list
        // that the adapter keeps a reference to.
        loadPingInfo();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.network_list_dialog, null);
        networkList = (ListView) view.findViewById(R.id.list_network);
        ImageView close = (ImageView) view.findViewById(R.id.image_dismiss);
        TextView refresh = (TextView) view.findViewById(R.id.text_refresh);
        TextView goToClass = (TextView) view.findViewById(R.id.change_line_goto_class);
        setContentView(view);
        final NetworkPinger pinger = NetworkPinger.getInstance();

        pinger.setCallback(this);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh pings the addresses stored under "pingUrl", not the URLs of the rows on
                // screen; results arrive later through onPingList.
                SharedPreferences preferences = context.getSharedPreferences("PingNetInfo", Context.MODE_PRIVATE);
                String string = preferences.getString("pingUrl", "");

                try {
                    // The TypeToken supplies the generic List<IpInfo> type for JsonUtils. Any
                    // exception while reading or converting the list is caught and printed, and
                    // then no ping is started.
                    List<IpInfo> mlist = (List<IpInfo>) JsonUtils.fromJson(string, new com.google.gson.reflect.TypeToken<List<IpInfo>>(){}.getType());
                    String[] mArr = new String[mlist.size()];
                    for (int i = 0; i < mlist.size(); i++) {
                        mArr[i] = "" + mlist.get(i).getIp();
                    }
                    pinger.startPingList(context, mArr, true);
                }catch (Exception e){
                    e.printStackTrace();
                }


            }
        });

        // 开始上课点击事件
        goToClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row flagged as selected is used; if none is, selectedPosition is used, which
                // starts at 0 so the first row is used if the user never taps one. With an empty
                // list nothing is stored, but the dialog still closes.
                if(networkInfos!=null&&networkInfos.size()>0) {
                    for (int i = 0; i < networkInfos.size(); i++) {
                        if (networkInfos.get(i).isSelect()) {
                            selectedPosition = i;
                        }
                    }
                    Logger.log("SSSS", "onItemselectIp==" + networkInfos.get(selectedPosition).getUrl());
                    // Saved under "socketNewIP", which loadPingInfo reads back so sortNetworks
                    // flags this row again the next time the dialog is created;
                    // AgoraConfig.socketIp is set to the same URL.
                    PreferenceStore.getInstance(AppContext.context, null).putString("socketNewIP", networkInfos.get(selectedPosition).getUrl());
                    PreferenceStore.getInstance(AppContext.context, null).putBoolean("selectIp", true);
                    AgoraConfig.socketIp = networkInfos.get(selectedPosition).getUrl();
                    if (goToClassListener != null) {
                        // The listener receives the chosen row's average ping time and packet
                        // loss.
                        goToClassListener.onGoToClick(networkInfos.get(selectedPosition).getTimeAverage(), networkInfos.get(selectedPosition).getPackLossAverage());
                    }
                }
                dismiss();
            }
        });

        adapter = new NetworkListAdapter(context, networkInfos);
        // Skipped for an empty list because getView(0) needs a first row; in that case the adapter
        // is not attached here.
        if (networkInfos.size() != 0) {
            networkList.setAdapter(adapter);
            //设置默认展示ListView长度
            View listItem = adapter.getView(0, null, networkList);
            listItem.measure(0, 0);
            int networkRealCount = 0;
            if (!AppInfo.isLargeScreen(context)) {
                networkRealCount = 3;
            } else {

                networkRealCount = 5;
            }
            // The list is sized to show 3 rows, or 5 on large screens, using the first row's
            // measured height: a 100 px row with a 2 px divider gives 3 × 102 = 306 px on a normal
            // screen.
            int h = networkRealCount * (listItem.getMeasuredHeight() + networkList.getDividerHeight());
            networkList.getLayoutParams().height = h;
        }

        networkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every row's flag before setting the tapped one, so only the tapped row is
                // flagged; selectedPosition records the tap as well.
                selectedPosition = position;
                adapter.notifyDataSetChanged();
                for (int i = 0; i < networkInfos.size(); i++) {
                    networkInfos.get(i).setSelect(false);
                }
                networkInfos.get(position).setSelect(true);
                adapter.notifyDataSetChanged();
            }
        });

        applyButtonBackground(goToClass);
    }

    /**
     * 设置当前网络状态
     */
    public void currentNetWorkState(int state) {
        this.currentState = state;
    }


    /**
     * 加载ping 任务集合
     */
    private void loadPingInfo() {
        // A new list is created on each call, so rows come only from the cache.
        networkInfos = new ArrayList<>();
        dnspodIp = PreferenceStore.getInstance(AppContext.context, null).getStringWithDefault("dnspodIp", "");
        socketIp = PreferenceStore.getInstance(AppContext.context, null).getStringOrDefault("socketIP", "");
        socketNewIp= PreferenceStore.getInstance(AppContext.context, null).getStringOrDefault("socketNewIP","");
        // When socketIP is empty, dnspodIp is used in its place.
        if (socketIp.equals("")) {
            socketIp = dnspodIp;
        }
        Logger.log("SSSS","currentIp=="+socketIp);

        SharedPreferences preferences = context.getSharedPreferences("PingNetInfo", Context.MODE_PRIVATE);
        // onPingList writes this cache as objects whose testIp, pingTime and packetLoss are
        // strings; pingTime and packetLoss are parsed back to floats here.
        String info = preferences.getString("pingInfo", "");
        Logger.log("SSSS","info=="+info);

        try {
            JSONArray jsonArray = new JSONArray(info);
            for (int i = 0; i < jsonArray.length(); i++) {
                PingNetWorkInfo networkInfo = new PingNetWorkInfo();
                JSONObject obj = (JSONObject) jsonArray.get(i);
                float time = Float.parseFloat(obj.getString("pingTime"));
                float loss = Float.parseFloat(obj.getString("packetLoss"));
                networkInfo.setUrl(obj.getString("testIp"));
                networkInfo.setTimeAverage(time);
                networkInfo.setPackLossAverage(loss);
                networkInfo.setState(getIPNetWorkState(time, loss));
                networkInfos.add(networkInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sortNetworks(networkInfos);
    }

    /**
     * 获取ip地址网络优劣状态: 1 优, 2 良, 3 差
     */
    public int getIPNetWorkState(float timeAverage, float packLossAverage) {
        // Time ≤ 30 with loss < 10 rates 1; only time > 40 together with loss > 21 rates 3;
        // anything else rates 2. For example 25/5 gives 1, 50/30 gives 3, and both 50/15 and 35/5
        // give 2.
        int state;
        if (timeAverage <= 30 && packLossAverage < 10) {
            state = 1;
        } else if (timeAverage > 40 && packLossAverage > 21) {
            state = 3;
        } else {
            state = 2;
        }
        return state;
    }

    /**
     * 按照网络优劣由好到差排序  然后把推荐的状态排到第一位
     */
    private void sortNetworks(List<PingNetWorkInfo> networkInfos) {
        // Collections.sort is stable, so rows with the same state keep their relative order; state
        // 1 sorts before 2, and 2 before 3.
        Collections.sort(networkInfos, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                PingNetWorkInfo a = (PingNetWorkInfo) lhs;
                PingNetWorkInfo b = (PingNetWorkInfo) rhs;
                return a.getState() < b.getState() ? -1 : (a.getState() == b.getState() ? 0 : 1);
            }
        });

        //取出推荐的ip地址  把这个ip地址放到集合中的第一位

        int position = 0;
        // If several rows match dnspodIp, the last one wins because position is overwritten on
        // each match. Every row whose URL equals socketNewIp is flagged selected, which is how the
        // user's earlier choice shows up again.
        for (int i = 0; i < networkInfos.size(); i++) {
            if (networkInfos.get(i).getUrl().equals(dnspodIp)) {
                position = i;
            }

            if(networkInfos.get(i).getUrl().equals(socketNewIp)){
                Logger.log("SSSS","selectIp=="+networkInfos.get(i).getUrl());
                networkInfos.get(i).setSelect(true);

            }
        }

        // Index 0 also means "not found", so a match that is already first, or no match, leaves
        // the order alone. Example: sorted rows A(1), B(1), C(2) with C matching dnspodIp become
        // C, A, B.
        if (position != 0) {
            PingNetWorkInfo info = networkInfos.get(position);
            networkInfos.remove(position);
            networkInfos.add(0, info);
        }

        for (int i = 0; i < networkInfos.size(); i++) {
            Log.i("SSSS","url=="+networkInfos.get(i).getUrl());
        }

    }

    @Override
    public void onPingInfo(float timeAvg, float packLossAvg) {

    }

    @Override
    public void onPingList(List<PingNetWorkInfo> mDatas) {

        // Each result becomes an object in the shape loadPingInfo reads, plus a pingResult label
        // 优, 良 or 差 for states 1, 2 and 3; the numbers are stored as strings. A row that fails to
        // serialize is printed and left out of the array.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < mDatas.size(); i++) {
            JSONObject object = new JSONObject();
            try {
                float timeAvg = mDatas.get(i).getTimeAverage();
                float packLoss = mDatas.get(i).getPackLossAverage();
                object.put("testIp", "" + (mDatas.get(i).getUrl()));
                object.put("pingTime", "" + timeAvg);
                object.put("packetLoss", "" + packLoss);
                int state = getIPNetWorkState(timeAvg, packLoss);
                String sp = "";
                if (state == 1) {
                    sp="优";
                } else if (state == 2) {
                    sp="良";
                } else if (state == 3) {
                    sp="差";
                }
                object.put("pingResult", sp);
                jsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // The sort uses dnspodIp and socketNewIp as they were loaded when the dialog was created.
        sortNetworks(mDatas);

        // The contents are replaced rather than the reference, because the adapter holds this same
        // list object. selectedPosition resets to the first row, but a row flagged by sortNetworks
        // still decides the go-to-class choice.
        networkInfos.clear();
        networkInfos.addAll(mDatas);
        selectedPosition = 0;
        networkList.setAdapter(adapter);
        // getView(0) needs at least one result; the height follows the same 3-or-5-row rule as
        // onCreate.
        View listItem = adapter.getView(0, null, networkList);
        listItem.measure(0, 0);
        int networkRealCount = 0;
        if (!AppInfo.isLargeScreen(context)) {
            networkRealCount = 3;
        } else {

            networkRealCount = 5;
        }
        int h = networkRealCount * (listItem.getMeasuredHeight() + networkList.getDividerHeight());
        networkList.getLayoutParams().height = h;
        networkList.setSelection(0);

        // Has the form "release:brand-model".
        String device = Build.VERSION.RELEASE + ":" + Build.BRAND + "-" + Build.MODEL;

        // userId is added only when UserInfo.getUser() returns a user, and userType TEA only when
        // that user's type is the teacher enum name; testList carries the JSON array built above.
        HashMap<String, String> params = new HashMap<>();
        if (UserInfo.getUser() != null) {
            params.put("userId", "" + UserInfo.getUser().getId());
        }
        params.put("testList", "" + jsonArray);
        params.put("appVersion", AppInfo.getVersionName(context));
        params.put("sysInfo", "ANDROID");
        params.put("deviceInfo", device);
        params.put("appSource", AppInfo.getAppFlavor(AppContext.context));

        if (UserInfo.getUser() != null && UserInfo.getUser().getUserType() != null && UserInfo.getUser().getUserType().equals(ClientTypeEnum.teacher.name())) {
            params.put("userType", "TEA");
        }
        params.put("appNetwork", AndroidUtil.getNetworkType(context));
        params.put("appIp", AndroidUtil.getIpAddress(context));
        new LessonApi(context).sendPingReport(params, new Callback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.getString("result");
                    result.equals("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorEvent, String message) {
            }
        });

        // Overwrites the cache that loadPingInfo reads, so the next dialog opens with these
        // results; commit writes synchronously.
        SharedPreferences preferences = context.getSharedPreferences("PingNetInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("pingInfo", jsonArray.toString());
        editor.commit();
    }


    /**
     * 前往上课点击事件接口
     */
    public interface OnGoToClickListener {
        void onGoToClick(float timeAvg, float packLoss);
    }

    /**
     * 网络状态列表
     */
    class NetworkListAdapter extends BaseAdapter {

        private Context context;

        private LayoutInflater inflater;

        private List<PingNetWorkInfo> infos;

        /**
         * Keeps the given list reference, so changes made to networkInfos show after
         * notifyDataSetChanged or setAdapter.
         */
        public NetworkListAdapter(Context context, List<PingNetWorkInfo> infos) {
            this.context = context;
            this.infos = infos;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public Object getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PingNetWorkInfo info = infos.get(position);
            ViewHolder viewHolder = null;
            // Rows are recycled: a new view stores its child views in a ViewHolder tag, and a
            // reused view reads them back.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.network_list_item, parent, false);
                viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.linear_item);
                viewHolder.stateIcon = (ImageView) convertView.findViewById(R.id.image_network_state);
                viewHolder.lineNumber = (TextView) convertView.findViewById(R.id.text_line_number);
                viewHolder.selectLayout = (LinearLayout) convertView.findViewById(R.id.linear_select);
                viewHolder.recommendIcon = (ImageView) convertView.findViewById(R.id.image_recommended);
                viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.image_select_icon);


                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            // The state is recomputed from the averages rather than read from the row, and only
            // state 1 shows the recommend icon. Each branch sets both icons, so a recycled row
            // keeps nothing from its earlier use.
            int state = getIPNetWorkState(info.getTimeAverage(), info.getPackLossAverage());

            if (state == 1) {
                viewHolder.stateIcon.setImageResource(R.drawable.icon_list_good);
                viewHolder.recommendIcon.setVisibility(View.VISIBLE);

            } else if (state == 2) {
                viewHolder.stateIcon.setImageResource(R.drawable.icon_list_fine);
                viewHolder.recommendIcon.setVisibility(View.GONE);
            } else if (state == 3) {
                viewHolder.stateIcon.setImageResource(R.drawable.icon_list_bad);
                viewHolder.recommendIcon.setVisibility(View.GONE);
            }
            // The label comes from the 1-based position converted by ChineseNumberConverter, so
            // numbering follows the current sort order.
            String text = ChineseNumberConverter.toChinese("" + (position + 1));
            viewHolder.lineNumber.setText("线路" + text);

            // The select flag, not selectedPosition, drives the highlight; unflagged rows get an
            // opaque white background.
            if (info.isSelect()) {
                viewHolder.selectIcon.setImageResource(R.drawable.icon_list_activate);
                viewHolder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.network_list_select));
            } else {
                viewHolder.selectIcon.setImageResource(R.drawable.icon_list_inactivate);
                viewHolder.itemLayout.setBackgroundColor(0xFFFFFFFF);
            }

            return convertView;
        }
    }

    /**
     * Holds one row's child views so that recycled rows skip findViewById.
     */
    class ViewHolder {

        /**
         * 线路布局
         */
        LinearLayout itemLayout;

        /**
         * 网络状态图标
         */
        ImageView stateIcon;

        /**
         * 线路名称
         */
        TextView lineNumber;

        /**
         * 选中标识布局
         */
        LinearLayout selectLayout;

        /**
         * 推荐
         */
        ImageView recommendIcon;

        /**
         * 选中
         */
        ImageView selectIcon;

    }

    /**
     * The button gets this background only when AppInfo reports the primary app; otherwise the
     * layout's own background stays.
     */
    private void applyButtonBackground(TextView textView) {

        if (AppInfo.isPrimaryApp(context)) {
            textView.setBackgroundResource(R.drawable.btn_bg_common_aou);
        }
    }
}
