/*
 * Manages a lesson room's single player window and keeps other participants in step with it.
 * prepareSource picks the PlayerControl implementation for a URL and type. Players report back
 * through the PlaybackListener built in the constructor, which forwards zoom, play, pause and stop
 * to the ControlCallback and sends avControl messages unless localOnly is set. Room and app events
 * save snapshots of URL, type, position and play state under lesson-scoped PreferenceStore keys,
 * then restore or resend them later. Per-URL positions kept in memory let switchSource resume a
 * file.
 */
package com.pelvano.avplayer.utils;

import android.content.Context;

import com.pelvano.json.JsonUtils;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.im.messaging.ImMessageSender;
import com.pelvano.libs.im.model.domain.AvPlayer;
import com.pelvano.libs.im.model.enums.ControlCommand;
import com.pelvano.libs.ucpaas.utils.PreferenceStore;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.Logger;

import java.util.HashMap;
import java.util.Map;

public class PlaybackController {
    Context context;
    int viewWidth, viewHeight;
    /**
     * When true, sendControl sends nothing; sendAvControl is not affected.
     */
    boolean localOnly = false;
    PlayerControl player = null;
    public static final String VIDEO_TYPE = "video";
    PlaybackListener playerListener;
    /**
     * URL of the current player, empty when there is none; it is set with player in prepareSource
     * and cleared with it in onStop and onReload.
     */
    String currentUrl = "";
    String avType = "video";
    String fileName = "";

    private String exitRoomKey, offlineKey, momentKey, homePressedKey,
            qqVoiceKey;
    /**
     * Last known position, in seconds as a string, for each URL that was switched away from; kept
     * in memory only.
     */
    private Map<String, String> savedPositions = new HashMap<String, String>();
    /**
     * True only when the current player is a BoardVideoPlayerUtils, chosen by a stored flag for
     * the URL; the QQ voice save and restore act only then.
     */
    boolean cachedLocally = false;
    ControlCallback commandCallback;
    /**
     * Set by markHomeResumePending; makes the next restoreHomePressed keep its snapshot instead of
     * clearing it.
     */
    boolean homeResumePending = false;

    interface PlaybackListener {
        void onStop();

        void onControl(String type, String time);

        void onZoom(boolean isFullScreen);

        void onMoment();

        void onSavePosition();

        void onPause();

        void onPlay();

        void onReload();
    }

    private void dispatchCommand(String action) {
        // commandCallback comes from the constructor and is called without a null check.
        commandCallback.onCommand(action);
    }

    public PlaybackController(Context context, int viewWidth, int viewHeight,
                              ControlCallback callBack, boolean localOnly) {
        this.context = context;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.localOnly = localOnly;
        this.commandCallback = callBack;

        playerListener = new PlaybackListener() {

            @Override
            public void onStop() {
                // Clearing currentUrl as well as player lets a later prepareSource with the same
                // URL build a new player instead of returning early.
                currentUrl = "";
                player = null;
                dispatchCommand("stop");
            }

            @Override
            public void onControl(String type, String time) {
                sendControl(type, time);
            }

            @Override
            public void onZoom(boolean isFullScreen) {
                if (isFullScreen) {
                    dispatchCommand("zoomFull");
                } else {
                    dispatchCommand("zoomNormal");
                }
            }

            @Override
            public void onMoment() {
                saveStateToKey(momentKey);
            }

            @Override
            public void onSavePosition() {
                savePosition();
            }

            @Override
            public void onPause() {
                dispatchCommand("pause");
            }

            @Override
            public void onPlay() {
                dispatchCommand("play");
            }

            @Override
            public void onReload() {
                // The current values are copied and then cleared, so prepareSource neither returns
                // early on the equal URL nor hides the old player, since player is already null; a
                // new player is built for the same file.
                String newUrl = currentUrl;
                String at = avType;
                String fn = fileName;
                currentUrl = "";
                player = null;
                prepareSource(newUrl, at, fn);
            }

        };

        // Keys are scoped by lesson id, or by 0 when there is no room user info; for lesson 42 the
        // exit key is "42_avPlayer_exitroom".
        int lessonId = 0;
        if (UserInfo.getRoomUserInfo() != null) {
            lessonId = UserInfo.getRoomUserInfo().getLessonId();
        }
        exitRoomKey = lessonId + "_avPlayer_exitroom";
        offlineKey = lessonId + "_avPlayer_offline";
        momentKey = lessonId + "_avPlayer_moment";
        homePressedKey = lessonId + "_avPlayer_home_pressed";
        qqVoiceKey = lessonId + "_avPlayer_qq_voice";

    }

