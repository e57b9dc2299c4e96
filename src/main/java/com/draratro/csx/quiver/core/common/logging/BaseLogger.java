package com.draratro.csx.quiver.core.common.logging;

public abstract class BaseLogger {
    /**
     * Output goes to the Android log by default. setWriter replaces it.
     */
    private LogWriter mWriter = DefaultLogWriter.getInstance();
    /**
     * Levels that sort below WARN are dropped until setLoggingLevel lowers the threshold.
     */
    private LogLevel mLoggingLevel = LogLevel.WARN;
    private String formatString(String format, Object... args) {
        // A null locale means no localization, so numbers format the same on every device.
        return String.format(null, format, args);
    }

    private boolean isLoggable(LogLevel level) {
        // Uses LogLevel's natural ordering. A level passes when it sorts at or above the
        // threshold.
        return level.compareTo(mLoggingLevel) >= 0;
    }

    /**
     * DEBUG レベルのログ判定のみ行い、writer へは出力しない
     */
    public void d(String tag, String msg) {
        if (isLoggable(LogLevel.DEBUG)) {
            // DEBUG 出力は writer へ渡さない
        }
    }

    /**
     * DEBUG レベルのログ判定とフォーマットのみ行い、writer へは出力しない
     *
     * @param tag タグ
     * @param msg ログメッセージ
     * @param args {@link String#format} の実引数
     */
    public void d(String tag, String msg, Object... args) {
        if (isLoggable(LogLevel.DEBUG)) {
            // The formatted text is thrown away, but a malformed format string still throws here
            // when DEBUG is enabled.
            formatString(msg, args);
        }
    }

    /**
     * ERROR レベルのログ出力
     */
    public void e(String tag, String msg) {
        if (isLoggable(LogLevel.ERROR)) {
            mWriter.e(tag, msg);
        }
    }

    /**
     * ERROR レベルのログ出力
     *
     * @param tag タグ
     * @param msg ログメッセージ
     * @param args {@link String#format} の実引数
     */
    public void e(String tag, String msg, Object... args) {
        if (isLoggable(LogLevel.ERROR)) {
            mWriter.e(tag, formatString(msg, args));
        }
    }

    public LogLevel getLoggingLevel() {
        return mLoggingLevel;
    }

    /**
     * INFO レベルのログ出力
     */
    public void i(String tag, String msg) {
        if (isLoggable(LogLevel.INFO)) {
            mWriter.i(tag, msg);
        }
    }

    /**
     * INFO レベルのログ出力
     *
     * @param tag タグ
     * @param msg ログメッセージ
     * @param args {@link String#format} の実引数
     */
    public void i(String tag, String msg, Object... args) {
        if (isLoggable(LogLevel.INFO)) {
            mWriter.i(tag, formatString(msg, args));
        }
    }

    public void setLoggingLevel(LogLevel level) {
        // Null is ignored and the previous level stays in effect.
        if (null != level) {
            mLoggingLevel = level;
        }
    }

    public void setWriter(LogWriter writer) {
        // Null is ignored, so the logger always has a writer.
        if (null != writer) {
            mWriter = writer;
        }
    }
    /**
     * VERBOSE レベルのログ判定のみ行い、writer へは出力しない
     */
    public void v(String tag, String msg) {
        if (isLoggable(LogLevel.VERBOSE)) {
            // VERBOSE 出力は writer へ渡さない
        }
    }

    /**
     * VERBOSE レベルのログ判定とフォーマットのみ行い、writer へは出力しない
     *
     * @param tag タグ
     * @param msg ログメッセージ
     * @param args {@link String#format} の実引数
     */
    public void v(String tag, String msg, Object... args) {
        if (isLoggable(LogLevel.VERBOSE)) {
            // The result is discarded, as in the DEBUG overload. Only the formatting cost and any
            // format exception remain.
            formatString(msg, args);
        }
    }

    /**
     * Warnレベルのログ出力
     */
    public void w(String tag, String msg) {
        if (isLoggable(LogLevel.WARN)) {
            mWriter.w(tag, msg);
        }
    }

    /**
     * WARN レベルのログ出力
     *
     * @param tag タグ
     * @param msg ログメッセージ
     * @param args {@link String#format} の実引数
     */
    public void w(String tag, String msg, Object... args) {
        if (isLoggable(LogLevel.WARN)) {
            mWriter.w(tag, formatString(msg, args));
        }
    }
}
