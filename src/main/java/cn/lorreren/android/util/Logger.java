/*
 * Global static switches decide whether debug and info messages reach Android's log and whether
 * callers print stack traces; all start off. `describeException` reduces an exception to one line
 * that points at the first stack frame from this SDK's package.
 */
package cn.lorreren.android.util;

import android.util.Log;

import java.util.Calendar;

public final class Logger {

    private static boolean debugEnabled = false;
    private static boolean infoEnabled = false;

    /**
     * Public so other classes read it directly before calling `printStackTrace`; set through
     * `error`.
     */
    public static boolean printStackEnabled = false; // 异常信息

    public static void logDebug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (infoEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void debug(boolean enable) {
        debugEnabled = enable;
    }

    public static void info(boolean enable) {
        infoEnabled = enable;
    }

    public static void error(boolean enable) {
        printStackEnabled = enable;
    }

    /**
     * @desc 计算执行耗时(ms)
     */
    public static long logElapsed(String tag, String label, long startTime) {
        // `startTime` must be epoch milliseconds, since it is subtracted from `Calendar`'s epoch
        // time.
        long elapsed = Calendar.getInstance().getTimeInMillis() - startTime;
        logInfo(tag, label + ":" + elapsed + "ms");
        return elapsed;
    }

    /**
     * @desc 分析异常信息
     */
    public static String describeException(Exception ex) {
        StringBuffer sb = new StringBuffer();
        StackTraceElement[] elements = ex.getStackTrace();
        // Uses the first frame whose class name contains the package prefix, giving e.g. "line:
        // 42, method: run, java.io.IOException: msg"; with no such frame the result is an empty
        // string.
        for (int i = 0; i < elements.length; i++) {
            if (elements[i].getClassName().contains("cn.lorreren.android")) {
                sb.append("line: ").append(elements[i].getLineNumber())
                        .append(", method: ").append(elements[i].getMethodName())
                        .append(", ").append(ex.toString());
                break;
            }
        }
        return sb.toString();
    }
}
