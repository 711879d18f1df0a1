package com.pelvano.rab.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

import com.pelvano.avplayer.simple.AvPlayerController;
import com.pelvano.comp.dialog.TestRoomDialog;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.model.enums.ClientTypeEnum;
import com.pelvano.libs.android.R;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.roomUitl.ContorlState;
import com.pelvano.libs.rooms.CloudBoardView;
import com.pelvano.libs.rooms.BoardFixture;
import com.pelvano.libs.ucpaas.utils.PreferenceStore;
import com.pelvano.rab.playback.PlaybackCache;
import com.pelvano.rab.playback.RecordPlayer;
import com.pelvano.student.StandInBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Seek, kept progress and the media prompt of the new-format player. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RabActivityTest {

    private static final long START = 1500000000000L;
    /** The teacher's red pencil line across the middle of the board. */
    public static final String RED_LINE = "{\"trail\":[{\"x\":\"0.100000\",\"y\":\"0.500000\"},{\"x\":\"0.900000\",\"y\":\"0.500000\"}],"
                + "\"width\":\"0.020000\",\"widthType\":\"2\",\"color\":\"FF0000\",\"type\":\"pencil\"}";
    @Rule
    public StandInBackend backend = new StandInBackend();
    private Application app;
    private final List<ActivityController<RabActivity>> opened = new ArrayList<>();

    public static String line(long ms, String command, String domain, String content) {
        return "[7:" + (START + ms) + "]#{\"domain\":\"" + domain + "\",\"command\":\"" + command
                + "\",\"content\":" + content + "}";
    }

    /**
     * The signed-in student (the recorded strokes are the teacher's, user 7), no recording cached, and no kept
     * position: a screen of lesson 42 left by an earlier test keeps its second there, and the next would resume from it.
     */
    public static Application playbackReady() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app, ClientTypeEnum.student.name());
        com.android.mc.app.AppContext.context = app;
        UserInfo user = new UserInfo();
        user.setId(99);
        user.setPassword("secret");
        user.setMobileNo("13800000099");
        UserInfo.setUser(user);
        PlaybackCache.clear();
        PreferenceStore.getInstance(app, null).putObject(RabActivity.PLAY_INFO, (Object) "");
        return app;
    }

    @Before
    public void setUp() {
        app = playbackReady();
        // Robolectric empties the main looper after each test: a main-thread delivery EventBus had pending then is
        // lost, and its poster, still marked active, never schedules another, so the playback thread's posts (the
        // media prompt) would never arrive. Its own handleMessage delivers what is queued and clears the mark.
        Handler poster = ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster");
        poster.handleMessage(poster.obtainMessage());
    }

    @After
    public void tearDown() {
        for (ActivityController<RabActivity> c : opened) c.pause().stop().destroy();
    }

    /** Lesson 42: a red line at second 2, the given extra lines, 7 seconds of audio. */
    private Intent open(String... extra) throws Exception {
        File dir = new File(app.getCacheDir(), "doc/42");
        dir.mkdirs();
        List<String> lines = new ArrayList<>(Arrays.asList("version:2.3.2", "playAudio:1.mp3",
                line(0, "startClass", "server", "{}")));
        lines.addAll(Arrays.asList(extra));
        lines.add(line(2500, "trail", "draw", RED_LINE));
        lines.add(line(6000, "cursor", "control", "{\"x\":\"0.5\",\"y\":\"0.5\"}"));
        Files.write(new File(dir, "1.txt").toPath(), lines, StandardCharsets.UTF_8);
        return played(dir, "42", 7000);
    }

    /** Hands the lesson folder (its 1.txt written) with an audio of the given length to RecordPlayer: the screen it opens. */
    public static Intent played(File dir, String lessonId, int audioMs) throws Exception {
        File mp3 = new File(dir, "1.mp3");
        try (FileOutputStream out = new FileOutputStream(mp3)) {
            out.write(new byte[]{'I', 'D', '3', 0});
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(audioMs, 0));
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        new RecordPlayer(list).startPlayback(dir.getPath(), "录播(1)", lessonId);
        Intent started = null;
        for (int i = 0; i < 250 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(list).getNextStartedActivity();
        }
        assertNotNull("no screen opened", started);
        return started;
    }

    private RabActivity start(Intent intent) {
        ActivityController<RabActivity> c = Robolectric.buildActivity(RabActivity.class, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static boolean red(RabActivity rab) {
        CloudBoardView board = (CloudBoardView) rab.findViewById(R.id.rab_canvasViews);
        return board.getLayers()[1].getBitmap().getPixel(board.getWidth() / 2, board.getHeight() / 2) == Color.RED;
    }

    /** Idles until the board shows the stroke; returns the seek bar's second then (-1: never). */
    private static int secondWhenRed(RabActivity rab, int limitMs) throws Exception {
        SeekBar bar = (SeekBar) rab.findViewById(R.id.rab_seekBar1);
        for (int i = 0; i < limitMs / 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            if (red(rab)) return bar.getProgress();
        }
        return -1;
    }

    private static void waitForSecond(RabActivity rab, int second) throws Exception {
        SeekBar bar = (SeekBar) rab.findViewById(R.id.rab_seekBar1);
        for (int i = 0; i < 400 && bar.getProgress() < second; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("playback did not reach second " + second, bar.getProgress() >= second);
    }

    @Test
    public void seekingForwardRedrawsTheBoardUpToThatSecond() throws Exception {
        RabActivity rab = start(open());
        waitForSecond(rab, 1);
        assertTrue(!red(rab));
        SeekBar bar = (SeekBar) rab.findViewById(R.id.rab_seekBar1);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(5);
        drag.onStopTrackingTouch(bar);
        // played on, the stroke would come at second 2; the seek replays it at once, the bar on 5
        int second = secondWhenRed(rab, 1500);
        assertTrue("stroke first seen at second " + second, second >= 5);
    }

    @Test
    public void aLeftScreenNoLongerTakesTheBoardOfTheNextRoom() throws Exception {
        RabActivity rab = start(open());
        waitForSecond(rab, 1);
        opened.remove(0).pause().stop().destroy();
        BoardFixture live = new BoardFixture();
        // what ClassService fires once the classroom's socket is open
        ContorlState.getInstances().enevetCloudRoomInfo.fire(this, live.room);
        assertNotSame(rab.findViewById(R.id.rab_canvasViews), live.room.getBoard());
    }

    @Test
    public void reopeningTheRecordingResumesWhereItWasLeft() throws Exception {
        Intent intent = open();
        RabActivity first = start(intent);
        waitForSecond(first, 4);
        opened.remove(0).pause().stop().destroy();
        Object kept = PreferenceStore.getInstance(app, null).getObject(RabActivity.PLAY_INFO, RabActivity.PlayInfo.class);
        int position = ((RabActivity.PlayInfo) kept).getPosition();
        assertTrue("kept position " + position, position >= 3);

        RabActivity again = start(intent);
        // the board is rebuilt up to the kept second: the stroke is there before the bar passes it
        int second = secondWhenRed(again, 4000);
        assertTrue("resumed at second " + second, second >= position);
    }

    /** A media command at second 1, its file one the stand-in serves (lesson 30002's media 802). */
    private String media() {
        return line(1000, "avControl", "control", "{\"controlType\":\"play\",\"startTime\":\"0\",\"avType\":\"audio\",\"avUrl\":\""
                + backend.baseUrl() + "/media/802.MP3\"}");
    }

    /** Idles until the screen asks whether to play the media (允许/拒绝). */
    private static TestRoomDialog prompt() throws Exception {
        for (int i = 0; i < 300; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof TestRoomDialog && d.isShowing() && ((TestRoomDialog) d).people_state_okBut != null
                    && "允许".equals(((TestRoomDialog) d).people_state_okBut.getText().toString()))
                return (TestRoomDialog) d;
        }
        throw new AssertionError("no allow/refuse prompt");
    }

    @Test
    public void mediaCommandAsksFirstAndAllowingPlaysItInTheController() throws Exception {
        RabActivity rab = start(open(media()));
        TestRoomDialog dialog = prompt();
        assertEquals("拒绝", dialog.people_state_cancelBut.getText().toString());
        dialog.people_state_okBut.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AvPlayerController av = ReflectionHelpers.getField(rab, "avPlayer");
        assertEquals(backend.baseUrl() + "/media/802.MP3", av.getCurrentUrl());
        assertTrue(av.isPlaying());
        waitForSecond(rab, 3);
    }

    @Test
    public void refusingLeavesTheMediaUnplayedAndPlaybackGoesOn() throws Exception {
        RabActivity rab = start(open(media()));
        prompt().people_state_cancelBut.performClick();
        waitForSecond(rab, 3);
        assertNull(ReflectionHelpers.getField(rab, "avPlayer"));
    }
}
