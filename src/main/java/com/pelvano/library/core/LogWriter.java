/*
 * Appends log lines to per-day, per-tag files in the storage log directory. Each level method
 * returns early when logging is disabled or when minLevel is above that level. Otherwise it writes
 * "LEVEL yyyy-MM-dd HH:mm:ss message" to a file named from the date and tag. error also copies the
 * line into the "Error" file with an empty level, and log writes with no level and ignores
 * minLevel.
 */
package com.pelvano.library.core;

import com.android.mc.file.FileUtils;
import com.pelvano.stats.StoragePaths;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 写日志到本地文件
 *
 */
public class LogWriter
{
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARN = 3;
    public static final int LEVEL_ERROR = 4;

    // 不同的接口写入不同的文件
    public static final String TAG_API_INFO = "ApiInfo";
    public static final String TAG_SOCKET_INFO = "SocketInfo";
    public static final String TAG_SOCKET_LOG = "SocketLog";
    public static final String TAG_SOCKET_LOG_MSG = "SocketLogMsg";
    public static final String TAG_VIDEO_INFO = "VideoInfo";
    public static final String TAG_BUSINESS_INFO = "BusinessInfo";
    public static final String TAG_CRASH = "Crash";

    // 音频信号质量日志
    public static final String TAG_AUDIO_QUALITY = "AudioQuality";

    /**
     * Setting this to LEVEL_WARN, for example, suppresses debug and info calls while warn and
     * error still write.
     */
    public static int minLevel = LEVEL_DEBUG;

    /**
     * Starts true, and enable only sets it true again, so nothing in this class turns logging off.
     */
    private static boolean enabled = true;

    public static void enable()
    {
        enabled = true;
    }

    public static void debug(String tag, String message)
    {
        if (!enabled)
        {
            return;
        }
        if (minLevel <= LEVEL_DEBUG)
        {
            writeLog("DEBUG", tag, message);
        }
    }

    public static void info(String tag, String message)
    {
        if (!enabled)
        {
            return;
        }
        if (minLevel <= LEVEL_INFO)
        {
            writeLog("INFO", tag, message);
        }
    }

    public static void warn(String tag, String message)
    {
        if (!enabled)
        {
            return;
        }
        if (minLevel <= LEVEL_WARN)
        {
            writeLog("WARN", tag, message);
        }
    }

    public static void error(String tag, String message)
    {
        if (!enabled)
        {
            return;
        }
        if (minLevel <= LEVEL_ERROR)
        {
            writeLog("ERROR", tag, message);
            // The empty level makes this copy start with a space before the timestamp.
            writeLog("", "Error", message);
        }
    }

    public static void log(String tag, String message)
    {
        if (!enabled)
        {
            return;
        }
        writeLog("", tag, message);
    }

    private static void appendToLogFile(String level, String tag, String message)
    {
        // Month and day are not zero-padded, so month 1 day 12 and month 11 day 2 produce the same
        // date string and share a file.
        String date = "" + Calendar.getInstance().get(Calendar.YEAR)
                + (Calendar.getInstance().get(Calendar.MONTH) + 1)
                + Calendar.getInstance().get(Calendar.DATE);
        String logFileName = date + "_" + tag + ".log";
        String logFileNamePath = getLogFilePath(logFileName);

        // An empty path means the file could neither be found nor created, and the line is
        // dropped.
        if (!logFileNamePath.equals(""))
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            FileUtils.appendLog(logFileNamePath, level + " "
                    + sdf.format(new Date()) + " " + message);
        }
    }

    private static void writeLog(String level, String tag, String message)
    {
        appendToLogFile(level, tag, message);
    }

    private static String getLogFilePath(String logFileName)
    {
        String filePath = StoragePaths.logDir;

        String path = filePath + "/" + logFileName;

        // Returns the path when the file already exists or can be created, and an empty string
        // otherwise.
        if (FileUtils.fileExists(path) || FileUtils.fileExists(path)
                || FileUtils.createFile(path) || FileUtils.createFile(path))
        {
            return path;
        }
        else
        {
            return "";
        }
    }

    private void deleteLogFile(String filepath)
    {
        FileUtils.deletePath(filepath);
    }
}
