package com.pelvano.rab.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.SeekBar;

import com.pelvano.libs.android.R;
import com.pelvano.libs.rooms.CloudBoardView;
import com.pelvano.rab.view.RabActivity;
import com.pelvano.rab.view.RabActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordPlayerTest {

    /**
     * Sets up playback and writes lesson 42's new-format 1.txt: a red line 2.5 s after the class
     * starts and a cursor move at 4 s, then any lines given; returns its folder.
     */
    private static File lesson42(String... after) throws Exception {
        Application app = RabActivityTest.playbackReady();
        File dir = new File(app.getCacheDir(), "doc/42");
        dir.mkdirs();
        List<String> lines = new ArrayList<>(Arrays.asList(
                "version:2.3.2",
                "playAudio:1.mp3",
                RabActivityTest.line(0, "startClass", "server", "{}"),
                RabActivityTest.line(2500, "trail", "draw", RabActivityTest.RED_LINE),
                RabActivityTest.line(4000, "cursor", "control", "{\"x\":\"0.5\",\"y\":\"0.5\"}")));
        lines.addAll(Arrays.asList(after));
        Files.write(new File(dir, "1.txt").toPath(), lines, StandardCharsets.UTF_8);
        return dir;
    }

    @Test
    public void recordedLessonOpensRabActivityAndDrawsTheStrokeAtItsSecond() throws Exception {
        // lesson 42's 1.txt: a red line drawn 2.5 s after the class starts; its audio 5 s
        Intent started = RabActivityTest.played(lesson42(), "42", 5000);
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

    @Test
    public void aRecordingEndingInABlankLineKeepsItsLastSegment() throws Exception {
        // the same recording, its file ending in a blank line
        RabActivityTest.played(lesson42(""), "42", 5000);
        assertEquals("4", PlaybackCache.getPathIndex().get("1.mp3"));
        assertTrue(PlaybackCache.getMessages().get("1.mp3").containsKey(2));
    }
}
