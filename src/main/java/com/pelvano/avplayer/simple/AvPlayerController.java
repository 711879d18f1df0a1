/*
 * Turns AvPlayer commands into calls on one PlayerControl at a time, choosing among an audio view,
 * a VideoView-based video view and a simpler fallback video view. applyAvPlayer loads new media
 * when the URL changes, then plays, pauses or stops. stop() hides the player and clears currentUrl
 * and player, which is what lets the next command reload. Each created view gets a PlayerCallback
 * that forwards zoom changes to the ControlCallback and, after a playback error, replays the last
 * command. Position and play/pause state are saved to PreferenceStore under lesson-scoped keys and
 * restored by later calls.
 */
package com.pelvano.avplayer.simple;

import android.content.Context;
import android.os.Handler;

import com.pelvano.avplayer.utils.ControlCallback;
import com.pelvano.avplayer.utils.PlayerControl;
import com.pelvano.json.JsonUtils;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.im.model.domain.AvPlayer;
import com.pelvano.libs.im.model.enums.MediaAction;
import com.pelvano.libs.ucpaas.utils.PreferenceStore;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.Logger;

public class AvPlayerController {
    private static final String CONTROL_PLAY = "play";
    private static final String CONTROL_PAUSE = "pause";
    private static final String CONTROL_STOP = "stop";
    public static final String VIDEO_TYPE = "video";
    /**
     * Preference key for the entry written by saveState and read by restoreState.
     */
    private String homeKey;
    /**
     * Preference key written by saveHomeState and read by restoreQqVoiceState.
     */
    private String qqVoiceKey;
    String currentUrl = "";
    String controlType = "";
    /**
     * When set, restoreState keeps the saved home entry through one more restore instead of
     * clearing it.
     */
    private boolean skipRestore = false;
    PlayerControl player = null;
    /**
     * True only while the fallback SimpleVideoPlayerView is the current player; saveHomeState and
     * restoreQqVoiceState act only then.
     */
    boolean useSimplePlayer = false;
    PlayerCallback callback;
    private AvPlayer currentAvPlayer = null;
    Context context;
    int width;
    int height;
    ControlCallback eventListener;

    interface PlayerCallback {
        void onZoomChanged(boolean isZoom);
        void onRestore();
    }

    public AvPlayerController(Context context, int width, int height, ControlCallback eventListener) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.eventListener = eventListener;

        this.callback = new PlayerCallback() {
            @Override
            public void onZoomChanged(boolean isZoom) {
                if (isZoom) {
                    notifyEvent("zoomFull");
                } else {
                    notifyEvent("zoomNormal");
                }
            }

            @Override
            public void onRestore() {
                if (currentAvPlayer != null) {
                    // Clearing currentUrl forces applyAvPlayer to reload. Nulling player first
                    // keeps loadMedia from calling hide() on the failed view, whose window
                    // releaseVideo already removed. The reload finds the URL flagged and builds a
                    // SimpleVideoPlayerView.
                    currentUrl = "";
                    player = null;
                    applyAvPlayer(currentAvPlayer);
                }
            }
        };

