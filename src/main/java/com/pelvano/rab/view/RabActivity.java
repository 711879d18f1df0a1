/*
 * Replays a recorded lesson second by second: a worker thread walks seconds 0 to totalDuration −
 * 1, dispatches each second's recorded whiteboard messages, switches and positions the MediaPlayer
 * when that second's MP3 file changes, and sleeps 1000 / playbackSpeed ms. A seek only sets
 * seekIndex (a backward one also clears the board and restarts at 0), and seconds below it replay
 * without sleep or sound. Recorded audio/video commands go as KeyValue events through EventBus to
 * onEvent on the main thread, which drives AvPlayerController once the user allows it. The UI
 * thread and the worker share paused, state, running, currentIndex, seekIndex and mediaPlayer, and
 * progress is saved each normal second and restored for the same lesson.
 */
package com.pelvano.rab.view;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mc.app.AppContext;
import com.android.mc.config.ListUtils;
import com.android.mc.config.MapUtils;
import com.android.mc.util.StringUtils;
import com.google.gson.internal.LinkedTreeMap;
import com.pelvano.avplayer.simple.AvPlayerController;
import com.pelvano.avplayer.utils.ControlCallback;
import com.pelvano.avplayer.utils.HomeKeyWatcher;
import com.pelvano.comp.dialog.TestRoomDialog;
import com.pelvano.event.EventBusHelper;
import com.pelvano.event.KeyValue;
import com.pelvano.json.JsonUtils;
import com.pelvano.library.core.Logger;
import com.pelvano.library.model.enums.DialogStateEnum;
import com.pelvano.library.model.enums.MessageTypes;
import com.pelvano.libs.android.Listener;
import com.pelvano.libs.android.R;
import com.pelvano.libs.im.message.MessageDispatcher;
import com.pelvano.libs.im.model.domain.AvPlayer;
import com.pelvano.libs.im.model.domain.UserMessageInfo;
import com.pelvano.libs.im.model.enums.MediaAction;
import com.pelvano.libs.im.model.enums.ControlCommand;
import com.pelvano.libs.roomUitl.ContorlState;
import com.pelvano.libs.rooms.CloudBoardView;
import com.pelvano.libs.rooms.RoomManager;
import com.pelvano.libs.ucpaas.utils.PreferenceStore;
import com.pelvano.rab.playback.PlaybackCache;
import com.pelvano.rab.playback.RecordPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Desc 录播的播放界面
 */
public class RabActivity extends Activity implements View.OnClickListener {
    /**
     * Preference key under which savePlayInfo stores a PlayInfo each second of normal playback;
     * the worker reads it at start to resume, and overwrites it with an empty string when its loop
     * ends while the screen is still open.
     */
    public static final String PLAY_INFO = "play_info";
    /**
     * The worker processes a second's messages and audio only in this state; the confirm dialog's
     * buttons and resumePlayback return to it.
     */
    private static final int STATE_NORMAL = 1;
    private static final int STATE_CONFIRM = 2;
    /**
     * Set while the worker waits for the user to answer the audio/video prompt, and by
     * finishPlayback and onDestroy so that no further seconds are processed.
     */
    private static final int STATE_WAITING = 3;
    private static final int STATE_FINISHED = 4;
    /**
     * 录播暂停
     */
    private static boolean paused = false;
    /**
     * 页名与音频开始的时间对应
     */
    static HashMap<Integer, Integer> pageStartMap = new LinkedHashMap<Integer, Integer>();
    /**
     * Static; cleared by loadPages and set again when the worker's loop ends. In this class the
     * seek handler only reads it to choose a log line.
     */
    static boolean dataLoaded = false;
    private RelativeLayout rootLayout, titleLayout;
    private LinearLayout bottomLayout, backLayout, playButtonLayout;
    private ImageView playButton;
    private ImageView uploadImage;
    private SeekBar progressBar;
    private CloudBoardView boardView;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private Button speedButton;
    private TextView titleText;

    /**
     * Maps each MP3 file name to that file's seconds, each second holding the messages recorded
     * then; loadPages flattens it into sumList and mp3ListNumber.
     */
    Map<String, Map<Integer, List<UserMessageInfo>>> mp3Pages;

    /**
     * Index 0 is the folder holding the MP3 files (initMedia joins it with the file name,
     * scanDirectory counts pages in it), index 1 is the title shown when present, and index 2 is
     * parsed into courseId.
     */
    String[] pathAndTitle;
    RecordPlayer dataChecker;
    /**
     * Number of seconds the worker loop runs, counted from 0: the last value of the path index
     * plus one, so a last value of 125 gives seconds 0 to 125. A saved PlayInfo for the same
     * lesson replaces it.
     */
    int totalDuration;
    Map<Integer, List<UserMessageInfo>> pageMessages;
    /**
     * True after the play button paused playback; the button toggles on it. onProgressChanged
     * clears it on every progress change, including the ones the worker makes each second.
     */
    private boolean manualPaused;
    private AvPlayerController avPlayer;
    /**
     * On each touch-down the bars are shown when this is true and hidden when false, and the flag
     * then flips, so true means the next tap reveals the bars.
     */
    private boolean controlsVisible = true;
    private int state = STATE_NORMAL;
    int pageCount = 0;
    /**
     * Parsed from pathAndTitle[2] and left at 0 when that fails; readSuccess hands it to
     * RoomManager as the lesson id that saved progress is matched against.
     */
    int courseId = 0;

    TestRoomDialog loadingDialog = null;
    /**
     * Main-thread handler the worker posts to: what 10000 opens the loading dialog, 10001 closes
     * it, and any message, including the 0 sent by notifyProgress, refreshes the elapsed-time text
     * from the seek bar, whose progress is in seconds.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10000) {
                showStateDialog(DialogStateEnum.test_loading_progress.name());
                loadingDialog.setLoadMessage("正在加载数据，请稍等....");
            } else if (msg.what == 10001) {
                dismissLoading();
            }
            // 更新进度
            currentTimeText.setText(getTimeFromInt(progressBar.getProgress() * 1000));
        }
    };

    /**
     * Second the worker loop is processing; written by the worker, by the seek handler (reset to 0
     * for a backward seek) and by onDestroy (set to totalDuration to end the loop).
     */
    int currentIndex = 0;
    /**
     * Kept so onDestroy can remove exactly this listener from the shared list.
     */
    private Listener<RoomManager> boardMount;
    /**
     * Target second after a seek or a restored PlayInfo. While currentIndex is below it the loop
     * replays seconds without sleeping and with audio paused; when they meet, audio starts; above
     * it, playback is timed normally.
     */
    int seekIndex = 0;
    /**
     * Cleared by the back button and onDestroy; it ends the worker's wait for the confirm dialog
     * and keeps the loop's end from clearing saved progress.
     */
    boolean running = true;
    /**
     * File loaded in mediaPlayer as far as the loop knows; a second whose file name differs from
     * it triggers a switch.
     */
    String currentMp3 = null;
    private MediaPlayer mediaPlayer;
    private boolean autoPlay = false;
    /**
     * One of 1, 2, 3 or 5, set by the speed button; each normal second sleeps 1000 / playbackSpeed
     * ms, so 3 gives 333 ms. Audio and the video player run only at 1.
     */
    private int playbackSpeed = 1;
    /**
     * Second → messages recorded in that second, across all files; filled by loadPages and read by
     * the worker.
     */
    public HashMap<Integer, List<UserMessageInfo>> sumList = new HashMap<Integer, List<UserMessageInfo>>();
    /**
     * Second → name of the MP3 file covering that second. When two files list the same second, the
     * one iterated later wins.
     */
    public HashMap<Integer, String> mp3ListNumber = new HashMap<Integer, String>();

