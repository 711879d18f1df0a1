/*
 * Keeps a connection-state number up to date from the engine's channel callbacks and forwards
 * selected events to whichever listener or handler was registered last. A null listener or handler
 * means the event is dropped. The state starts at 1, becomes 3 on join or rejoin, 4 on
 * interruption, and goes back to 1 on leave or loss.
 */
package com.pelvano.agoravoice;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * The engine's event handler that AgoraVoiceManager creates: passes the volume reports and the
 * last-mile test results to the registered AgoraVoiceListener, and the channel events to the
 * registered Handler. Engine callbacks come on the engine's own thread.
 */
public class AgoraVoiceHelper extends IRtcEngineEventHandler {

    /**
     * Volume and network test results (the device check).
     */
    public interface AgoraVoiceListener {
        void onVolumeChange(int volumeNum);

        void onNetworkTest(int quality);
    }

    /**
     * Channel events.
     */
    public interface Handler {
        void onJoinChannelSuccess(int uid);

        void onShengUserOffline(int uid);

        void onShengFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

        void onRtcStats(RtcStats stats);

        void onAudioQuality(int uid, int quality, short delay, short lost);
    }

    private static final int STATE_DISCONNECTED = 1;
    private static final int STATE_CONNECTED = 3;
    private static final int STATE_RECONNECTING = 4;

    private final AgoraVoiceManager manager;
    private AgoraVoiceListener callback;
    private Handler handler;
    /**
     * Written only by the engine callbacks below and read through getConnectionState. The values
     * are limited to the three constants above.
     */
    private int connectionState = STATE_DISCONNECTED;

    public AgoraVoiceHelper(AgoraVoiceManager manager) {
        this.manager = manager;
    }

    public void registerCallback(AgoraVoiceListener callback) {
        // Replaces any earlier listener. Passing null stops the volume and network-test reports.
        this.callback = callback;
    }

    public void registerHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 1 disconnected (not in a channel, or the connection is lost), 3 connected, 4 interrupted and
     * reconnecting.
     */
    public int getConnectionState() {
        return connectionState;
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // The state is set before the handler is called, so a handler that reads
        // getConnectionState already sees 3.
        connectionState = STATE_CONNECTED;
        if (handler != null) {
            handler.onJoinChannelSuccess(uid);
        }
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        // A rejoin after an interruption restores the connected state but is not forwarded to the
        // handler.
        connectionState = STATE_CONNECTED;
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        connectionState = STATE_DISCONNECTED;
    }

    @Override
    public void onConnectionInterrupted() {
        connectionState = STATE_RECONNECTING;
    }

    @Override
    public void onConnectionLost() {
        connectionState = STATE_DISCONNECTED;
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        if (handler != null) {
            // The engine's reason code is not passed on; the handler gets only the uid.
            handler.onShengUserOffline(uid);
        }
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        if (handler != null) {
            handler.onShengFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }
    }

    @Override
    public void onRtcStats(RtcStats stats) {
        if (handler != null) {
            handler.onRtcStats(stats);
        }
    }

    @Override
    public void onAudioQuality(int uid, int quality, short delay, short lost) {
        if (handler != null) {
            handler.onAudioQuality(uid, quality, delay, lost);
        }
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        if (callback != null) {
            // Only the combined volume is forwarded. The per-speaker array is not read.
            callback.onVolumeChange(totalVolume);
        }
    }

    @Override
    public void onLastmileQuality(int quality) {
        if (callback != null) {
            callback.onNetworkTest(quality);
        }
    }
}
