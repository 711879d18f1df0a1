package com.pelvano.avplayer.utils;

import com.android.mc.file.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Time labels of the players ("mm:ss", "hh:mm:ss" from one hour) from milliseconds, and the
 * recursive delete of the media cache. Both lean on the tree's own helpers.
 */
public class TimeFormatter {

    private static final com.pelvano.stats.TimeFormatter CLOCK = new com.pelvano.stats.TimeFormatter();

    /** Milliseconds as "mm:ss" (or "hh:mm:ss"). */
    public static String format(int ms) {
        return CLOCK.formatClock(ms / 1000);
    }

    /** Same label as format. */
    public static String formatTime(int ms) {
        return format(ms);
    }

    /** Deletes a file or a folder with all it holds. */
    public static void deleteRecursively(File file) throws IOException {
        if (file == null) {
            throw new IOException("no file");
        }
        FileUtils.deleteRecursive(file);
    }
}