    private HomeKeyWatcher timeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before anything can be posted; the worker posts KeyValue events that onEvent
        // handles, and onDestroy unregisters.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.rab_activity);

        initViews();
        initData();
        // initData finishes the activity when the path index is missing; returning here keeps the
        // playback thread from starting.
        if (isFinishing()) return;

        // 读取成功
        readSuccess();

        paused = false;
        Logger.log("dyc", "创建新线程1");


        // Must follow readSuccess, which sets the lesson id the thread compares with saved
        // progress.
        startPlaybackThread();

    }


    /**
     * 描述：初始化界面.
     */
    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rab_layout);
        uploadImage = (ImageView) findViewById(R.id.rab_image_uploadpic);
        titleLayout = (RelativeLayout) findViewById(R.id.rab_recorded_play_title);
        bottomLayout = (LinearLayout) findViewById(R.id.rab_recorded_play_bottom);
        backLayout = (LinearLayout) findViewById(R.id.rab_linear_back);
        titleText = (TextView) findViewById(R.id.rab_title_text);
        playButtonLayout = (LinearLayout) findViewById(R.id.rab_linear_play);
        playButton = (ImageView) findViewById(R.id.rab_button_play);
        progressBar = (SeekBar) findViewById(R.id.rab_seekBar1);
        boardView = (CloudBoardView) findViewById(R.id.rab_canvasViews);
        currentTimeText = (TextView) findViewById(R.id.seek_Time_Txt);
        totalTimeText = (TextView) findViewById(R.id.seek_Time_Txt2);
        speedButton = (Button) findViewById(R.id.rab_play_btn_speed);

        // 注入操作
        progressBar.setOnSeekBarChangeListener(new SeekBarListener());
        backLayout.setOnClickListener(this);
        playButtonLayout.setOnClickListener(this);
        boardView.setOnClickListener(this);
        speedButton.setOnClickListener(this);
        playButtonLayout.setOnClickListener(this);
        // 挂载画板
        ContorlState.getInstances().enevetCloudRoomInfo.add(boardMount = new Listener<RoomManager>() {
            @Override
            public void onEvent(Object sender, RoomManager roomManager) {
                // Each room event attaches this screen's board view to the room, so replayed
                // messages draw here.
                roomManager.attachBoard(boardView);
            }
        });

        // Returning true for every event consumes all touches, so the board's own touch and click
        // handling does not run; only ACTION_DOWN toggles the title and bottom bars.
        boardView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (controlsVisible) {
                        titleLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        controlsVisible = false;
                    } else {
                        titleLayout.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                        controlsVisible = true;
                    }

                }
                return true;
            }
        });
    }

    /**
     * Reads the path index from PlaybackCache and derives totalDuration from it, takes the
     * folder/title/id array from the intent extras and the recorded messages from PlaybackCache.
     * With no path index it shows a toast and finishes, which onCreate checks.
     */
    private void initData() {
        dataChecker = new RecordPlayer(this);
        if (PlaybackCache.getPathIndex() == null) {
            Toast.makeText(this, "课程资源下载错误，请删除后重新下载", Toast.LENGTH_LONG).show();
            this.finish();
            return;
        }
        // Keys and values go to RecordPlayer as two parallel arrays; the last value is read below
        // as the lesson length in seconds.
        RecordPlayer.currentPathAndTitle = MapUtils.keysToArray(PlaybackCache.getPathIndex());
        RecordPlayer.pendingPathAndTitle = MapUtils.valuesToArray(PlaybackCache.getPathIndex());
        // 总时长
        totalDuration = StringUtils.parseIntSafe(RecordPlayer.pendingPathAndTitle[RecordPlayer.pendingPathAndTitle.length - 1]);
        totalDuration++; // 多加一秒

        Bundle bundle = this.getIntent().getExtras();
        pathAndTitle = (String[]) bundle.get("pathAndTitle");
        mp3Pages = JsonUtils.fromJson(bundle.getString("path"), new com.google.gson.reflect.TypeToken<TreeMap<String, Map<Integer, List<UserMessageInfo>>>>() {
        }
                .getType());
        // 获取数据环境
        mp3Pages = PlaybackCache.getMessages();
        // 共有页数
        pageCount = PlaybackCache.scanDirectory(pathAndTitle[0]);
        // A missing or non-numeric third element leaves courseId at 0.
        try {
            courseId =
                    Integer.parseInt(pathAndTitle[2].toString());
        } catch (Exception e) {
            // 无法获取资源包ID，不影响课件的读取
        }
    }

    /**
     * Only when loadRoomInfo reports success are the title and seek bar set up and the lesson id
     * published; onCreate starts the playback thread either way.
     */
    public void readSuccess() {
        if (dataChecker.loadRoomInfo()) {
            setupPlayback();
            // 获取课程id，记录播放进度
            RoomManager.instance.lessonId = courseId;
        }
    }

    /**
     * 描述：关闭加载等待的LoadDialog.
     */
    private void dismissLoading() {
        // Nulling the field lets later calls run again without dismissing the same dialog twice.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 描述：显示处于不同状态下的Dialog窗口.
     *
     * @param statetag the statetag
     */
    private void showStateDialog(String statetag) {
        // Keeps at most one dialog referenced by loadingDialog: an open one is closed before a new
        // one replaces it.
        if (loadingDialog != null) {
            dismissLoading();
        }
        createStateDialog(statetag);
    }

    /**
     * 描述：创建不同状态下的Dialog.
     */
    private void createStateDialog(String dialogState) {
        try {
            // The same listener serves every dialog built here; both buttons put the worker back
            // into STATE_NORMAL and clear the paused flags through resumePlayback.
            loadingDialog = new TestRoomDialog(this, dialogState, new TestRoomDialog.DialogButtonListener() {
                @Override
                public String onConfirm(String title, String statetag) {
                    // Allow: for the prompt tagged delete_page, drawing is enabled and the room
                    // locked; the lock stops the worker from asking again, and enabled drawing
                    // lets avControl messages reach the video player.
                    if (statetag.equals(DialogStateEnum.delete_page.name())) {
                        RoomManager.instance.setDrawEnabled(true);
                        RoomManager.instance.setLocked(true);
                    }
                    Logger.log("dyc", "允许播放视频");
                    syncAvPlayback(true);
                    state = STATE_NORMAL;
                    dismissLoading();
                    resumePlayback();
                    return null;
                }

                @Override
                public String onCancel(String title, String statetag) {
                    // Deny: drawing is turned off, so the worker and syncAvPlayback skip
                    // audio/video commands, and the lock keeps the question from being asked
                    // again.
                    if (statetag.equals(DialogStateEnum.delete_page.name())) {
                        RoomManager.instance.setDrawEnabled(false);
                        RoomManager.instance.setLocked(true);
                    }
                    dismissLoading();
                    state = STATE_NORMAL;
                    resumePlayback();
                    return null;
                }
            });

        } catch (Exception e) {
            Logger.log("rab", "show:" + e.getMessage());
            return;
        }
        // Failures of show are ignored; the dialog object stays referenced and can still be
        // dismissed later.
        try {
            loadingDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * EventBus delivers this on the main thread, so it may touch views and dialogs even when the
     * worker posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KeyValue o) {
        if (o.getKey().equals(MessageTypes.messageType)) {
            if (o.getValue().equals("ok")) {
                // Pauses audio if it is playing and saves the video state while the user decides;
                // the worker is spinning in STATE_WAITING meanwhile.
                onPause();
                showStateDialog(DialogStateEnum.test_room_people_state_hint.name());
                loadingDialog.setTitleAndMessage("确认", "当前课程有音视频文件，是否允许播放?");
                // Tags the dialog delete_page, which the confirm and cancel handlers test before
                // changing the drawing and lock flags.
                loadingDialog.setPersonneState(DialogStateEnum.delete_page.name());
                loadingDialog.people_state_cancelBut.setText("拒绝");
                loadingDialog.people_state_okBut.setText("允许");
            } else if (o.getValue() instanceof AvControlMessage) {
                // Commands are acted on only when syncing is on, drawing is enabled and the room
                // is locked, which is the state after the user allowed audio/video playback.
                if (!RoomManager.instance.isSyncing())
                    return;
                if (!RoomManager.instance.isDrawEnabled())
                    return;
                if (!RoomManager.instance.isLocked())
                    return;
                AvControlMessage avControlMessage = (AvControlMessage) o.getValue();
                if (avControlMessage.getControlType().equals(MediaAction.PAUSE)) {
                    Logger.d("dyc", "收到暂停，音视频暂停");
                    pauseAv();
                } else if (avControlMessage.getControlType().equals(MediaAction.PLAY)) {
                    Logger.d("dyc", "收到播放命令，音视频开始播放" + JsonUtils.toJson(avControlMessage));
                    // finished is true for the commands the worker posts, which makes
                    // syncAvPlayback force the player to the computed position.
                    syncAvPlayback(avControlMessage.isFinished());
                } else if (avControlMessage.getControlType().equals(MediaAction.STOP)) {
                    Logger.d("dyc", "收到播放命令，音视频停止播放" + JsonUtils.toJson(avControlMessage));
                    stopAv();
                }
            } else if ((o.getValue()).equals("close")) {
                dismissLoading();
            }
        }
    }


    /**
     * 描述：设置标题和进度条，准备播放.
     */
    private void setupPlayback() {
        // The title is set only when the intent array has a second element.
        if (pathAndTitle.length > 1) {
            titleText.setText("" + pathAndTitle[1]);
        }
        setProgressMax(totalDuration);
        RoomManager.serializeEnabled = false;
        currentIndex = 0;

        // Shows the larger of seekIndex and currentIndex, here 0 unless a seek already happened.
        updateSeekBar();

    }

    /**
     * 描述：初始化播放器.
     *
     * @param mp3Name 音频文件名
     * @param number  当前秒数
     */
    private void initMedia(String mp3Name, int number) {
        // A null name changes nothing; the previous player is kept.
        if (mp3Name == null) {
            Logger.log("rab", "initMedia：mp3Name" + mp3Name);
            return;
        }
        String path = pathAndTitle[0] + "/" + mp3Name;
        Logger.log("rab", "initMedia：" + path);
        try {
            // Any earlier player is stopped and released first, so at most one MediaPlayer is
            // held.
            if (mediaPlayer != null) {
                Logger.d("media", "menulldia Stop 1");
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;

            }
            mediaPlayer = new MediaPlayer();
            File file = new File(path);
            // available() == 0 on a fresh stream serves as the empty-file test; a missing file
            // throws FileNotFoundException, an IOException caught below.
            FileInputStream fis = new FileInputStream(file);
            boolean empty;
            try {
                empty = fis.available() == 0;
            } finally {
                fis.close();
            }
            if (empty) { // 文件为空时不播放
                mediaPlayer.release();
                mediaPlayer = null;
                return;
            }
            mediaPlayer.setDataSource(path); // 准备声音
            // prepare is synchronous and blocks the calling thread (the worker, or the UI thread
            // during a seek) until the file is ready.
            mediaPlayer.prepare();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(false);
        } catch (IOException e) {
            e.printStackTrace();
            // After any IO failure mediaPlayer is null, so later calls skip audio until another
            // file loads.
            releasePlayer();
            return;
        }

        setMediaListeners();

        // 跳转到当前秒数在该音频中的位置
        String nextMp3 = PlaybackCache.buildMp3Name(mp3Name, -1);
        // Position inside this file in ms is (number − start second of the file before it − 1) ×
        // 1000, the file before being the name buildMp3Name gives for offset −1. Example: a start
        // value of 60 and number 75 give seekTo(14000); with no earlier file, number 1 gives
        // seekTo(0).
        if (nextMp3 != null) {
            String beforeTitle = PlaybackCache.findIndex(nextMp3);
            int beforeNumber = StringUtils.parseIntSafe(beforeTitle);
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(1000 * (number - beforeNumber - 1));
            }
        } else {
            if (mediaPlayer != null)
                mediaPlayer.seekTo(1000 * (number - 1));
        }

    }

    /**
     * 描述：设置进度条最大值并归零.
     *
     * @param totalSeconds 总秒数
     */
    private void setProgressMax(int totalSeconds) {
        // Bar units are seconds; the handler multiplies by 1000 before formatting.
        progressBar.setMax(totalSeconds);
        progressBar.setProgress(0);
    }

    /**
     * 描述：通过Handler发送message来更新进度.
     */
    private void notifyProgress() {
        // what 0 matches neither dialog code, so the handler only refreshes the time text; posting
        // keeps that view update on the main thread.
        uiHandler.sendEmptyMessage(0);
    }

    /**
     * 描述：记录某一秒对应的音频起始时间.
     *
     * @param number 秒数
     * @param time   起始时间
     */
    private void recordPageStart(int number, int time) {
        // Only the first time stored for a second is kept; loadPages always stores 0.
        if (!pageStartMap.containsKey(number)) {
            pageStartMap.put(number, time);
        }
    }

    /**
     * 描述：播放当前音频.
     *
     * @param newNumber 当前秒数
     * @param mp3Name   音频文件名
     * @return true, if successful
     */
    private boolean playMp3At(int newNumber, String mp3Name) {
        // initMedia catches IO errors itself, so this catch only sees unchecked exceptions and the
        // method returns true otherwise.
        try {
            if (mp3Name != null) {
                initMedia(mp3Name, newNumber);
            }


            System.out.println("-1-->" + newNumber + "<--newNumber->" + seekIndex + "<--mp3Name->" + mp3Name);
            return true;

        } catch (Exception e) {
            Logger.log("rab", "找MP3文件异常：" + e.getMessage());
            return false;
        }
    }

    /**
     * Forces the video player to the position computed from currentIndex, but only when the
     * controller already exists.
     */
    private void refreshAvPlayer() {
        if (avPlayer != null) {
            syncAvPlayback(true);
        }
    }

    /**
     * Does nothing until initAvPlayer has created the controller.
     */
    private void pauseAv() {
        if (avPlayer != null) {
            avPlayer.saveState();
            avPlayer.resume();
        }
    }

    /**
     * Creates the controller once, sized to the full display; its callback re-syncs without
     * forcing the position.
     */
    private void initAvPlayer() {
        if (avPlayer != null)
            return;
        ControlCallback callback = new ControlCallback() {
            @Override
            public void onCommand(String command) {
                Logger.log("dyc", "回调继续播放视频");
                syncAvPlayback(false);
            }
        };
        Logger.log("dyc", "初始化音视频文件：");
        // 创建视频播放器
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        avPlayer = new AvPlayerController(this, displayMetrics.widthPixels,
                displayMetrics.heightPixels, callback);
    }

    /**
     * Applies the last recorded audio/video command, RoomManager.currentMessage, to the
     * controller. It does nothing at speeds other than 1, with drawing disabled, or with no stored
     * command. A new URL loads a new player; for the same URL a PLAY either forces the position
     * (isFinished) or only resumes a player that is not playing.
     */
    private void syncAvPlayback(boolean isFinished) {
        if (playbackSpeed != 1)
            return;
        // Created before the later guards, so the controller exists even when they return.
        initAvPlayer();
        if (!RoomManager.instance.isDrawEnabled())
            return;
        if (RoomManager.instance.currentMessage == null)
            return;
        // Gson returns untyped JSON objects as LinkedTreeMap, hence the cast; controlType,
        // startTime, avType and avUrl are read from it.
        @SuppressWarnings("unchecked")
        LinkedTreeMap<String, Object> content = (LinkedTreeMap<String, Object>) RoomManager.instance.currentMessage.getContent();
        // 播放信息
        AvPlayer player = new AvPlayer();
        player.setControlType(content.get("controlType").toString());
        // For PLAY the offset is the seconds since the command was met plus its recorded
        // startTime: a PLAY met at second 40 with startTime 5, synced at currentIndex 52, gives 52
        // − 40 + 5 = 17. If startTime does not parse as an integer, no start time is set.
        int inter = 0;
        if (content.get("controlType").toString().equals(MediaAction.PLAY)) {
            inter = currentIndex - RoomManager.instance.currentMessage.getVideoStartTimeInHistory();
            try {
                inter += Integer.parseInt(content.get("startTime").toString());
                Logger.log("dyc", "时间间隔为：" + inter);
                player.setStartTime("" + inter);
            } catch (Exception e) {

            }
        } else {
            // Other commands pass the recorded start time through unchanged.
            player.setStartTime(content.get("startTime")
                    .toString());
        }
        player.setAvType(content.get("avType").toString());
        player.setAvUrl(content.get("avUrl").toString());
        // A URL different from the controller's current one loads a fresh player with this
        // command.
        if (!avPlayer.getCurrentUrl().equals(content.get("avUrl").toString())) {
            Logger.log("dyc", "收到新的播放url" + content.get("avUrl").toString());
            avPlayer.applyAvPlayer(player);
        } else {
            // 是否是播放指令
            if (content.get("controlType").toString()
                    .equals(MediaAction.PLAY)) {
                Logger.log("dyc", "当前播放器状态：" + avPlayer.getControlType() + "轨迹状态：" + content.get("controlType").toString());
                // Forced: a player is created at the offset when none exists; otherwise
                // play(inter) moves the existing one there.
                if (isFinished) {
                    Logger.log("dyc", "强制更新当前进度为：" + inter);
                    // 强制设置播放进度
                    if (!avPlayer.hasPlayer()) {
                        player.setStartTime("" + inter);
                        avPlayer.applyAvPlayer(player);
                    } else {
                        avPlayer.play("" + inter);
                    }
                } else {
                    // 当前播放器是否不在播放状态
                    if (!avPlayer.getControlType()
                            .equals(MediaAction.PLAY)) {
                        // 暂停状态，直接继续播放
                        Logger.log("dyc", "播放暂停了，重新播放：");
                        avPlayer.play((String) null);
                    }
                }
            }
        }
    }

    /**
     * 音视频停止播放
     */
    private void stopAv() {
        // Clearing the stored command makes later syncAvPlayback calls return early until the
        // worker records a new PLAY or PAUSE.
        RoomManager.instance.currentMessage = null;
        Logger.log("dyc", "stopVideo");
        if (avPlayer != null) {
            Logger.d("dyc", "stopVideo");
            avPlayer.stop();
        }
    }

    /**
     * 描述：显示加载框并启动按秒回放的线程.
     */
    private void startPlaybackThread() {
        // Runs on the main thread to open the loading dialog before the worker starts; the worker
        // closes it after loading the first file.
        showStateDialog(DialogStateEnum.test_loading_progress.name());
        loadingDialog.setLoadMessage("正在加载数据，请稍等....");
        currentIndex = 0;
        seekIndex = 0;


        // Shows the length before any saved progress replaces totalDuration.
        totalTimeText.setText(getTimeFromInt(totalDuration * 1000));

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Board reset and the second-indexed maps must be ready before the loop reads
                // them.
                loadPages();

                try {
                    Thread.sleep(2000);
                } catch (Exception e) {
                }
                // 开始的资源
                playMp3At(1, mp3ListNumber.get(0));

                // Closes the loading dialog once the first file is loaded.
                uiHandler.sendEmptyMessage(10001);

                // 获取最新的播放进度
                PreferenceStore prefer = PreferenceStore.getInstance(AppContext.context, null);
                // Progress is restored only when the saved lesson id matches the one readSuccess
                // set; the loop then fast-forwards to the saved second behind a loading dialog
                // (10000) that closes when it gets there.
                PlayInfo playInfo = prefer.getObject(PLAY_INFO, PlayInfo.class);
                if (playInfo != null && (RoomManager.instance.lessonId == playInfo.getCourseId())) {
                    // 获取到了之前保存的播放信息，准备播放
                    seekIndex = playInfo.getPosition();
                    // 重置播放总时长
                    totalDuration = playInfo.getTotalSeconds();

                    uiHandler.sendEmptyMessage(10000);
                }


                // The loop always replays from second 0; skipping ahead is done through seekIndex,
                // not by starting later.
                currentIndex = 0;


                // One pass per second; with totalDuration 126 the passes are 0 to 125.
                while (currentIndex < totalDuration) {
                    // Spins at 100 ms while paused (seek drag, speed change, manual pause,
                    // onPause), pausing audio each round; if currentIndex has reached
                    // totalDuration meanwhile, as onDestroy arranges, playback finishes.
                    while (paused) {
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {

                        }
                        Logger.log("rab", "暂停pauseMedia1" + currentIndex);
                        pauseMedia(currentIndex);

                        if (currentIndex >= totalDuration) {
                            paused = false;
                            finishPlayback();
                        }
                    }

                    // In any other state the second's work is skipped, but currentIndex still
                    // advances.
                    if (state == STATE_NORMAL) {
                        // Asks once: with the room not yet locked, syncing on (this loop sets it
                        // on meeting an avControl message) and drawing enabled, it posts "ok" so
                        // onEvent shows the allow/deny dialog, then waits until a button resets
                        // the state or running turns false.
                        if (!RoomManager.instance.isLocked())
                            if (RoomManager.instance.isSyncing()) {
                                // 同步状态下
                                if (RoomManager.instance.isSyncing())
                                    if (RoomManager.instance.isDrawEnabled()) {
                                        // 有音视频文件存在，等待用户确认
                                        state = STATE_WAITING;
                                        EventBusHelper.post(new KeyValue(MessageTypes.messageType, "ok"));

                                        while (state == STATE_WAITING && running) {
                                            try {
                                                Thread.sleep(100);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                            }

                        // Either may be null for a second with no recorded entry.
                        List<UserMessageInfo> messages = sumList.get(currentIndex);
                        String mp3Name = mp3ListNumber.get(currentIndex);

                        updateSeekBar();
                        notifyProgress();

                        // At or past the target: close the loading dialog and keep audio running
                        // at 1×; resumeMedia does nothing if it is already playing.
                        if (currentIndex >= seekIndex) {
                            uiHandler.sendEmptyMessage(10001);
                            if (playbackSpeed == 1) {
                                resumeMedia(currentIndex);
                            }
                        }

                        // 如果跳转的页码比当前位置大，暂停播放
                        if (seekIndex > currentIndex) {
                            // Still fast-forwarding toward seekIndex, so audio stays paused and
                            // the replayed seconds stay silent.
                            Logger.log("rab", "暂停pauseMedia2" + currentIndex);
                            pauseMedia(currentIndex);
                        }

                        // Local copy, since the UI thread may replace or null mediaPlayer while
                        // this second runs.
                        MediaPlayer mp = mediaPlayer;
                        if (mp != null) {
                            try {
                                Logger.log("rab", "当前number:" + currentIndex + "|" + currentMp3 + "|name:" + mp3Name + "音频进度："
                                        + mp.getCurrentPosition() / 1000 + "本次总时长：" + mp.getDuration() / 1000);
                            } catch (Exception e) {

                            }
                        }
                        // 比较音频实际进度与当前时间
                        if (mp != null && seekIndex < currentIndex) {
                            // Expected second = start second of the file before currentMp3 +
                            // player position. Example: start 60 and position 14 at currentIndex
                            // 78 give 74, off by 4.
                            int currentPosition;
                            try {
                                currentPosition = mp.getCurrentPosition() / 1000;
                            } catch (Exception e) {
                                currentPosition = 0;
                            }
                            int totalSeconds = 0;
                            // 上一个音频文件
                            String beforeMp3 = PlaybackCache.buildMp3Name(currentMp3, -1);
                            // 根据文件名查找当前的时间
                            if (beforeMp3 != null) {
                                String beforeTitle = PlaybackCache.findIndex(beforeMp3);
                                totalSeconds = StringUtils.parseIntSafe(beforeTitle);
                            }
                            // 加上当前音频的进度
                            totalSeconds += currentPosition;

                            Logger.log("rab", "当前number:" + currentIndex + "|" + currentMp3 + "|name:" + mp3Name
                                    + "音频进度：" + currentPosition + "总进度：" + totalSeconds);

                            // 误差大于2秒时记录日志
                            if ((Math.abs(totalSeconds - currentIndex) > 2)
                                    && (currentIndex > seekIndex)) {
                                // Only a log line is written for drift above 2 s; the player
                                // position is not changed here.
                                Logger.log("rab", "误差超过3秒，开始纠正,暂停声音");
                            }
                        }

                        // 改变页面
                        if (ListUtils.isNotEmpty(messages)) {
                            // Messages of the second run in order; every command other than
                            // avControl goes through the dispatcher.
                            for (UserMessageInfo info : messages) {
                                if (info.getCommand().equals(ControlCommand.finishClass.name())) {
                                    // finishClass ends playback; the state becomes STATE_WAITING,
                                    // so later seconds are skipped.
                                    finishPlayback();
                                }

                                // 正常播放时翻页稍作等待
                                if (info.getCommand().equals("goto")) {
                                    // The 300 ms pause after a page turn applies only to normal
                                    // playback, so fast-forward is not slowed.
                                    if (currentIndex > seekIndex) {
                                        Logger.log("rab", "暂停pauseMedia3" + currentIndex);
                                        try {
                                            Thread.sleep(300);
                                        } catch (Exception e) {

                                        }
                                    }
                                }

                                // 音视频控制命令
                                if (info.getCommand().equals(ControlCommand.avControl.name())) {
                                    // Syncing is one of the conditions for the confirm prompt
                                    // above and for the event path in onEvent.
                                    RoomManager.instance.setSyncing(true);
                                    if (RoomManager.instance.isDrawEnabled()) {
                                        @SuppressWarnings("unchecked")
                                        LinkedTreeMap<String, Object> content = (LinkedTreeMap<String, Object>) info.getContent();
                                        Logger.log("dyc", "音视频轨迹命令：" + info.getContent());
                                        if (content.get("controlType").toString().trim()
                                                .equals(MediaAction.PLAY.trim())
                                                || content.get("controlType").toString().trim()
                                                .equals(MediaAction.PAUSE.trim())) {
                                            // 设置开始视频时间
                                            info.setVideoStartTimeInHistory(currentIndex);
                                            // The stored command and its second let syncAvPlayback
                                            // compute the offset later. During fast-forward only
                                            // the latest is kept, and the forced PLAY posted on
                                            // reaching seekIndex uses it.
                                            RoomManager.instance.currentMessage = info;
                                            Logger.d("dyc", "音视频轨迹命令：" + content.get("controlType").toString());
                                            // 如果seekIndex大于当前index,不执行播放命令
                                            if (currentIndex > seekIndex) {
                                                if (content.get("controlType").toString().trim()
                                                        .equals(MediaAction.PLAY.trim())) {
                                                    // 开始播放音视频
                                                    AvControlMessage msg = new AvControlMessage();
                                                    msg.setIndex(currentIndex);
                                                    msg.setControlType(MediaAction.PLAY);
                                                    msg.setFinished(true);
                                                    // finished true makes the main thread force the
                                                    // video to the offset for this second.
                                                    EventBusHelper.post(new KeyValue(MessageTypes.messageType, msg));
                                                }
                                                if (content.get("controlType").toString().trim()
                                                        .equals(MediaAction.PAUSE.trim())) {
                                                    // 暂停视频播放
                                                    AvControlMessage msg = new AvControlMessage();
                                                    msg.setIndex(currentIndex);
                                                    msg.setControlType(MediaAction.PAUSE);
                                                    msg.setFinished(true);
                                                    EventBusHelper.post(new KeyValue(MessageTypes.messageType, msg));
                                                }
                                            }
                                        } else if (content.get("controlType").toString().trim()
                                                .equals(MediaAction.STOP.trim())) {
                                            // 停止音视频播放
                                            AvControlMessage msg = new AvControlMessage();
                                            msg.setIndex(currentIndex);
                                            msg.setControlType(MediaAction.STOP);
                                            msg.setFinished(true);
                                            EventBusHelper.post(new KeyValue(MessageTypes.messageType, msg));
                                            // After the stop event the stored command is cleared,
                                            // so a later sync finds none.
                                            RoomManager.instance.currentMessage = null;
                                        } else {
                                            // Any other control type also clears the stored
                                            // command.
                                            RoomManager.instance.currentMessage = null;
                                        }
                                    }
                                } else {
                                    // 处理白板命令并重绘当前页
                                    MessageDispatcher.getInstance().dispatch(info);
                                    // After dispatching, the current page is re-entered and the
                                    // board redrawn, so each whiteboard command shows at once.
                                    RoomManager.instance.goToPage(RoomManager.instance.getCurrentPage());
                                    RoomManager.instance.getBoard().redraw(true);
                                }
                            }
                        }


                        // 改变音频

                        if (mp3Name != null) {
                            // A new file for this second is loaded and positioned at currentIndex
                            // by initMedia, and started only during normal playback.
                            if (!mp3Name.equals(currentMp3)) {
                                Logger.log("rab", "mp3Name：" + currentMp3);
                                currentMp3 = mp3Name;
                                playMp3At(currentIndex, currentMp3);

                                // 音频切换的时候，如果当前播放的是新的，则立刻播
                                if (currentIndex > seekIndex) {
                                    resumeMedia(currentIndex);
                                }
                            }
                        }
                    }

                    // 正常播放时保存进度并按倍速等待
                    if (seekIndex < currentIndex) {
                        // Normal playback: save progress each second, then wait 1000 /
                        // playbackSpeed ms (500 ms at 2×). Seconds below seekIndex skip this and
                        // run back to back.
                        try {
                            savePlayInfo();
                            Thread.sleep(1000 / playbackSpeed);
                        } catch (Exception e) {

                        }
                        // 当前页码是拖动的页码的时候开始播放声音
                    } else if (seekIndex == currentIndex) {
                        // Reached the seek target. Second 0 needs nothing, since audio was loaded
                        // at start; otherwise a forced PLAY is posted, the current file is
                        // reloaded at this second, the dialog closed and audio started.
                        Logger.log("rab", "---开始播放声音---");
                        if (currentIndex > 0) {
                            // 开始播放音视频
                            AvControlMessage msg = new AvControlMessage();
                            msg.setIndex(currentIndex);
                            msg.setControlType(MediaAction.PLAY);
                            msg.setFinished(true);
                            EventBusHelper.post(new KeyValue(MessageTypes.messageType, msg));

                            // 播放
                            playMp3At(currentIndex, currentMp3);
                            // 取消等待对话框
                            dismissLoading();
                            resumeMedia(currentIndex);
                            try {
                                if (!mediaPlayer.isPlaying()) {
                                    mediaPlayer.start();
                                }
                            } catch (Exception e) {

                            }
                        }
                        // Above 1× the audio is paused again, so faster playback stays silent.
                        if (playbackSpeed > 1) {
                            Logger.log("rab", "暂停pauseMedia4" + currentIndex);
                            pauseMedia(currentIndex);
                        }
                    }

                    // Advances even when the second's work was skipped for a non-normal state.
                    currentIndex++;
                }

                dataLoaded = true;
                releasePlayer();
                prefer = PreferenceStore.getInstance(AppContext.context, null);
                // 清空播放信息 (not when the screen was left: onDestroy ends the loop too)
                if (running) prefer.putObject(PLAY_INFO, (Object) "");
                Logger.log("rab", "录播txt完了" + currentIndex + " s:" + totalDuration);
            }
        }).start();
    }

    /**
     * 释放音频播放器.
     */
    private void releasePlayer() {
        // Exceptions from release are ignored, in which case the field keeps the old player.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {

            }
        }
    }

    /**
     * 暂停当前的音频和视频文件.
     *
     * @param newNumber the new number
     */
    private void pauseMedia(int newNumber) {
        // Only a playing player is paused, and it then announces PAUSE to the video path, which
        // onEvent acts on only when audio/video is allowed; finished stays false, so no position
        // is forced.
        if (mediaPlayer != null)
            try {
                if (mediaPlayer.isPlaying()) {
                    Logger.log("rab", "暂停pauseMedia" + newNumber);
                    mediaPlayer.pause();
                    // 暂停视频播放
                    AvControlMessage msg = new AvControlMessage();
                    msg.setIndex(newNumber);
                    msg.setControlType(MediaAction.PAUSE);
                    EventBusHelper.post(new KeyValue(MessageTypes.messageType, msg));
                }
            } catch (Exception e) {

            }
    }

    /**
     * 描述：一倍速时继续播放音频.
     *
     * @param newNumber 当前秒数
     */
    private void resumeMedia(int newNumber) {
        // Does nothing above 1×. Exceptions from start are ignored.
        if (playbackSpeed != 1)
            return;

        if (mediaPlayer != null) {

            try {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    playButton.setImageResource(R.drawable.recorded_pause_icon);
                }
            } catch (Exception o) {

            }
        }
    }

    /**
     * 描述：音频播放监听器.
     */
    private void setMediaListeners() {
        // Completion only logs; the worker's file switch loads the next file.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger.log("rab", "本次声音播放完毕：");
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false makes MediaPlayer call the completion listener after an error.
                return false;
            }
        });

    }

    @Override
    protected void onPause() {
        Logger.log("dyc", "onPause");
        // Pausing audio sets paused, so the worker holds until onResume, a seek or the play button
        // clears it.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                pausePlayback();
        }
        if (avPlayer != null) {
            avPlayer.saveState();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        // Clears paused so the worker ticks again; resumePlayback only resets flags and the icon,
        // and audio restarts on the worker's next resumeMedia call.
        paused = false;
        Logger.log("dyc", "onResume");
        if (avPlayer != null) {
            avPlayer.restoreState(null);
            Logger.log("dyc", "唤醒继续播放视频");
            syncAvPlayback(false);
        }
        if (mediaPlayer != null) {
            // Skipped once the loop has reached totalDuration.
            if (!mediaPlayer.isPlaying() && currentIndex != totalDuration) {
                resumePlayback();
            }
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Logger.d("media", "onDestroy");
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // 离开后不再把本页画板挂到之后的房间(如上课的房间)
        ContorlState.getInstances().enevetCloudRoomInfo.remove(boardMount);
        // The video player is stopped here only when an audio player still exists.
        if (mediaPlayer != null) {
            try {
                Logger.d("media", "media Stop");
                mediaPlayer.stop();
            } catch (Exception e) {

            }
            mediaPlayer.release();
            mediaPlayer = null;
            stopAv();
        }
        // These three writes stop the worker: the loop condition fails, the confirm wait ends and
        // the current second's work is skipped.
        currentIndex = totalDuration;
        running = false;
        state = STATE_WAITING;
    }

    /**
     * Consumes every touch that reaches the activity itself.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 默认不可以拖动，只能点击
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clearing running also ends a pending confirm wait in the worker before the screen
        // closes.
        if (id == R.id.rab_linear_back) {
            running = false;
            // 返回
            finish();
        } else if (id == R.id.rab_linear_play) {
            // 播放
            if (!manualPaused) {
                // First tap pauses audio, video and the worker; the next tap clears the flags,
                // restarts audio at 1× and forces the video back to currentIndex.
                Logger.log("rab", "暂停pauseMedia5" + currentIndex);
                pauseMedia(currentIndex);
                pausePlayback();
                manualPaused = true;
            } else {
                Logger.log("rab", "暂停pauseMedia6" + currentIndex);
                pauseMedia(currentIndex);
                resumePlayback();
                resumeMedia(currentIndex);
                refreshAvPlayer();
            }
        } else if (id == R.id.rab_play_btn_speed) {
            // The worker holds while the speed changes. Cycle: 1.0x → 2.0x → 3.0x → 5.0x → 1.0x;
            // any other text also resets to 1×.
            paused = true;
            Logger.log("rab", "暂停pauseMedia7" + currentIndex);
            pauseMedia(currentIndex);
            if (speedButton.getText().equals("1.0x")) {
                playbackSpeed = 2;
                speedButton.setText("2.0x");
            } else if (speedButton.getText().equals("2.0x")) {
                playbackSpeed = 3;
                speedButton.setText("3.0x");
            } else if (speedButton.getText().equals("3.0x")) {
                playbackSpeed = 5;
                speedButton.setText("5.0x");
            } else {
                playbackSpeed = 1;
                speedButton.setText("1.0x");
                // Back to 1×: the current file is reloaded at this second so sound lines up after
                // the silent fast run.
                playMp3At(currentIndex, currentMp3);
                resumeMedia(currentIndex);
                refreshAvPlayer();
            }


            paused = false;
        }
    }

    /**
     * Shows whichever is further, so the bar stays at a seek target while the worker catches up:
     * seekIndex 90 and currentIndex 30 show 90.
     */
    private void updateSeekBar() {
        if (seekIndex > currentIndex)
            progressBar.setProgress(seekIndex);
        else {
            progressBar.setProgress(currentIndex);
        }
    }

    /**
     * Sets both flags; the worker holds in its paused loop until resumePlayback or onResume clears
     * paused.
     */
    private void pausePlayback() {
        manualPaused = true;
        paused = true;
        if (mediaPlayer != null) {
            Logger.d("media", "pause");
            mediaPlayer.pause();
        }
        pauseAv();
        playButton.setImageResource(R.drawable.recorded_play_white_icon);
    }

    /**
     * Also returns state to STATE_NORMAL, which ends a pending confirm wait in the worker.
     */
    private void resumePlayback() {
        paused = false;
        manualPaused = false;
        state = STATE_NORMAL;
        updateSeekBar();
        playButton.setImageResource(R.drawable.recorded_pause_icon);
    }

    /**
     * Can run on the worker (finishClass, end of the paused loop); STATE_WAITING makes the
     * remaining passes skip their work.
     */
    private void finishPlayback() {
        state = STATE_WAITING;
        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = null;
        this.finish();
    }

    /**
     * 加载PPT资源.
     */
    private void loadPages() {
        // Runs on the worker before the loop; boards and document history are cleared so messages
        // replay onto empty pages. An exception stops the filling and is only logged, leaving the
        // maps partly filled.
        dataLoaded = false;
        // 重置ppt
        RoomManager.instance.resetBoards();
        // 清除ppt的历史记录
        RoomManager.instance.clearLessonDocs();
        try {
            for (String mp3Name : mp3Pages.keySet()) {
                Map<Integer, List<UserMessageInfo>> maps = mp3Pages
                        .get(mp3Name);
                if (maps != null) {

                    for (Integer number : maps.keySet()) {
                        List<UserMessageInfo> messages = maps
                                .get(number);
                        sumList.put(number, messages);
                        mp3ListNumber.put(number, mp3Name);
                        // Empty seconds still get a file entry, so the audio switch and seek
                        // lookups find the file covering them.
                        if (!ListUtils.isNotEmpty(messages)) {
                            continue;
                        }
                        // 检查该秒是否有可播的对象
                        for (UserMessageInfo i : messages) {
                            // Each playable message in the second records the second's start time.
                            if (dataChecker.isPlayableMessage(i)) {
                                // 音频页所属的时间点是该页起始时间
                                recordPageStart(number, 0);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.log("rab", "总共页数：" + e.getMessage());
        }
        Logger.log("rab", "总共页数：" + RoomManager.instance.getBoardCount());
    }

    /**
     * 描述：播放时间转换.
     *
     * @param msec the msec
     * @return string
     */
    public static String getTimeFromInt(int msec) {
        // Formats milliseconds as minutes:seconds with two-digit seconds and no hour part: 125000
        // gives "2:05", 3600000 gives "60:00", and zero or negative gives "0:00".
        int temp = 0;
        String strTemp;
        String Time = "";
        if (msec <= 0) {
            return "0:00";
        }

        // 分钟
        temp = msec / 1000 / 60;
        Time += String.valueOf(temp) + ":";

        // 秒钟
        temp = msec / 1000 % 60;

        strTemp = (temp >= 10) ? String.valueOf(temp) : "0" + String.valueOf(temp);

        Time += strTemp;

        return Time;

    }

    /**
     * 监听进度条改变.
     */
    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        public boolean active = true;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Fires for the worker's setProgress calls too, so manualPaused is cleared each
            // second.
            manualPaused = false;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Dragging holds the worker through paused and silences audio until the drag ends.
            if (mediaPlayer != null) {
                try {
                    Logger.log("rab", "暂停");
                    paused = true;
                    mediaPlayer.pause();
                } catch (Exception e) {

                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Progress is in seconds, the same unit as currentIndex.
            int newNumber = seekBar.getProgress();
            paused = true;

            // 拖动到当前位置之前
            if (newNumber < currentIndex) {
                // Backward: boards and history are cleared and currentIndex reset to 0, so the
                // worker replays every message from the start silently up to seekIndex and resumes
                // audio there.
                stopAv();
                seekIndex = newNumber;
                progressBar.setProgress(newNumber);
                // 重置ppt
                RoomManager.instance.resetBoards();
                // 清除ppt的历史记录
                RoomManager.instance.clearHistory();
                currentIndex = 0;
                currentMp3 = mp3ListNumber.get(seekIndex);
                if (currentMp3 != null)
                    initMedia(currentMp3, seekIndex);
                // currentMp3 ends as the file of second 0, the restart point, so during the replay
                // the worker's switch check treats each later file as new.
                currentMp3 = mp3ListNumber.get(currentIndex);
                if (currentMp3 != null)
                    initMedia(currentMp3, currentIndex);
                Logger.log("rab", "找到最新的MP3文件：->" + currentMp3);

                if (dataLoaded) {
                    Logger.log("dyc", "创建新线程2");
                }
                // Releases the worker; the loading dialog opened next is closed by the worker once
                // currentIndex reaches seekIndex.
                paused = false;
                showStateDialog(DialogStateEnum.test_loading_progress.name());
                try {
                    loadingDialog.setLoadMessage("正在加载数据，请稍等....");
                } catch (Exception e) {

                }
                Logger.log("rab", "newNumber------onStopTrackingTouch----->" + seekIndex + "mp3Name" + currentMp3);
                pauseAv();
            } else if (newNumber > currentIndex) {
                // Forward: board and currentIndex are kept, and the worker fast-forwards from
                // where it was to seekIndex; a null file name is handled inside initMedia.
                stopAv();
                seekIndex = newNumber;
                Logger.log("rab", "newNumber-onStopTrackingTouch->" + seekIndex);
                progressBar.setProgress(newNumber);
                currentMp3 = mp3ListNumber.get(newNumber);
                initMedia(currentMp3, seekIndex);
                Logger.log("rab", "找到最新的MP3文件：->" + currentMp3);
                paused = false;
                if (dataLoaded) {
                    Logger.log("dyc", "创建新线程3");
                }
                showStateDialog(DialogStateEnum.test_loading_progress.name());
                try {
                    loadingDialog.setLoadMessage("正在加载数据，请稍等....");
                } catch (Exception e) {

                }
                pauseAv();

            } else {
                // Released on the same second, with nothing to reposition.
                paused = false;
            }

        }
    }

    /**
     * @Desc 保存播放信息（课程ID，播放时长）
     */
    private void savePlayInfo() {
        // 保存当前秒数、总时长以及当前的课程ID
        PlayInfo playInfo = new PlayInfo();
        // Called from the worker once per normal second, so a restart resumes within about a
        // second; lesson 7 at second 42 of 126 stores courseId 7, position 42, totalSeconds 126.
        playInfo.setCourseId(RoomManager.instance.lessonId);
        playInfo.setPosition(currentIndex);
        playInfo.setTotalSeconds(totalDuration);
        Logger.log("rab", "保存录播信息：" + JsonUtils.toJson(playInfo));
        PreferenceStore storage = PreferenceStore.getInstance(AppContext.context, null);
        storage.putObject(PLAY_INFO, playInfo);
    }

    /**
     * Saved through PreferenceStore and read back into this class; courseId is matched against
     * RoomManager.lessonId before position and totalSeconds are used.
     */
    class PlayInfo {
        private int courseId;
        private int totalSeconds;
        private int position;

        public int getTotalSeconds() {
            return totalSeconds;
        }

        public void setTotalSeconds(int totalSeconds) {
            this.totalSeconds = totalSeconds;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getCourseId() {
            return courseId;
        }

        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }
    }

    /**
     * Payload of the KeyValue events the worker and pauseMedia post to onEvent; controlType
     * selects PAUSE, PLAY or STOP handling, and finished true makes a PLAY force the computed
     * position.
     */
    class AvControlMessage {
        private int index;
        private String controlType;
        private boolean finished = false;

        public int getIndex() {
            return this.index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getControlType() {
            return this.controlType;
        }

        public void setControlType(String controlType) {
            this.controlType = controlType;
        }

        public boolean isFinished() {
            return this.finished;
        }

        public void setFinished(boolean finished) {
            this.finished = finished;
        }
    }
}
