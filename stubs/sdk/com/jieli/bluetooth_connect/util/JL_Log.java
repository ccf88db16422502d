// Stand-in for the vendor SDK's connection library logger: android.util.Log plus the output hook the app sets.
package com.jieli.bluetooth_connect.util;

import android.util.Log;

/**
 * Logger of the connection library. Lines go to logcat while logging is on, and to the output hook
 * whenever one is set (the app forwards them into its own log).
 */
public final class JL_Log {

    /** Receives each log line. */
    public interface ILogOutput {
        void output(String log);
    }

    private static volatile boolean isLog = true;
    private static volatile ILogOutput logOutput;

    private JL_Log() {
    }

    public static void setLog(boolean enable) {
        isLog = enable;
    }

    public static boolean isLog() {
        return isLog;
    }

    public static void setLogOutput(ILogOutput output) {
        logOutput = output;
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

    private static void print(int priority, String tag, String msg) {
        String fullTag = "bt_connect" + (tag == null ? "" : "_" + tag);
        String text = msg == null ? "null" : msg;
        if (isLog) {
            Log.println(priority, fullTag, text);
        }
        ILogOutput output = logOutput;
        if (output != null) {
            output.output(fullTag + ": " + text);
        }
    }
}
