// Stand-in for the vendor SDK's RCSP logger: android.util.Log plus an optional log file.
package com.jieli.jl_rcsp.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide logger. Lines go to logcat while logging is on, and to a file under the app's
 * files directory ("logs/") while saving is on.
 */
public final class JL_Log {

    private static String tagPrefix = "";
    private static volatile boolean isLog = true;
    private static volatile boolean isSaveLogFile = false;
    private static File logDir;
    private static Writer fileWriter;

    private JL_Log() {
    }

    public static void setTagPrefix(String prefix) {
        tagPrefix = prefix == null ? "" : prefix;
    }

    public static synchronized void configureLog(Context context, boolean log, boolean saveLogFile) {
        isLog = log;
        isSaveLogFile = saveLogFile;
        if (context != null) {
            logDir = new File(context.getFilesDir(), "logs");
        }
        if (!saveLogFile) {
            closeFile();
        }
    }

    /** Appends one line, e.g. from another library's output hook, to the log. */
    public static void addLogOutput(String line) {
        if (line == null) return;
        if (isLog) {
            Log.d(tag("output"), line);
        }
        writeLine(line);
    }

    public static void v(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    private static String tag(String tag) {
        return tagPrefix.isEmpty() ? String.valueOf(tag) : tagPrefix + "_" + tag;
    }

    private static void print(int priority, String tag, String msg) {
        String text = msg == null ? "null" : msg;
        if (isLog) {
            Log.println(priority, tag(tag), text);
        }
        writeLine(tag(tag) + ": " + text);
    }

    private static synchronized void writeLine(String line) {
        if (!isSaveLogFile || logDir == null) return;
        try {
            if (fileWriter == null) {
                if (!logDir.exists() && !logDir.mkdirs()) return;
                String name = "log_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".txt";
                fileWriter = new FileWriter(new File(logDir, name), true);
            }
            String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
            fileWriter.write(time + " " + line + "\n");
            fileWriter.flush();
        } catch (IOException e) {
            closeFile();
        }
    }

    private static void closeFile() {
        if (fileWriter != null) {
            try {
                fileWriter.close();
            } catch (IOException ignored) {
            }
            fileWriter = null;
        }
    }
}