    public void switchSource(String newUrl, String type, String fileName) {
        // The outgoing URL's position must be saved before prepareSource replaces currentUrl.
        // Example: A is at 30 s and B is chosen, so A→"30" is stored and B plays from the start;
        // switching back to A plays from "30". Choosing the current URL again stores its position
        // and plays from it, because prepareSource keeps the same player.
        savePosition();
        prepareSource(newUrl, type, fileName);
        boolean isSaved = false;
        if (currentUrl != null && !currentUrl.equals("")) {
            isSaved = false;
            // Keys are compared with equals, so at most one entry matches.
            for (Map.Entry<String, String> entry : savedPositions.entrySet()) {
                if (entry.getKey() != null && entry.getKey().equals(currentUrl)) {
                    player.play(entry.getValue());
                    isSaved = true;
                }
            }
        }

        if (!isSaved) {
            player.play(null);
        }

    }

    private void savePosition() {
        if (currentUrl != null && !currentUrl.equals("")) {
            // Assumes player is set whenever currentUrl is non-empty.
            savedPositions.put(currentUrl, player.getPositionSeconds());
        }
    }

    private void prepareSource(String newUrl, String type, String fileName) {

        Logger.debug("avPlayer", "newUrl = " + newUrl);
        // The same URL keeps the current player, type and file name unchanged.
        if (newUrl.equals(currentUrl)) {
            return;
        } else {
            // Only "MP3" and "audio" match, case-sensitively; every other type is handled as
            // video.
            if (type.equals("MP3") || type.equals("audio")) {
                avType = "audio";
            } else {
                avType = VIDEO_TYPE;
            }
            this.fileName = fileName;
            if (player != null) {
                // The old player is hidden before a new one is built, since a new VideoPlayerView
                // shows its window as soon as it is constructed.
                player.hide();
            }
            currentUrl = newUrl;
            if (avType.equals(VIDEO_TYPE)) {
                // A true boolean stored under the URL itself selects BoardVideoPlayerUtils and
                // marks the source as cached locally; otherwise BoardVideoPlayer is used.
                if (PreferenceStore.getInstance(context, null)
                        .getBooleanWithDefault(currentUrl, false)) {
                    cachedLocally = true;
                    player = new BoardVideoPlayerUtils(context, viewWidth,
                            viewHeight, currentUrl, playerListener, fileName);
                } else {
                    cachedLocally = false;
                    player = new BoardVideoPlayer(context, viewWidth,
                            viewHeight, currentUrl, playerListener, fileName);

                }

            } else {
                cachedLocally = false;
                player = new VideoPlayerView(context, viewWidth, viewHeight, currentUrl, playerListener, fileName);
            }

        }
    }

    public void onExitRoom() {
        // A visible player is saved under the exit key and hidden; otherwise the key is emptied,
        // so onTeacherEnterRoom finds no old state to restore.
        if (player != null && player.isShowing()) {
            saveStateToKey(exitRoomKey);
            player.hide();
        } else {
            PreferenceStore.getInstance(AppContext.context, null).putString(
                    exitRoomKey, "");
        }
    }

    /**
     * Writes a snapshot of URL, type, file name, position and play state; with no player it
     * records "stop" at "0". The readers below parse the stored string with JsonUtils.fromJson.
     */
    private void saveStateToKey(String key) {
        // getCurrent Time
        AvPlayer avPlayer = new AvPlayer();

        avPlayer.setAvUrl(currentUrl);
        avPlayer.setAvType(avType);
        avPlayer.setFileName(fileName);
        if (player == null) {
            avPlayer.setControlType("stop");
            avPlayer.setStartTime("0");
        } else {
            avPlayer.setStartTime(player.getPositionSeconds());

            if (player.isPlaying()) {
                avPlayer.setControlType("play");
            } else {
                avPlayer.setControlType("pause");
            }

        }
        PreferenceStore.getInstance(AppContext.context, null).putObject(key,
                avPlayer);

    }

