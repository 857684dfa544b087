/*
 * Logs to Logcat and, when file logging is on, appends each line to a file in the app's files
 * directory; nothing is logged while debug mode is off. File output needs both loggerInit and
 * setDebugModeEnable, in either order.
 */
package com.telrorio.dydovmsdk.utils.logger;

import android.util.Log;

import com.telrorio.dydovmsdk.control.GlobalData;

import java.io.File;
import java.io.FileWriter;

/**
 * SDK logger: silent unless debug mode is on; then logs to Logcat and, if asked, to a file.
 */
public class LogFE {

    private static final String TAG = "dydovmsdk";
    private static boolean debugEnabled;
    private static boolean writeToFile;
    private static File logFile;

    private LogFE() {
    }

    public static void loggerInit() {
        // Without a context, logFile stays null and write() skips the file.
        if (GlobalData.getContext() != null) {
            logFile = new File(GlobalData.getContext().getFilesDir(), TAG + ".log");
        }
    }

    public static void setDebugModeEnable(boolean enable, boolean inFile) {
        debugEnabled = enable;
        writeToFile = inFile;
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
            write("D", tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (debugEnabled) {
            Log.e(tag, msg);
            write("E", tag, msg);
        }
    }

    /**
     * Synchronized so concurrent callers append whole lines; the file is reopened in append mode
     * for each line and a failed write is dropped.
     */
    private static synchronized void write(String level, String tag, String msg) {
        if (!writeToFile || logFile == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(System.currentTimeMillis() + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (Exception ignored) {
        }
    }
}