        int lessonId = 0;
        if(UserInfo.getRoomUserInfo() != null){
            lessonId = UserInfo.getRoomUserInfo().getLessonId();
        }
        // Keys are scoped by lesson: lesson 42 gives "42_avPlayer_home_pressed", and without room
        // info the prefix is 0.
        this.homeKey = lessonId + "_" + "avPlayer_home_pressed";
        this.qqVoiceKey = lessonId + "_" + "avPlayer_qq_voice";
    }

    private void notifyEvent(String event) {
         eventListener.onCommand(event);
    }

    public void applyAvPlayer(AvPlayer avPlayer) {
        currentAvPlayer = avPlayer;

        // A new URL replaces the player; the same URL keeps it, so repeated commands only change
        // playback state.
        if (!avPlayer.getAvUrl().equals(currentUrl)) {
            // controlType holds the media type until one of the three known control types
            // overwrites it below; an unknown control type leaves the media type there.
            controlType = avPlayer.getAvType();
            loadMedia(avPlayer.getAvUrl(), avPlayer.getAvType());
        }

        // player must exist here, created either by loadMedia just now or by an earlier call with
        // this URL. Play and pause also seek to the command's start time when it is non-null.
        if (avPlayer.getControlType().equals(CONTROL_PLAY)) {
            controlType = CONTROL_PLAY;
            Logger.d("avPlayer", "avPlayer.getStartTime() = " + avPlayer.getStartTime());
            player.play(avPlayer.getStartTime());
        } else if (avPlayer.getControlType().equals(CONTROL_PAUSE)) {
            controlType = CONTROL_PAUSE;
            player.pause(avPlayer.getStartTime(), true);
        } else if (avPlayer.getControlType().equals(CONTROL_STOP)) {
            controlType = CONTROL_STOP;
            stop();
        }
    }

    public void loadMedia(String url, String avType) {
        // stop() clears currentUrl as well, and the next line sets it again.
        if (player != null) {
            stop();
        }

        currentUrl = url;
        // Any type other than "video" is treated as audio.
        if (avType.equals(VIDEO_TYPE)) {
            // Urls that failed in the VideoView player are flagged and use the simple player instead
            if (PreferenceStore.getInstance(context, null).getBooleanWithDefault(currentUrl, false)) {
                useSimplePlayer = true;
                player = new SimpleVideoPlayerView(context, width, height, currentUrl, callback);
            } else {
                useSimplePlayer = false;
                player = new VideoPlayerView(context, width, height, currentUrl, callback);
            }
        } else {
            useSimplePlayer = false;
            player = new AudioPlayerView(context, currentUrl);
        }
    }

    public void resume() {
        // Pauses in place: no seek, needNotify false, and MediaAction.PAUSE recorded.
        controlType = MediaAction.PAUSE;
        if (player != null) {
            player.pause(null, false);
        }
    }

    public void play(String seconds) {
        controlType = MediaAction.PLAY;
        if (player != null) {
            player.play(seconds);
        }
    }

    public void stop() {
        controlType = MediaAction.STOP;

        if (player != null) {
            player.hide();
        }

        // Resetting currentUrl means the next applyAvPlayer call with any URL, even the same one,
        // loads afresh.
        currentUrl = "";
        player = null;
    }

    public String getControlType() {
        return controlType;
    }

    public boolean isPlaying() {
        return player != null ? player.isPlaying() : false;
    }

    public boolean hasPlayer(){
        return player != null;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void saveState() {
        // Nothing is saved while the position is "0" (under one second, since getPositionSeconds
        // truncates) or while the player is not showing.
        if (player != null && !player.getPositionSeconds().equals("0") && player.isShowing()) {
            AvPlayer avPlayer = new AvPlayer();
            avPlayer.setStartTime(player.getPositionSeconds());
            if (player.isPlaying()) {
                avPlayer.setControlType(CONTROL_PLAY);
            } else {
                avPlayer.setControlType(CONTROL_PAUSE);
            }
            PreferenceStore.getInstance(AppContext.context, null).putObject(homeKey, avPlayer);
        }
    }

    public void skipNextRestore() {
        skipRestore = true;
    }

    /**
     * A non-null controlType argument forces playback from the saved time; null follows the saved
     * play or pause state. The parameter shadows the field of the same name.
     */
    public void restoreState(String controlType) {
        Logger.d("avPlayer", "getHomePressed");
        if (player != null) {

            String spString = PreferenceStore.getInstance(AppContext.context, null).getStringOrDefault(homeKey, "");
            Logger.d("avPlayer", "spString = " + spString);
            if (spString != null && !spString.equals("")) {
                // The saved entry is still consumed below even when the player is hidden and
                // nothing is applied.
                if (player.isShowing()) {
                    AvPlayer avPlayer = JsonUtils.fromJson(spString, AvPlayer.class);
                    if (controlType != null) {
                        player.play(avPlayer.getStartTime());
                    } else {
                        if (avPlayer.getControlType().equals(CONTROL_PLAY)) {
                            player.play(avPlayer.getStartTime());
                        } else {
                            player.pause(avPlayer.getStartTime(), true);
                        }
                    }

                }
                // After skipNextRestore the entry survives this one restore and the flag is reset;
                // when no entry exists, the flag stays set.
                if (!skipRestore) {
                    PreferenceStore.getInstance(AppContext.context, null).putString(homeKey, "");
                } else {
                    skipRestore = false;
                }
            }
        }
    }

    private void persistState(String key) {
        AvPlayer avPlayer = new AvPlayer();
        avPlayer.setAvUrl(currentUrl);

        // With no player, the record says stopped at "0" but still carries currentUrl, which
        // stop() leaves empty.
        if(player == null){
            avPlayer.setControlType(CONTROL_STOP);
            avPlayer.setStartTime("0");
        }else{
            avPlayer.setStartTime(player.getPositionSeconds());
            if (player.isPlaying()) {
                avPlayer.setControlType(CONTROL_PLAY);
            } else {
                avPlayer.setControlType(CONTROL_PAUSE);
            }
        }

        PreferenceStore.getInstance(AppContext.context, null).putObject(key, avPlayer);
    }

    public void saveHomeState() {
        // Writes under qqVoiceKey, not homeKey, so it pairs with restoreQqVoiceState.
        if (useSimplePlayer && player != null && player.isShowing()) {
            persistState(qqVoiceKey);
        }
    }

    public void restoreQqVoiceState() {
        if (useSimplePlayer && player != null && player.isShowing()) {
            String spString = PreferenceStore.getInstance(AppContext.context, null).getStringOrDefault(qqVoiceKey, "");
            if (spString != null && !spString.equals("")) {
                final AvPlayer avPlayer = JsonUtils.fromJson(spString, AvPlayer.class);
                if(avPlayer != null){
                    // Captured so the delayed task can tell whether loadMedia or stop replaced the
                    // player during the 500 ms wait.
                    final PlayerControl restorePlayer = player;
                    // new Handler() binds to the calling thread's Looper, so this must be called
                    // on a thread that has one.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (player != restorePlayer) {
                                return;
                            }
                            // On an already loaded SimpleVideoPlayerView, show() only calls
                            // doActionPlay. The saved time is applied next, and a saved pause is
                            // reapplied after that.
                            player.show();
                            player.seekTo(avPlayer.getStartTime());
                            if (avPlayer.getControlType().equals(CONTROL_PAUSE)) {
                                player.pause(null, false);
                            }
                        }
                    }, 500);
                    // The entry is cleared at once, before the delayed task runs, so a second call
                    // within 500 ms finds nothing.
                    PreferenceStore.getInstance(AppContext.context, null).putString(qqVoiceKey, "");
                }
            }
        }
    }
}
