/*
 * Measures network quality by running the system ping command ten times per host on a background
 * thread and reporting averages through PingCallback. startPing sums time and loss for one host in
 * totalTime and totalPackLoss, while startPingList gathers per-host samples in timeSamples and
 * packLossSamples and turns each host's samples into a PingNetWorkInfo graded 1, 2 or 3. Every
 * ping attempt posts one message to PingHandler, which counts them and, at the expected count,
 * fires the callback and dismisses the loading dialog. Both modes share the singleton's fields, so
 * a new run resets what a running one uses.
 */
package com.pelvano.stats;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelvano.comp.dialog.LoadingProgressDialog;
import com.pelvano.library.core.Logger;
import com.pelvano.library.model.domain.PingNetWorkInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkPinger {

    public static final String KEY_TEST_IP = "testIp";
    public static final String KEY_PING_TIME = "pingTime";
    public static final String KEY_PACKET_LOSS = "packetLoss";
    public static final String KEY_PING_RESULT = "pingResult";
    /**
     * The averages below divide by a literal 10f, matching this value.
     */
    private static final int PING_COUNT_PER_HOST = 10;

    private static NetworkPinger instance;

    private LoadingProgressDialog loadingDialog;
    private PingHandler handler;
    /**
     * Static, so every thread sees the same host list; the worker thread and the handler both read
     * it for the URL of each result.
     */
    private static String[] hosts;
    /**
     * Per-host samples in list mode; the worker thread replaces both lists at the start of each
     * host, and the handler sums whatever the last host left in them.
     */
    private List<Float> timeSamples;
    private List<Float> packLossSamples;

    private List<PingNetWorkInfo> pingResults;
    private PingNetWorkInfo currentResult;

    private Context context;

    private float totalTime;
    private float totalPackLoss;
    /**
     * Static total of messages expected in list mode, hosts.length times PING_COUNT_PER_HOST; e.g.
     * 3 hosts give 30.
     */
    private static int totalPingCount = 0;
    /**
     * Messages counted so far by PingHandler, compared with 10 in single mode and with
     * totalPingCount in list mode.
     */
    private int completedCount = 0;

    /**
     * Chooses where pingHost stores its numbers: the running totals when true, the sample lists
     * when false.
     */
    private boolean isSingleMode;

    private float elapsedTime;

    private PingCallback callback;

    /**
     * Set by startPingList and cleared by the handler when the list finishes; startPing does
     * nothing while it is true, but startPingList does not check it.
     */
    boolean isRunning = false;

    private NetworkPinger() {
    }

    public void setCallback(PingCallback callback) {
        this.callback = callback;
    }

    public static NetworkPinger getInstance() {
        if (instance == null) {
            synchronized (NetworkPinger.class) {
                if (instance == null) {
                    instance = new NetworkPinger();
                }
            }
        }
        return instance;
    }

    /**
     * The handler is created here without a Looper argument, so this must be called on a thread
     * that has a Looper, and the callback then runs on that thread.
     */
    public void startPing(final Context context, final String host) {
        if (!isRunning) {
            isSingleMode = true;
            handler = new PingHandler();
            completedCount = 0;
            totalTime = 0f;
            totalPackLoss = 0f;
            loadingDialog = new LoadingProgressDialog(context, "正在测速...");

            new Thread() {

                @Override
                public void run() {
                    for (int j = 0; j < PING_COUNT_PER_HOST; j++) {
                        String result = pingHost(host);
                        // pingHost returns either "success" or "faild", never an empty string, so
                        // each attempt posts one message and the handler's count reaches 10.
                        if (!result.equals(""))
                            handler.sendEmptyMessage(4369);
                    }
                }
            }.start();
        }

    }


    /**
     * isCreate decides whether a new loading dialog is created and shown; without it loadingDialog
     * keeps whatever an earlier run left, and the handler dismisses that if it is set.
     */
    public void startPingList(final Context context, final String[] addList, boolean isCreate) {
        hosts = addList;
        totalPingCount = hosts.length * PING_COUNT_PER_HOST;
        isRunning = true;
        isSingleMode = false;
        completedCount = 0;
        pingResults = new ArrayList<>();
        currentResult = new PingNetWorkInfo();
        handler = new PingHandler();

        if (isCreate) {
            loadingDialog = new LoadingProgressDialog(context, "正在测速...");
            loadingDialog.show();
        }

        new Thread() {
            @Override
            public void run() {
                String host;

                for (int i = 0; i < hosts.length; i++) {
                    host = hosts[i];

                    // 汇总上一个地址的测速结果
                    if (i != 0) {
                        // A host's result is built when the loop reaches the next host, so host
                        // i-1 is summarized here and the final host is left to the handler's 8738
                        // case.
                        currentResult = new PingNetWorkInfo();
                        float hostTotalTime = 0f;
                        float hostTotalPackLoss = 0f;
                        for (int a = 0; a < timeSamples.size(); a++) {
                            hostTotalTime += timeSamples.get(a);
                        }
                        for (int b = 0; b < packLossSamples.size(); b++) {
                            hostTotalPackLoss += packLossSamples.get(b);
                        }
                        // Sums are divided by 10 whatever the sample count: nine 20 ms replies and
                        // one no-reply (10000 ms, 100% loss) give (180 + 10000) / 10 = 1018 ms and
                        // 100 / 10 = 10% loss.
                        float ave_time = hostTotalTime / 10f;
                        float ave_pack = hostTotalPackLoss / 10f;
                        currentResult.setUrl(hosts[i - 1]);
                        currentResult.setTimeAverage(ave_time);
                        currentResult.setPackLossAverage(ave_pack);
                        currentResult.setState(evaluateState(ave_time, ave_pack));
                        pingResults.add(currentResult);
                    }
                    timeSamples = new ArrayList<>();
                    packLossSamples = new ArrayList<>();
                    for (int j = 0; j < PING_COUNT_PER_HOST; j++) {
                        String result = pingHost(host);
                        if (!result.equals(""))
                            handler.sendEmptyMessage(8738);
                    }

                }
            }
        }.start();
    }


    /**
     * Runs one ping with a single echo and a one-second deadline, then parses its output into the
     * current mode's store; returns "success" only when the process exits with 0.
     */
    private String pingHost(String host) {
        String result = "faild";
        Runtime runtime = Runtime.getRuntime();
        Process process = null;

        try {
            process = runtime.exec("ping -c 1 -w 1 " + host);
            int opv = process.waitFor();

            InputStream in = process.getInputStream();
            InputStreamReader inReader = new InputStreamReader(in);
            BufferedReader bufferReader = new BufferedReader(inReader);

            StringBuffer sBuffer = new StringBuffer();
            String content = "";
            while ((content = bufferReader.readLine()) != null) {
                sBuffer.append(content);
            }
            bufferReader.close();
            // No output at all counts as a no-reply; the parse loop that follows then finds no
            // tokens to add.
            if (sBuffer.toString().equals("")) {
                recordNoReply();
            }
            String appedString = sBuffer.toString();
            // Output is split on whitespace and scanned token by token; e.g. "time=12.3" adds 12.3
            // ms.
            String[] pingrInfo = appedString.split("\\s+");
            for (int i = 0; i < pingrInfo.length; i++) {
                if (pingrInfo[i].startsWith("time=")) {
                    String[] timeSplit = pingrInfo[i].split("=");
                    if (isSingleMode) {
                        totalTime = totalTime + Float.parseFloat(timeSplit[1]);
                    } else {
                        timeSamples.add(Float.parseFloat(timeSplit[1]));
                    }
                }
                if (pingrInfo[i].equals("packet")) {
                    // The token before "packet" is the loss percentage such as "0%"; dropping its
                    // last character leaves the number.
                    String pName = pingrInfo[i - 1].substring(0, pingrInfo[i - 1].length() - 1);

                    if (isSingleMode) {
                        totalPackLoss = totalPackLoss + Float.parseFloat(pName);
                    } else {
                        packLossSamples.add(Float.parseFloat(pName));
                    }
                }
                // A count of 0 received adds a 10000 ms penalty time, while the loss percentage
                // still comes from the "packet" token.
                if (pingrInfo[i].equals("received,") && pingrInfo[i - 1].equals("0")) {
                    if (isSingleMode) {
                        totalTime = totalTime + 10000;
                    } else {
                        timeSamples.add(10000f);
                    }
                }

            }

            if (opv == 0) {
                result = "success";
            }
            return result;
        } catch (Exception e) {
            // A failure to run or parse also counts as a no-reply, so the averages still include
            // this attempt.
            result = "faild";
            Logger.d("pingInfo", "fail resault==" + e.getMessage());
            recordNoReply();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }

    /** Scores a ping that gave no output, or failed, as a 10000 ms time and 100% loss. */
    private void recordNoReply() {
        if (isSingleMode) {
            totalTime = totalTime + 10000;
            totalPackLoss = totalPackLoss + 100f;
        } else {
            timeSamples.add(10000f);
            packLossSamples.add(100f);
        }
    }

    /**
     * Runs on the Looper thread of whoever started the run; 4369 marks single-mode attempts and
     * 8738 list-mode ones.
     */
    class PingHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4369:
                    completedCount++;
                    if (completedCount == PING_COUNT_PER_HOST) {
                        // E.g. ten 20 ms replies give 200 / 10 = 20 ms, and the summed loss
                        // percentages over 10 give the mean loss.
                        float aveTime = totalTime / 10f;
                        float pack_loss_aCount = totalPackLoss / 10f;
                        if (callback != null) {
                            callback.onPingInfo(aveTime, pack_loss_aCount);
                        }
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                    break;
                case 8738:
                    completedCount++;

                    // Only the last message of the whole list gets here, and it is posted after
                    // the final ping was parsed, so timeSamples then holds the complete samples of
                    // the last host.
                    if (completedCount == totalPingCount) {
                        currentResult = new PingNetWorkInfo();
                        float hostTotalTime = 0f;
                        float hostTotalPackLoss = 0f;
                        for (int a = 0; a < timeSamples.size(); a++) {
                            hostTotalTime += timeSamples.get(a);
                        }
                        for (int b = 0; b < packLossSamples.size(); b++) {
                            hostTotalPackLoss += packLossSamples.get(b);
                        }
                        float ave_time = hostTotalTime / 10f;
                        float ave_pack = hostTotalPackLoss / 10f;
                        currentResult.setUrl(hosts[hosts.length - 1]);
                        currentResult.setTimeAverage(ave_time);
                        currentResult.setPackLossAverage(ave_pack);
                        currentResult.setState(evaluateState(ave_time, ave_pack));
                        pingResults.add(currentResult);
                        currentResult = null;
                        timeSamples.clear();
                        packLossSamples.clear();
                        // Cleared here so a later startPing is no longer skipped.
                        isRunning = false;
                        JSONArray array = new JSONArray();
                        for (int j = 0; j < pingResults.size(); j++) {
                            JSONObject json = new JSONObject();
                            try {

                                json.put("ip", "" + pingResults.get(j).getUrl());
                                json.put("time", "" + pingResults.get(j).getTimeAverage());
                                json.put("pack", "" + pingResults.get(j).getPackLossAverage());
                                array.put(json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }

                        if (callback != null) {
                            callback.onPingList(pingResults);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Grades averages: 1 needs time at most 30 ms and loss under 10%, 3 needs time over 40 ms and
     * loss over 21%, anything else is 2; e.g. 1018 ms with 10% loss grades 2.
     */
    public int evaluateState(float averageTime, float averagePacketLoss) {
        int state = 1;
        if (averageTime <= 30f && averagePacketLoss < 10f) {
            state = 1;
        } else if (averageTime > 40f && averagePacketLoss > 21) {
            state = 3;
        } else {
            state = 2;
        }
        return state;
    }

    /**
     * onPingInfo receives the single-host averages and onPingList the per-host results;
     * PingHandler calls both.
     */
    public interface PingCallback {
        void onPingInfo(float time, float packLoss);

        void onPingList(List<PingNetWorkInfo> list);
    }
}
