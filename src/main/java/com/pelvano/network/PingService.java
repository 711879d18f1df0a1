/*
 * Measures a list of IP addresses by running the system ping command ten times per address, then
 * stores and uploads each address's latency and loss averages with a quality label. onHandleIntent
 * parses the targets from the "data" extra and starts a thread that pings the hosts in turn.
 * Before moving to the next host, that thread folds the previous host's samples into results. Each
 * attempt sends a message to handler, which counts the messages. When the count reaches
 * totalPingCount, handler folds the last host's samples, saves the JSON summary and posts the
 * report through LessonApi. The sample lists, currentResult and results are shared between the
 * ping thread and the handler's thread.
 */
package com.pelvano.network;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.android.mc.app.AppContext;
import com.android.mc.config.AppInfo;
import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.library.core.Logger;
import com.pelvano.library.model.domain.IpInfo;
import com.pelvano.library.model.domain.PingNetWorkInfo;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.ucpaas.utils.AndroidUtil;
import com.pelvano.stats.IpListManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络检测Service类
 * ping各个ip，统计丢包率和延时，并上报结果
 */
public class PingService extends IntentService {

    /**
     * Static, so every instance shares the targets of the most recent intent.
     */
    private static String[] pingTargets;

    /**
     * 总共要ping的次数=PINGS_PER_HOST * pingTargets.length 这个公式
     */
    private static int totalPingCount = 0;
    /**
     * 每个ip的ping次数
     */
    private static final int PINGS_PER_HOST = 10;
    /**
     * 已经完成ping的个数
     */
    private int completedPings = 0;

    /**
     * timeSamples在ping的过程中收集time的样本,结束ping的时候，计算平均值
     */
    private List<Float> timeSamples;
    /**
     * lossSamples在ping的过程中收集loss的样本,结束ping的时候，计算平均值
     */
    private List<Float> lossSamples;
    /**
     * 当前这个ping记录<--serverip+time+loss-->
     */
    private PingNetWorkInfo currentResult;
    /**
     * 每个ip地址的丢包率，延时结果
     */
    private List<PingNetWorkInfo> results;

