/*
 * Stand-in for the Agora RTC SDK's RtcEngine (io.agora.rtc, an outside voice/video service that can't be had
 * here). No audio or video flows and no server is reached, but the calls answer through the event handler
 * given to create(), on the engine's own callback thread, as the SDK does:
 * - joinChannel reports onJoinChannelSuccess for the channel joined, with the uid asked for (a uid of its own
 *   when 0 is asked for) and the milliseconds the join took;
 * - while in a channel or an echo test, enableAudioVolumeIndication(interval, ...) brings onAudioVolumeIndication
 *   every interval ms (none for an interval of 0 or less); nothing is recorded here, so the local user (uid 0)
 *   is heard at volume 0;
 * - enableLastmileTest brings onLastmileQuality every 2 s until disableLastmileTest: QUALITY_DOWN when the
 *   device has no connected network, else QUALITY_UNKNOWN, as nothing is measured here;
 * - preview, mute and the other switches are kept; with no one else in the channel they bring no callback.
 */
package io.agora.rtc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class RtcEngine {

    private static final int QUALITY_UNKNOWN = 0;
    private static final int QUALITY_DOWN = 6;
    private static final long LASTMILE_INTERVAL_MS = 2000;

    private final Context context;
    private final IRtcEngineEventHandler handler;
    private final ScheduledExecutorService events = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "RtcEngine-events");
            thread.setDaemon(true);
            return thread;
        }
    });
    private boolean videoEnabled;
    private boolean previewing;
    private boolean localVideoMuted;
    private boolean localAudioMuted;
    private boolean remoteVideoMuted;
    private boolean speakerphone;

    private String channel;
    private boolean echoTesting;
    private int volumeInterval;
    private ScheduledFuture<?> volumeReports;
    private ScheduledFuture<?> lastmileReports;

    private RtcEngine(Context context, IRtcEngineEventHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(context, handler);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public synchronized int joinChannel(String key, final String channelName, String optionalInfo, int optionalUid) {
        final long start = System.currentTimeMillis();
        final int uid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE);
        channel = channelName;
        events.execute(new Runnable() {
            @Override
            public void run() {
                handler.onJoinChannelSuccess(channelName, uid, (int) (System.currentTimeMillis() - start));
            }
        });
        updateVolumeReports();
        return 0;
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    public int startPreview() {
        previewing = true;
        return 0;
    }

    public int stopPreview() {
        previewing = false;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        remoteVideoMuted = muted;
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public synchronized int startEchoTest() {
        echoTesting = true;
        updateVolumeReports();
        return 0;
    }

    public synchronized int stopEchoTest() {
        echoTesting = false;
        updateVolumeReports();
        return 0;
    }

    public synchronized int enableLastmileTest() {
        if (lastmileReports == null) {
            lastmileReports = events.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    handler.onLastmileQuality(networkConnected() ? QUALITY_UNKNOWN : QUALITY_DOWN);
                }
            }, LASTMILE_INTERVAL_MS, LASTMILE_INTERVAL_MS, TimeUnit.MILLISECONDS);
        }
        return 0;
    }

    public synchronized int disableLastmileTest() {
        if (lastmileReports != null) {
            lastmileReports.cancel(false);
            lastmileReports = null;
        }
        return 0;
    }

    public int monitorHeadsetEvent(boolean monitor) {
        return 0;
    }

    public int monitorConnectionEvent(boolean monitor) {
        return 0;
    }

    public int monitorBluetoothHeadsetEvent(boolean monitor) {
        return 0;
    }

    public int enableHighPerfWifiMode(boolean enable) {
        return 0;
    }

    public synchronized int enableAudioVolumeIndication(int interval, int smooth) {
        volumeInterval = interval;
        if (volumeReports != null) {
            volumeReports.cancel(false);
            volumeReports = null;
        }
        updateVolumeReports();
        return 0;
    }

    public int setPreferHeadset(boolean enabled) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    /** Volume reports run while in a channel or an echo test, at the interval asked for. */
    private void updateVolumeReports() {
        boolean wanted = volumeInterval > 0 && (channel != null || echoTesting);
        if (wanted && volumeReports == null) {
            volumeReports = events.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    IRtcEngineEventHandler.AudioVolumeInfo local = new IRtcEngineEventHandler.AudioVolumeInfo();
                    local.uid = 0;
                    local.volume = 0;
                    handler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[] {local}, local.volume);
                }
            }, volumeInterval, volumeInterval, TimeUnit.MILLISECONDS);
        } else if (!wanted && volumeReports != null) {
            volumeReports.cancel(false);
            volumeReports = null;
        }
    }

    private boolean networkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
