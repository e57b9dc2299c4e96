package jp.co.draratro.imagingedgemobile.commonlibrary.debuglog;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Simple LogUtility class for debugging.
 * <p>
 * This class is able to set your tag and others automatically.
 */
public class DebugLogger {

    /**
     * build variant
     */
    public static final String BUILD_VARIANT_PRD = "prd";

    /**
     * Off by default. The e and wtf methods ignore this flag and always log.
     */
    private static boolean sIsOutput = false;

    private DebugLogger() {
        //nop
    }

    /**
     * Set build mode to output or not
     *
     * @param isOutput Set true to output log<br> set false to hide log.
     */
    public static void setBuildMode(boolean isOutput) {
        sIsOutput = isOutput;
    }

    /**
     * Send a debug message.
     */
    public static void d() {
        if (sIsOutput) {
            Log.d(getTag(), getMethod());
        }
    }

    /**
     * Send an Error message.
     */
    public static void e() {
        Log.e(getTag(), getMethod());
    }

    /**
     * Send an information message.
     */
    public static void i() {
        if (sIsOutput) {
            Log.i(getTag(), getMethod());
        }
    }

    /**
     * Send an Verbose message.
     */
    public static void v() {
        if (sIsOutput) {
            Log.v(getTag(), getMethod());
        }
    }

    /**
     * Send an WARN message.
     */
    public static void w() {
        if (sIsOutput) {
            Log.w(getTag(), getMethod());
        }
    }

    /**
     * What a Terrible Failure
     */
    public static void wtf() {
        Log.wtf(getTag(), getMethod());
    }

    /**
     * Send a debug message.
     *
     * @param str String to record as debug level message.
     */
    public static void d(final String str) {
        if (sIsOutput) {
            Log.d(getTag(), getMethod() + str);
        }
    }

    /**
     * Send a debug message.
     *
     * @param bool boolean to record as debug level message.
     */
    public static void d(final boolean bool) {
        if (sIsOutput) {
            Log.d(getTag(), getMethod() + String.valueOf(bool));
        }
    }

    /**
     * Send a debug message.
     *
     * @param time Time in milliseconds to record as debug level message.
     */
    public static void d(final long time) {
        if (sIsOutput) {
            Log.d(getTag(), getMethod() + toUtc(time));
        }
    }

    /**
     * Format a time in milliseconds as a date string in the default time zone.
     *
     * @param time Time in milliseconds
     * @return Formatted date string
     */
    public static String toUtc(long time) {
        // A new formatter is made on each call, because SimpleDateFormat keeps mutable state and
        // is not shared across threads here. Milliseconds follow a colon, not a dot.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS");
        Date longDate = new Date(time);
        return simpleDateFormat.format(longDate);
    }

    /**
     * Send an error message.
     *
     * @param str String to record as error level message.
     */
    public static void e(final String str) {
        Log.e(getTag(), getMethod() + str);
    }

    /**
     * Send an error message.
     *
     * @param str String to record as error level message.
     * @param th  Throwable to record as error level message.
     */
    public static void e(final String str, final Throwable th) {
        Log.e(getTag(), getMethod() + str, th);
    }

    /**
     * Send an error message.
     *
     * @param th Throwable to record as error level message.
     */
    public static void e(final Throwable th) {
        DebugLogger.e("", th);
    }

    /**
     * Send an information message.
     *
     * @param str String to record as information level message.
     */
    public static void i(final String str) {
        if (sIsOutput) {
            Log.i(getTag(), getMethod() + str);
        }
    }

    /**
     * Send an verbose message.
     *
     * @param str String to record as verbose level message.
     */
    public static void v(final String str) {
        if (sIsOutput) {
            Log.v(getTag(), getMethod() + str);
        }
    }

    /**
     * Send an WARN message.
     *
     * @param str String to record as warn level message.
     */
    public static void w(final String str) {
        if (sIsOutput) {
            Log.w(getTag(), getMethod() + str);
        }
    }

    /**
     * What a Terrible Failure
     *
     * @param str Message
     */
    public static void wtf(final String str) {
        Log.wtf(getTag(), getMethod() + str);
    }

    /**
     * Tag is the caller's simple class name cut to 20 characters. For example,
     * a.b.ConnectionSettingsFragment gives ConnectionSettingsFr. A name with no dot is used whole,
     * and a nested class keeps its $.
     */
    private static String getTag() {
        // Element 0 is getTag and element 1 is the public logging method. This holds only when a
        // public method here calls getTag directly; one more wrapper layer shifts the frame.
        StackTraceElement stackTraceElement = new Exception().getStackTrace()[2]; // 2 is parent stack element!
        final String className = stackTraceElement.getClassName();
        final int firstIndex = className.lastIndexOf(".");
        final String tag = className.substring(firstIndex + 1);
        if (tag.length() > 20) {
            return tag.substring(0, 20);
        }
        return tag;
    }


    /**
     * Produces a prefix such as "run(): ", and the message is appended after it. It relies on the
     * same frame-depth rule as getTag.
     */
    private static String getMethod() {
        StackTraceElement stackTraceElement = new Exception().getStackTrace()[2]; // 2 is parent stack element!
        final String method = stackTraceElement.getMethodName();
        return method + "(): ";
    }

}