    public void onTeacherEnterRoom() {
        Logger.debug("avPlayer", "teacherOrStudentEnterRoom");
        // With a visible player, its current state is only resent to the room.
        if (player != null && player.isShowing()) {
            if (player != null && player.isShowing()) {
                sendNowStatus();
            }

        } else {

            AvPlayer avPlayer = null;
            String exitRoomState = PreferenceStore.getInstance(
                    AppContext.context, null).getStringOrDefault(exitRoomKey,
                    "");

            // An exit-room snapshot takes precedence over a moment snapshot and is emptied once
            // read; the moment key is emptied in both cases.
            if (exitRoomState != null && !exitRoomState.equals("")) {
                avPlayer = (AvPlayer) JsonUtils.fromJson(exitRoomState, AvPlayer.class);
                // clean
                PreferenceStore.getInstance(AppContext.context, null)
                        .putString(exitRoomKey, "");
            } else {
                String momentState = PreferenceStore.getInstance(
                        AppContext.context, null).getStringOrDefault(momentKey,
                        "");

                if (momentState != null && !momentState.equals("")) {
                    avPlayer = (AvPlayer) JsonUtils.fromJson(momentState, AvPlayer.class);
                }
            }

            // clean
            PreferenceStore.getInstance(AppContext.context, null).putString(
                    momentKey, "");

            if (avPlayer != null) {
                // A "stop" snapshot is only resent as an avControl message, regardless of
                // localOnly; otherwise the saved file is reopened and then paused (pushing a pause
                // command) or played from the saved seconds.
                if (avPlayer.getControlType().equals("stop")) {
                    sendAvControl(avPlayer);
                } else {

                    if (avPlayer.getAvUrl() != null
                            && !avPlayer.getAvUrl().equals("")) {
                        prepareSource(avPlayer.getAvUrl(),
                                avPlayer.getAvType(), avPlayer.getFileName());

                        if (avPlayer.getControlType().equals("pause")) {
                            player.pause(avPlayer.getStartTime(), true);

                        } else {
                            player.play(avPlayer.getStartTime());

                        }

                    }
                }
            }

        }

    }

    public void onStudentOffline() {
        Logger.debug("avPlayer", "setStudentOffline");
        // Records whether the player was visible; with no player nothing is written and the
        // earlier flag stays.
        if (player != null) {

            PreferenceStore.getInstance(AppContext.context, null)
                    .putBooleanObject(offlineKey, player.isShowing());
        }

    }

    public void onStudentReconnect() {
        Logger.debug("avPlayer", "studentReConnet");

        // Resends the current state only if the player was visible when the student went offline,
        // then clears the flag.
        if (PreferenceStore.getInstance(AppContext.context, null)
                .getBooleanWithDefault(offlineKey, false)) {
            if (player != null) {
                sendNowStatus();
            }
            PreferenceStore.getInstance(AppContext.context, null)
                    .putBooleanObject(offlineKey, false);

        }

    }

    public void onTeacherReconnect() {
        Logger.debug("avPlayer", "teacherReconnect");
        // The moment snapshot, which VideoPlayerView writes on every progress refresh and on
        // close, is resent as it is and then emptied.
        String momentState = PreferenceStore.getInstance(AppContext.context,
                null).getStringOrDefault(momentKey, "");

        if (momentState != null && !momentState.equals("")) {
            AvPlayer avPlayer = (AvPlayer) JsonUtils
                    .fromJson(momentState, AvPlayer.class);
            sendAvControl(avPlayer);
            PreferenceStore.getInstance(AppContext.context, null).putString(
                    momentKey, "");
        }

    }

    /**
     * Needs a non-null player; sendControl gets a null start time, so the player's current
     * position is sent.
     */
    private void sendNowStatus() {
        Logger.debug("avPlayer", "sendNowStatus");
        if (player.isShowing()) {
            if (player.isPlaying()) {
                sendControl("play", null);
            } else {
                sendControl("pause", null);
            }
        } else {
            sendControl("stop", null);
        }

    }

