/*
 * Wraps one RtcEngine for voice-only use behind a lazily created single instance. getInstance
 * builds the manager, whose constructor publishes itself to instanceRef and creates an
 * AgoraVoiceHelper that receives the engine's events. init must run before joinChannel, because
 * joinChannel uses rtcEngine directly. Listener, handler and connection-state calls pass straight
 * through to that helper. fetchChannelKeys is static and stands apart: it asks LessonApi for keys
 * and stores them in AgoraConfig.
 */
package com.pelvano.agoravoice;

import android.content.Context;

import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.ucpaas.common.AgoraConfig;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.Logger;
import com.pelvano.stats.StoragePaths;

import io.agora.rtc.RtcEngine;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class AgoraVoiceManager {
    private static final String TAG = AgoraVoiceManager.class.getSimpleName();
    /**
     * Set by the constructor, so getCurrent returns null until getInstance has run once.
     */
    private static AtomicReference<AgoraVoiceManager> instanceRef = new AtomicReference<>();

    private static AgoraVoiceManager instance = null;

    private static String channelKey = "";
    public static AgoraVoiceManager getCurrent() {
        return instanceRef.get();
    }

    public static AgoraVoiceManager getInstance() {
        // The first call constructs the manager; later calls return the same object.
        if (null == instance) {
            instance = new AgoraVoiceManager();
        }
        return instance;
    }

    private RtcEngine rtcEngine = null;
    private AgoraVoiceHelper eventHandler = null;

    private AgoraVoiceManager() {
        instanceRef.set(this);
        rtcEngine = null;
        eventHandler = new AgoraVoiceHelper(this);
    }

    synchronized public void init(Context ctx) {
        // The engine is created only once, so a later call with a different Context keeps the
        // first engine and its settings.
        if (rtcEngine == null) {
            try {
                rtcEngine = RtcEngine.create(ctx, AgoraConfig.appId, eventHandler);
                rtcEngine.setLogFile(StoragePaths.logDir + "/AgoraLog.txt"); // Set the log file
                rtcEngine.disableVideo();
                rtcEngine.monitorHeadsetEvent(true);
                rtcEngine.monitorConnectionEvent(true);
                rtcEngine.monitorBluetoothHeadsetEvent(true);
                rtcEngine.enableHighPerfWifiMode(true);
                // Requests volume reports every 300 ms, with 3 as the smoothing argument.
                rtcEngine.enableAudioVolumeIndication(300,3);
                rtcEngine.setPreferHeadset(true);
            } catch (Exception e) {
                // a failed initialization is passed on to the caller, not left for later calls to find
                throw new RuntimeException("RtcEngine initialization failed", e);
            }
        }
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    /**
     * Joins the given channel and turns on the speakerphone.
     *
     * @return the result code of {@link RtcEngine#joinChannel}
     */
    public int joinChannel(String key, String channelName, String optionalInfo, int optionalUid) {
        //加入频道;key密钥;channelName 频道名;info 其他信息;uid 用户id
        int res =rtcEngine.joinChannel(key, channelName, optionalInfo, optionalUid);
        // The speakerphone is switched on whatever this result code is, so even a failed join
        // changes the audio route.
        Logger.d("mjoinChannel","channel = "+channelName+" result = "+res);

        //true 使用扬声器播放
        rtcEngine.setEnableSpeakerphone(true);
        return res;
    }

    public AgoraVoiceHelper getEventHandler() {
        return eventHandler;
    }

    public void registerCallback(AgoraVoiceHelper.AgoraVoiceListener callback) {
        eventHandler.registerCallback(callback);
    }

    public void registerHandler(AgoraVoiceHelper.Handler handler) {
        eventHandler.registerHandler(handler);
    }

    public int getConnectionState() {
        return eventHandler.getConnectionState();
    }

    /**
     * Returns before the request completes, so the AgoraConfig keys change only later, on success;
     * code reading them right after this call sees the previous values.
     */
    public static void fetchChannelKeys(String aid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("channelName", aid + "");
        params.put("uid", UserInfo.getUser().getRoomUid() + "");
        LessonApi lessonApi = new LessonApi(AppContext.context);
        lessonApi.getMessageList(params, new Callback<String>() {
            @Override
            public void onSuccess(String rs) {
                try {
                    JSONObject jsonObject = new JSONObject(rs);
                    // Any result other than success leaves both keys unchanged. If channelKey
                    // parses but recordingKey is missing, channelKey is already updated when the
                    // JSONException is thrown and printed.
                    if (jsonObject.getString("result").equals("success")) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        AgoraConfig.channelKey = object.getString("channelKey");
                        AgoraConfig.recordingKey = object.getString("recordingKey");
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onError(String code, String msg) {
                // Errors are only logged, with empty tags, and the stored keys stay as they were.
                Logger.log("", "" + code);
                Logger.log("", "" + msg);
            }
        });
    }
}
