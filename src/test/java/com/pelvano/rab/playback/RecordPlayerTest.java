package com.pelvano.rab.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.SeekBar;

import com.pelvano.library.core.AppContext;
import com.pelvano.library.model.enums.ClientTypeEnum;
import com.pelvano.libs.android.R;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.rooms.CloudBoardView;
import com.pelvano.libs.ucpaas.utils.PreferenceStore;
import com.pelvano.rab.view.RabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordPlayerTest {

    private static final long START = 1500000000000L;

    private static String line(long ms, String domain, String command, String content) {
        return "[7:" + (START + ms) + "]#{\"domain\":\"" + domain + "\",\"command\":\"" + command
                + "\",\"content\":" + content + "}";
    }

    /** A lesson folder: 1.txt (a red line drawn 2.5 s after the class starts) and 1.mp3. */
    private static File recordedLesson(Application app) throws Exception {
        File dir = new File(app.getCacheDir(), "doc/42");
        dir.mkdirs();
        Files.write(new File(dir, "1.txt").toPath(), Arrays.asList(
                "version:2.3.2",
                "playAudio:1.mp3",
                line(0, "server", "startClass", "{}"),
                line(2500, "draw", "trail", "{\"trail\":[{\"x\":\"0.100000\",\"y\":\"0.500000\"},{\"x\":\"0.900000\",\"y\":\"0.500000\"}],"
                        + "\"width\":\"0.020000\",\"widthType\":\"2\",\"color\":\"FF0000\",\"type\":\"pencil\"}"),
                line(4000, "control", "cursor", "{\"x\":\"0.5\",\"y\":\"0.5\"}")), StandardCharsets.UTF_8);
        File mp3 = new File(dir, "1.mp3");
        try (FileOutputStream out = new FileOutputStream(mp3)) {
            out.write(new byte[]{'I', 'D', '3', 0});
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        return dir;
    }

    @Test
    public void recordedLessonOpensRabActivityAndDrawsTheStrokeAtItsSecond() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app, ClientTypeEnum.student.name());
        com.android.mc.app.AppContext.context = app;
        // the signed-in student; the strokes are the teacher's (user 7)
        UserInfo user = new UserInfo();
        user.setId(99);
        user.setPassword("secret");
        user.setMobileNo("13800000099");
        UserInfo.setUser(user);
        PlaybackCache.clear();
        // a screen of lesson 42 left by an earlier test keeps its second there, and this one would resume from it
        PreferenceStore.getInstance(app, null).putObject(RabActivity.PLAY_INFO, (Object) "");
        File dir = recordedLesson(app);

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        new RecordPlayer(list).startPlayback(dir.getPath(), "录播(1)", "42");
        Intent started = null;
        for (int i = 0; i < 250 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(list).getNextStartedActivity();
        }
        assertNotNull("no screen opened", started);
        assertEquals(RabActivity.class.getName(), started.getComponent().getClassName());
        // one segment, 1.mp3, ends at second 4
        assertEquals("4", PlaybackCache.getPathIndex().get("1.mp3"));

        ActivityController<RabActivity> controller = Robolectric.buildActivity(RabActivity.class, started).setup();
        RabActivity rab = controller.get();
        try {
            CloudBoardView board = (CloudBoardView) rab.findViewById(R.id.rab_canvasViews);
            SeekBar seekBar = (SeekBar) rab.findViewById(R.id.rab_seekBar1);
            assertEquals(5, seekBar.getMax());
            int x = board.getWidth() / 2, y = board.getHeight() / 2;
            assertTrue(x > 0 && y > 0);

            boolean blankAtSecondOne = false;
            int drawnAt = -1;
            for (int i = 0; i < 400 && drawnAt < 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                // the pixel is read before the second: a second below 2 means it was read before the stroke was due
                int pixel = board.getLayers()[1].getBitmap().getPixel(x, y);
                int second = seekBar.getProgress();
                if (pixel == Color.RED) drawnAt = second;
                else if (second == 1) blankAtSecondOne = true;
            }
            assertTrue("the board was not blank at second 1", blankAtSecondOne);
            assertEquals("the stroke was drawn at another second", 2, drawnAt);
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
