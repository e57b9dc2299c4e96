/*
 * Wraps android.util.Log so that each level method writes only when its level compares at or above
 * the threshold held in mLoggingLevel. The threshold starts at the fixed floor BUILD_LOG_LEVEL.
 * setLoggingLevel can raise the threshold but never sets it below that floor, so the floor caps
 * how verbose output can get through the setter.
 */
package com.draratro.csx.bda.actionlog.tool.consolelogger;

import android.util.Log;

abstract public class AndroidLog implements ILog {

    private static final LogLevel BUILD_LOG_LEVEL = LogLevel.INFO;
    /**
     * Package-private, so code in the same package can assign it directly without the clamp that
     * setLoggingLevel applies.
     */
    LogLevel mLoggingLevel = BUILD_LOG_LEVEL;

    public void setLoggingLevel(final LogLevel loggingLevel) {
        // A null argument leaves the current threshold unchanged.
        if (loggingLevel != null) {
            // Requests below the floor are clamped up to it: asking for a level that compares
            // lower than INFO still leaves the threshold at INFO.
            if (loggingLevel.compareTo(BUILD_LOG_LEVEL) >= 0) {
                mLoggingLevel = loggingLevel;
            } else {
                mLoggingLevel = BUILD_LOG_LEVEL;
            }
        }
    }

    /**
     * @return current logging level
     */
    public LogLevel getLoggingLevel() {
        return mLoggingLevel;
    }

    @Override
    public void v(final String tag, final String msg) {
        if (isLogUsable(LogLevel.VERBOSE)) {
            Log.v(tag, msg);
        }
    }

    @Override
    public void v(final String tag, final String msg, final Throwable tr) {
        if (isLogUsable(LogLevel.VERBOSE)) {
            Log.v(tag, msg, tr);
        }
    }

    @Override
    public void d(final String tag, final String msg) {
        if (isLogUsable(LogLevel.DEBUG)) {
            Log.d(tag, msg);
        }
    }

    @Override
    public void d(final String tag, final String msg, final Throwable tr) {
        if (isLogUsable(LogLevel.DEBUG)) {
            Log.d(tag, msg, tr);
        }
    }

    @Override
    public void i(final String tag, final String msg) {
        if (isLogUsable(LogLevel.INFO)) {
            Log.i(tag, msg);
        }
    }

    @Override
    public void i(final String tag, final String msg, final Throwable tr) {
        if (isLogUsable(LogLevel.INFO)) {
            Log.i(tag, msg, tr);
        }
    }

    @Override
    public void w(final String tag, final String msg) {
        if (isLogUsable(LogLevel.WARN)) {
            Log.w(tag, msg);
        }
    }

    @Override
    public void w(final String tag, final String msg, final Throwable tr) {
        if (isLogUsable(LogLevel.WARN)) {
            Log.w(tag, msg, tr);
        }
    }

    @Override
    public void e(final String tag, final String msg) {
        if (isLogUsable(LogLevel.ERROR)) {
            Log.e(tag, msg);
        }
    }

    @Override
    public void e(final String tag, final String msg, final Throwable tr) {
        if (isLogUsable(LogLevel.ERROR)) {
            Log.e(tag, msg, tr);
        }
    }

    private boolean isLogUsable(final LogLevel logLevel) {
        // A message passes when its level compares greater than or equal to the threshold, so a
        // level equal to the threshold is logged.
        return logLevel.compareTo(mLoggingLevel) >= 0;
    }
}