    /**
     * Sends the snapshot's own fields rather than the current player's, and ignores localOnly.
     */
    private void sendAvControl(AvPlayer avPlayer) {
        Map<String, String> contentMap = new HashMap<String, String>();
        contentMap.put("avUrl", avPlayer.getAvUrl());
        contentMap.put("controlType", avPlayer.getControlType());
        contentMap.put("startTime", avPlayer.getStartTime());
        contentMap.put("avType", avPlayer.getAvType());

        ImMessageSender.sendCommand(ControlCommand.avControl.name(),
                contentMap);

    }

    private void sendControl(String controlType, String startTime) {

        if (!localOnly) {

            Map<String, String> contentMap = new HashMap<String, String>();
            contentMap.put("avUrl", currentUrl);
            contentMap.put("controlType", controlType);
            // A null start time means the current position is sent, which needs a non-null player.
            if (startTime == null) {
                contentMap.put("startTime", player.getPositionSeconds());
            } else {
                contentMap.put("startTime", startTime);
            }

            contentMap.put("avType", avType);

            ImMessageSender.sendCommand(ControlCommand.avControl.name(),
                    contentMap);
        }
    }

    public void stopPlayer() {
        if (player != null) {
            player.hide();
        }
    }

    /**
     * Makes the next restoreHomePressed keep the home snapshot, so it can be applied once more
     * later.
     */
    public void markHomeResumePending() {
        homeResumePending = true;
    }

    public void saveHomePressed() {

        Logger.debug("avPlayer", "setHomePressed");

        // Saves only a visible player past position "0"; the snapshot holds no URL, so
        // restoreHomePressed applies it to whichever player exists then.
        if (player != null && !player.getPositionSeconds().equals("0")
                && player.isShowing()) {
            // getCurrent Time
            AvPlayer avPlayer = new AvPlayer();
            Logger.debug("avPlayer", "set Type = " + avType);

            avPlayer.setAvType(avType);

            avPlayer.setStartTime(player.getPositionSeconds());

            if (player.isPlaying()) {
                avPlayer.setControlType("play");
            } else {
                avPlayer.setControlType("pause");
            }
            PreferenceStore.getInstance(AppContext.context, null).putObject(
                    homePressedKey, avPlayer);

        }
    }

    public void restoreHomePressed() {
        if (player != null) {
            String spString = PreferenceStore.getInstance(AppContext.context,
                    null).getStringOrDefault(homePressedKey, "");
            Logger.debug("avPlayer", "spString = " + spString);
            if (spString != null && !spString.equals("")) {
                // The snapshot is applied and announced only while the player is visible, but the
                // key is still cleared when the player is hidden, unless a resume is pending.
                if (player.isShowing()) {
                    AvPlayer avPlayer = (AvPlayer) JsonUtils.fromJson(spString,
                            AvPlayer.class);
                    if (avPlayer.getControlType().equals("play")) {
                        player.play(avPlayer.getStartTime());
                    } else {
                        player.pause(avPlayer.getStartTime(), true);
                    }
                    sendControl(avPlayer.getControlType(),
                            avPlayer.getStartTime());
                }

                if (!homeResumePending) {
                    // clean
                    PreferenceStore.getInstance(AppContext.context, null)
                            .putString(homePressedKey, "");
                } else {
                    homeResumePending = false;
                }
            }
        }
    }

    public void saveQqVoice() {
        // Only locally cached video players are saved and restored around QQ voice.
        if (cachedLocally) {
            if (player != null && player.isShowing()) {
                saveStateToKey(qqVoiceKey);
            }
        }
    }

    public void restoreQqVoice() {

        if (cachedLocally) {

            if (player != null && player.isShowing()) {
                String qqVoiceState = PreferenceStore.getInstance(
                        AppContext.context, null).getStringOrDefault(qqVoiceKey,
                        "");

                if (qqVoiceState != null && !qqVoiceState.equals("")) {
                    AvPlayer avPlayer = (AvPlayer) JsonUtils.fromJson(qqVoiceState,
                            AvPlayer.class);
                    if (avPlayer != null) {

                        // play(null) starts from the current point and seekTo then moves to the
                        // saved seconds; a saved pause is applied again with pushCommand false.
                        player.play(null);
                        player.seekTo(avPlayer.getStartTime());
                        if (avPlayer.getControlType().equals("pause")) {
                            player.pause(null, false);
                        }

                        // clean
                        PreferenceStore.getInstance(AppContext.context, null)
                                .putString(qqVoiceKey, "");
                    }
                }
            }

        }

    }

}