    /**
     * The name given to super labels the IntentService worker thread.
     */
    public PingService() {
        super("PingService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started with an intent, not bound.
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // The extra must be a JSON object whose "data" array lists the servers. A malformed
            // payload is caught as a JSONException, and then no thread is started.
            String data = intent.getStringExtra("data");
            //将传入的json数据转化为JSONObject
            JSONObject jsonObject = new JSONObject(data);
            JSONArray testuribean = jsonObject.getJSONArray("data");
            //将json数组解析成IP列表

            List<IpInfo> servers = IpListManager.parseIpInfoList(testuribean.toString());
            //给ping得域名IP列表赋值
            pingTargets = new String[servers.size()];
            // Every ping attempt sends one message that counts toward this total. For example, 3 hosts
            // give 30 messages, and the report is sent only when all 30 are counted.
            totalPingCount = PINGS_PER_HOST * pingTargets.length;
            for (int i = 0; i < servers.size(); i++) {
                IpInfo ipInfo = servers.get(i);
                // The empty-string prefix turns whatever getIp returns into text, so a null
                // address becomes "null".
                pingTargets[i] = "" + ipInfo.getIp();
            }
            // The counter, the result list and currentResult are reset for each intent. The sample
            // lists are created per host inside the thread.
            completedPings = 0;
            results = new ArrayList<>();
            currentResult = new PingNetWorkInfo();
            // This method returns as soon as the thread starts, so the pings outlive the call.
            new Thread() {
                public void run() {
                    for (int i = 0; i < pingTargets.length; i++) {
                        String remoteIp = pingTargets[i];
                        // A host's samples are folded when the next host starts, so for i > 0 this
                        // block closes out host i - 1. The last host is closed out by the handler.
                        if (i!=0){
                            currentResult = new PingNetWorkInfo();
                            // Latency averages only the replies that printed a time=, so 10, 20
                            // and 30 ms give 20. With no replies the average is 0.
                            float timeAverage = 0;
                            for (int j = 0; j < timeSamples.size(); j++) {
                                timeAverage += timeSamples.get(j);
                            }
                            float packloss = 0;
                            for (int j = 0; j < lossSamples.size(); j++) {
                                packloss += lossSamples.get(j);
                            }
                            currentResult.setUrl(pingTargets[i - 1]) ;
                            // 统计平均值
                            currentResult.setTimeAverage(timeSamples.isEmpty() ? 0 : timeAverage / (float) timeSamples.size());
                            // Loss is divided by PINGS_PER_HOST, not by the number of samples, so
                            // an attempt with no loss figure counts as 0%. Two attempts at 100%
                            // and eight at 0% give 200 / 10 = 20.
                            currentResult
                                    .setPackLossAverage(packloss / (float) PINGS_PER_HOST);
                            results.add(currentResult);
                        }
                        // Fresh lists for the coming host. pingHost appends to whatever lists
                        // these fields hold at the moment.
                        timeSamples = new ArrayList<>();
                        lossSamples = new ArrayList<>();
                        for (int k = 0; k < PINGS_PER_HOST; k++) {
                            // ping这个地址
                            String rs = pingHost(remoteIp);
                            // 每次尝试都计数
                            // pingHost returns "" when an exception is thrown. That attempt
                            // still sends a message, so completedPings reaches totalPingCount.
                            // The handler ignores the message code.
                            handler.sendEmptyMessage(4369);
                        }
                    }
                }
            }.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private String pingHost(String remoteIp) {
        String ret = "";
        Process p = null;
        try {
            // -c 1 sends a single echo request and -w 2 caps the run at two seconds. Each attempt
            // can therefore add at most one time sample and, from the summary line, one loss
            // sample.
            p = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "2", remoteIp});
            // 0 得到的返回值，执行是否成功
            int status = p.waitFor();
            // ping命令返回的结果
            InputStream input = p.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            StringBuffer buffer = new StringBuffer();
            String line = null;
            while ((line = in.readLine()) != null) {
                buffer.append(line);
            }
            in.close();
            // 统计时间的字符串
            String[] command = buffer.toString().split("\\s+");
            for (int i = 0; i < command.length; i++) {
                // A token such as "time=12.3" splits on '=' and its second part parses to 12.3f.
                if (command[i].startsWith("time=")) {
                    String[] command0 = command[i].split("=");
                    Float time = Float.parseFloat(command0[1]);
                    // 添加进链表里面去
                    timeSamples.add(time);
                }

                // 字符串中统计丢包的字符串
                if (command[i].equals("packet")) {
                    // The token before "packet" is the loss percentage, such as "0%" or "100%".
                    // Dropping its last character leaves "0" or "100".
                    String loss = command[i - 1].substring(0,
                            command[i - 1].length() - 1);
                    Float los = Float.parseFloat(loss);
                    lossSamples.add(los);
                }
            }
            // Exit status 0 gives "success" and any other status gives "faild". An exception
            // leaves the empty string.
            if (status == 0) {
                ret = "success";
            } else {
                ret = "faild";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // destroy runs in finally, so the process is released even when reading or parsing
            // throws.
            if (p != null) {
                p.destroy();
            }
        }
        return ret;
    }

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that constructs
     * the service, while messages come from the ping thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            completedPings++;
            // Only the message that completes the count triggers the report, for example the 30th
            // of 30 for three hosts. With an empty target list no messages are sent, so this never
            // runs.
            if (completedPings == totalPingCount) {

                // The ping thread sends its final message after the last host's last attempt, so
                // the current sample lists hold that host's data here.
                currentResult = new PingNetWorkInfo();
                float timeAverage = 0;
                for (int j = 0; j < timeSamples.size(); j++) {
                    timeAverage += timeSamples.get(j);
                }
                float packloss = 0;
                for (int j = 0; j < lossSamples.size(); j++) {
                    packloss += lossSamples.get(j);
                }
                currentResult.setUrl(pingTargets[pingTargets.length-1]) ;
                // 统计平均值
                currentResult.setTimeAverage(timeSamples.isEmpty() ? 0 : timeAverage / (float) timeSamples.size());
                currentResult
                        .setPackLossAverage(packloss / (float) PINGS_PER_HOST);
                results.add(currentResult);
                // Clearing resets the shared per-host state, while results keeps every host's
                // entry for the report.
                currentResult = null;
                timeSamples.clear();
                lossSamples.clear();

                JSONArray mJsonArray = new JSONArray();
                for (int j = 0; j < results.size(); j++) {
                    // 创建JSONObject 对象
                    JSONObject pingResult = new JSONObject();
                    try {
                        pingResult.put("testIp", "" + results.get(j).getUrl());
                        pingResult.put("pingTime", "" + results.get(j).getTimeAverage());
                        pingResult.put("packetLoss", "" + results.get(j).getPackLossAverage());
                        // Each entry stores its four fields as strings, for example
                        // "pingTime":"20.0".
                        pingResult.put("pingResult", ""+getIPNetWorkState(results.get(j).getTimeAverage(), results.get(j).getPackLossAverage()));
                        mJsonArray.put(pingResult);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Logger.d("pingInfo","mJsonArray=="+mJsonArray);
                // The summary is also kept under the key "pingInfo" in the private "PingNetInfo"
                // file, committed synchronously.
                SharedPreferences pingNetInfo = PingService.this.getSharedPreferences("PingNetInfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pingNetInfo.edit();
                edit.putString("pingInfo",mJsonArray.toString());
                edit.commit();
                String androidVersion = Build.VERSION.RELEASE;
                String phoneName = android.os.Build.BRAND;
                String phoneMode = android.os.Build.MODEL;
                // Built as release:brand-model, so release 12 with brand X and model Y gives
                // "12:X-Y".
                String deviceInfo = androidVersion + ":" + phoneName + "-" + phoneMode;
                HashMap<String,String> map = new HashMap<String, String>();
                try {
                    // If UserInfo.getUser() or getId throws, userId is left out of the map and the
                    // report is still sent.
                    map.put("userId",""+ UserInfo.getUser().getId());
                } catch (Exception e) {
                }
                // testList carries the same JSON array text that was saved above.
                map.put("testList",""+mJsonArray);
                map.put("appVersion", AppInfo.getVersionName(AppContext.context));
                map.put("sysInfo","ANDROID");
                map.put("deviceInfo",deviceInfo);
                map.put("appSource", AppInfo.getAppFlavor(com.pelvano.library.core.AppContext.context));
                map.put("appNetwork", AndroidUtil.getNetworkType(AppContext.context));
                map.put("appIp", AndroidUtil.getIpAddress(AppContext.context));

                LessonApi lessonApi = new LessonApi(AppContext.context);
                // On success only the response's result field is read, and a parse error just
                // prints a stack trace. onError does nothing.
                lessonApi.sendPingReport(
                        map,
                        new com.pelvano.api.Callback<String>() {
                            @Override
                            public void onSuccess(String response) {
                                try {
                                    JSONObject object = new JSONObject(response);
                                    String strResult = object.getString("result");
                                    if (strResult.equals("success")){

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onError(String msg, String code) {
                            }
                        }
                );
            }
        }
    };

    /**
     * Both time at most 30 ms and loss under 10% give the best label. Both time over 40 ms and
     * loss over 21% give the worst label, and every other mix gives the middle one. For example,
     * 35 ms with 5% loss, or 50 ms with 10% loss, gets the middle label because neither full
     * condition holds.
     */
    public String getIPNetWorkState(float timeAverage, float packloss) {
        String ipNetWorkState;
        if (timeAverage <= 30 && packloss < 10) {
            ipNetWorkState = "优";
        } else if (timeAverage > 40 && packloss > 21) {
            ipNetWorkState = "差";
        } else {
            ipNetWorkState = "良";
        }
        return ipNetWorkState;
    }
}
