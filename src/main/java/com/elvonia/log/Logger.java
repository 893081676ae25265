/*
 * Static wrapper over android.util.Log that prefixes each message with the calling class, method
 * and line, taken from a fresh Throwable's stack trace. A static enabled flag, on by default,
 * gates every level, and nothing is built or logged while it is off. Each level has two forms: one
 * uses the tag it is given, the other takes the tag from the caller's simple class name. The
 * caller is read at a fixed stack depth, so the logging method must be called directly from the
 * code whose location should appear.
 */
package com.elvonia.log;

import android.util.Log;

public class Logger {

    /**
     * Shared by all callers; setting it to false silences every level, error and wtf included.
     */
    private static boolean enabled = true;


    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    private static class CallerInfo {
        public String className;
        public String methodName;
        public int lineNumber;
    }

    private static String formatMessage(CallerInfo logCallerInformation, String msg) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        buffer.append(logCallerInformation.className);
        buffer.append(":");
        buffer.append(logCallerInformation.methodName);
        buffer.append(":");
        buffer.append(logCallerInformation.lineNumber);
        buffer.append("]");
        buffer.append(msg);
        return buffer.toString();
    }

    // Element 0 is the logging method itself; element 1 is the code that called it.
    private static CallerInfo getCallerInfo(StackTraceElement[] stackTraces) {
        CallerInfo callerInfo = new CallerInfo();
        // Splitting on "$" keeps only the outer class, so a call from "Foo$1" or "Foo$Inner" is
        // reported as "Foo".
        callerInfo.className = stackTraces[1].getClassName().split("\\$")[0];
        callerInfo.methodName = stackTraces[1].getMethodName();
        // StackTraceElement returns a negative number when the line is unavailable, and that value
        // is printed as is.
        callerInfo.lineNumber = stackTraces[1].getLineNumber();
        return callerInfo;
    }

    /**
     * Because the Throwable is created here, a helper that wraps this method would be reported as
     * the caller instead of its own caller.
     */
    public static void verbose(String message) {
        if (isEnabled()) {
            CallerInfo callerInfo = getCallerInfo(new Throwable().getStackTrace());
            // The tag is the simple class name, e.g. "com.elvonia.log.AppInfo" gives "AppInfo".
            String[] list = callerInfo.className.split("\\.");
            Log.v(list[list.length - 1], formatMessage(callerInfo, message));
        }
    }

    /**
     * The tag is used exactly as given; only the message gets the caller prefix.
     */
    public static void verbose(String tag, String message) {
        if (isEnabled()) {
            CallerInfo callerInfo = getCallerInfo(new Throwable().getStackTrace());
            Log.v(tag, formatMessage(callerInfo, message));
        }
    }

    public static void debug(String message) {
        if (isEnabled()) {
            CallerInfo callerInfo = getCallerInfo(new Throwable().getStackTrace());
            String[] list = callerInfo.className.split("\\.");
            Log.d(list[list.length - 1], formatMessage(callerInfo, message));
        }
    }

    public static void debug(String tag, String message) {
        if (isEnabled()) {
            CallerInfo callerInfo = getCallerInfo(new Throwable().getStackTrace());
            Log.d(tag, formatMessage(callerInfo, message));
        }
    }

    public static void info(String message) {
        if (isEnabled()) {
            CallerInfo callerInfo = getCallerInfo(new Throwable().getStackTrace());
            String[] list = callerInfo.className.split("\\.");
            Log.i(list[list.length - 1], formatMessage(callerInfo, message));
        }
    }

    public static void info(String tag, String message) {
        if (isEnabled()) {
            CallerInfo callerInfo = getCallerInfo(new Throwable().getStackTrace());
            Log.i(tag, formatMessage(callerInfo, message));
        }
    }

    public static void warn(String message) {
        if (isEnabled()) {
            CallerInfo callerInfo = getCallerInfo(new Throwable().getStackTrace());
            String[] list = callerInfo.className.split("\\.");
            Log.w(list[list.length - 1], formatMessage(callerInfo, message));
        }
    }

    public static void warn(String tag, String message) {
        if (isEnabled()) {
            CallerInfo callerInfo = getCallerInfo(new Throwable().getStackTrace());
            Log.w(tag, formatMessage(callerInfo, message));
        }
    }

    public static void error(String message) {
        if (isEnabled()) {
            CallerInfo callerInfo = getCallerInfo(new Throwable().getStackTrace());
            String[] list = callerInfo.className.split("\\.");
            Log.e(list[list.length - 1], formatMessage(callerInfo, message));
        }
    }

    public static void error(String tag, String message) {
        if (isEnabled()) {
            CallerInfo callerInfo = getCallerInfo(new Throwable().getStackTrace());
            Log.e(tag, formatMessage(callerInfo, message));
        }
    }

    /**
     * Builds the tag and message the same way as the other levels, but sends them to Log.wtf.
     */
    public static void wtf(String message) {
        if (isEnabled()) {
            CallerInfo callerInfo = getCallerInfo(new Throwable().getStackTrace());
            String[] list = callerInfo.className.split("\\.");
            Log.wtf(list[list.length - 1], formatMessage(callerInfo, message));
        }
    }

    public static void wtf(String tag, String message) {
        if (isEnabled()) {
            CallerInfo callerInfo = getCallerInfo(new Throwable().getStackTrace());
            Log.wtf(tag, formatMessage(callerInfo, message));
        }
    }


}
