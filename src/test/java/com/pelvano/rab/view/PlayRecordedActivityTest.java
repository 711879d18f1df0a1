package com.pelvano.rab.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.LessonUserCache;
import com.pelvano.library.model.enums.ClientTypeEnum;
import com.pelvano.libs.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayRecordedActivityTest {

    /** Lets the 500 ms playback thread see the audio position, then runs what it posted. */
    private static void playFor(long audioMs) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(audioMs));
        for (int i = 0; i < 40; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int centrePixel(RecordedCanvasView view, int screenWidth, int screenHeight) {
        Bitmap shot = Bitmap.createBitmap(screenWidth, screenWidth, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(screenWidth / 2, screenHeight / 2);
    }

    /** The colour at the middle of the screen's board. */
    private static int centrePixel(PlayRecordedActivity screen) {
        return centrePixel((RecordedCanvasView) screen.findViewById(R.id.canvasViews),
                screen.getResources().getDisplayMetrics().widthPixels, screen.getResources().getDisplayMetrics().heightPixels);
    }

    /**
     * Writes an old-format recording (1.txt of user;time;payload steps, and 1.mp3) for the lesson and
     * hands it to RecordPlayer with 4.5 s of audio; returns the screen it starts.
     */
    private static Intent oldFormatRecording(String lessonId, String... steps) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app, ClientTypeEnum.student.name());
        LessonUserCache.userName = "";
        LessonUserCache.userRole = "";
        File dir = new File(app.getCacheDir(), "doc/" + lessonId);
        dir.mkdirs();
        Files.write(new File(dir, "1.txt").toPath(), Arrays.asList(steps), StandardCharsets.UTF_8);
        return RabActivityTest.played(dir, lessonId, 4500);
    }

    @Test
    public void oldFormatRecordingOpensAndDrawsTheTeachersRedLineWhenTheAudioGetsThere() throws Exception {
        // an old-format recording: a red line 2 s in, the end at 4 s
        Intent started = oldFormatRecording("43",
                "teacher;999000;INT,1",
                "teacher;1000000;START_MUTE",
                "teacher;1000500;C,red",
                "teacher;1002000;P,0.1,0.5,0.5,0.5,0.9,0.5",
                "teacher;1004000;FINISH");
        assertEquals(PlayRecordedActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<PlayRecordedActivity> controller = Robolectric.buildActivity(PlayRecordedActivity.class, started).setup();
        PlayRecordedActivity screen = controller.get();
        try {
            assertEquals("录播(1)", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
            RecordedCanvasView canvasView = (RecordedCanvasView) screen.findViewById(R.id.canvasViews);
            int w = screen.getResources().getDisplayMetrics().widthPixels;
            int h = screen.getResources().getDisplayMetrics().heightPixels;
            assertTrue(h / 2 < w);

            playFor(1000);
            assertNotEquals("drawn before its time", Color.RED, centrePixel(canvasView, w, h));

            playFor(1200);
            assertEquals(Color.RED, centrePixel(canvasView, w, h));

            // the screen closes when the audio ends
            playFor(2500);
            assertTrue(screen.isFinishing());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void anUnreadableAudioFileClosesTheScreenWithTheRecordingError() throws Exception {
        Intent started = oldFormatRecording("49",
                "teacher;999000;INT,1",
                "teacher;1000000;START_MUTE",
                "teacher;1004000;FINISH");
        ShadowMediaPlayer.addException(DataSource.toDataSource(started.getStringExtra("sdCard") + ".mp3"), new IOException("unreadable"));
        // as on a device, a screen that finishes in onCreate is not started or resumed
        ActivityController<PlayRecordedActivity> controller = Robolectric.buildActivity(PlayRecordedActivity.class, started).create();
        try {
            assertTrue(controller.get().isFinishing());
            assertEquals("录播文件出错，无法播放", ShadowToast.getTextOfLatestToast());
        } finally {
            controller.destroy();
        }
    }

    @Test
    public void theLastStepPlayedAloneEndsThePlaybackThreadWithoutAnError() throws Exception {
        // the line 2 s in, the end at 4 s: with the audio at 4 s the last poll holds the end step alone
        Intent started = oldFormatRecording("45",
                "teacher;999000;INT,1",
                "teacher;1000000;START_MUTE",
                "teacher;1002000;P,0.1,0.5,0.5,0.5,0.9,0.5",
                "teacher;1004000;FINISH");
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        ActivityController<PlayRecordedActivity> controller = Robolectric.buildActivity(PlayRecordedActivity.class, started).setup();
        try {
            playFor(2000);
            // the seek bar shows the audio position: on to 4 s exactly
            playFor(4000 - ((SeekBar) controller.get().findViewById(R.id.seekBar1)).getProgress());
            assertTrue(controller.get().isFinishing());
            assertEquals("[]", uncaught.toString());
        } finally {
            controller.pause().stop().destroy();
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // native decodeFile needs java.io opened to it
    public void theTeacherDeletingTheLastPagePlaysOnToTheEnd() throws Exception {
        // a page added 1 s in and deleted again 2 s in, the end at 4 s
        Intent started = oldFormatRecording("47",
                "teacher;999000;INT,1",
                "teacher;1000000;START_MUTE",
                "teacher;1001000;ADD,1",
                "teacher;1002000;DEL,1",
                "teacher;1004000;FINISH");
        ActivityController<PlayRecordedActivity> controller = Robolectric.buildActivity(PlayRecordedActivity.class, started).setup();
        try {
            playFor(1500);
            playFor(1000);
            playFor(2500);
            assertTrue(controller.get().isFinishing());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void anUndoEndingABatchTakesOffTheLastLineOnly() throws Exception {
        // two red lines and the undo of the second within the first poll, the end at 4 s
        Intent started = oldFormatRecording("48",
                "teacher;999000;INT,1",
                "teacher;1000000;START_MUTE",
                "teacher;1000500;C,red",
                "teacher;1001000;P,0.1,0.5,0.5,0.5,0.9,0.5",
                "teacher;1001200;P,0.1,0.3,0.5,0.3,0.9,0.3",
                "teacher;1001400;U",
                "teacher;1004000;FINISH");
        ActivityController<PlayRecordedActivity> controller = Robolectric.buildActivity(PlayRecordedActivity.class, started).setup();
        PlayRecordedActivity screen = controller.get();
        try {
            playFor(1500);
            playFor(1000);
            assertEquals("the first line is undone too", Color.RED, centrePixel(screen));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** The screen's playback threads still running. */
    private static int playbackThreads(PlayRecordedActivity screen) {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof PlayRecordedActivity.PlaybackThread && t.isAlive()
                    && ReflectionHelpers.getField(t, "this$0") == screen) n++;
        }
        return n;
    }

    @Test
    public void aSeekMadeWhileThePlaybackThreadSleepsLeavesOneThreadPlaying() throws Exception {
        Intent started = oldFormatRecording("46",
                "teacher;999000;INT,1",
                "teacher;1000000;START_MUTE",
                "teacher;1000500;C,red",
                "teacher;1002000;P,0.1,0.5,0.5,0.5,0.9,0.5",
                "teacher;1004000;FINISH");
        ActivityController<PlayRecordedActivity> controller = Robolectric.buildActivity(PlayRecordedActivity.class, started).setup();
        PlayRecordedActivity screen = controller.get();
        try {
            SeekBar bar = (SeekBar) screen.findViewById(R.id.seekBar1);
            SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
            // the thread has just posted its poll and sleeps for 500 ms: the drag is made and released then
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < 2000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(1);
            drag.onStartTrackingTouch(bar);
            bar.setProgress(2500);
            drag.onStopTrackingTouch(bar);
            for (int i = 0; i < 200 && ReflectionHelpers.<Boolean>getField(screen, "seeking"); i++) {
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // the board is redrawn up to 2.5 s and a new thread plays on; the earlier one wakes after that
            assertEquals(Color.RED, centrePixel(screen));
            for (int i = 0; i < 100 && playbackThreads(screen) > 1; i++) Thread.sleep(20);
            assertEquals(1, playbackThreads(screen));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theTeachersUndoTakesTheRedLineOffTheBoard() throws Exception {
        // the red line 2 s in, undone at 3 s, the end at 4 s
        Intent started = oldFormatRecording("44",
                "teacher;999000;INT,1",
                "teacher;1000000;START_MUTE",
                "teacher;1000500;C,red",
                "teacher;1002000;P,0.1,0.5,0.5,0.5,0.9,0.5",
                "teacher;1003000;U",
                "teacher;1004000;FINISH");

        ActivityController<PlayRecordedActivity> controller = Robolectric.buildActivity(PlayRecordedActivity.class, started).setup();
        PlayRecordedActivity screen = controller.get();
        try {
            // one step a batch: the pen colour, the line, then the undo
            playFor(700);
            playFor(1500);
            assertEquals(Color.RED, centrePixel(screen));

            playFor(1000);
            assertNotEquals("the undone line is still shown", Color.RED, centrePixel(screen));
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
