/*
 * Routes the app's log calls to a swappable Logger sink, by default android.util.Log, and writes
 * nothing unless initialize has marked the build as a dev build. Each public method gets a tag,
 * either a given class name or the calling class's simple name read from the thread's stack, and
 * trims it to 23 characters. It then checks isLoggable and passes the text to log, which picks the
 * sink method for the Level. Warning and error text gets a caller file, line, class and method
 * prefix from AdbLogFormat. Trace variants build a "Class.method(args)" message at verbose level.
 * isDevBuild and sLogger are shared static state, so nothing is logged until initialize(true) has
 * run.
 */
package jp.co.draratro.ips.portalapp.common.log;

import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

/**
 * Logger for ADB<br>
 * <br>
 * Log is output only for a dev build and when the tag is loggable.<br>
 */
public class AdbLog {
    /**
     * Shared gate read by isLoggable and getMethodName; while false every public method returns
     * without touching the sink. Because it is a boxed Boolean, a null here makes those reads
     * throw NullPointerException when unboxed.
     */
    public static Boolean isDevBuild = false;

    /**
     * Initialize logger.<br>
     *
     * @param isDevBuild True if dev build
     */
    public static void initialize(final Boolean isDevBuild) {
        AdbLog.isDevBuild = isDevBuild;
    }

    /**
     * Abstract logger that is used to save log.<br>
     */
    public interface Logger {

        /**
         * Checks to see if the log output of the tag and level has been set.<br>
         *
         * @param tag
         *            The tag to check
         * @param level
         *            The level to check
         * @return Whether or not that this is allowed to be logged
         */
        public boolean isLoggable(String tag, int level);

        /**
         * Send an {@link Log#ERROR} log message.<br>
         *
         * @param tag
         *            Used to identify the source of a log message
         * @param msg
         *            The message you would like logged
         */
        public void e(String tag, String msg);

        /**
         * Send a {@link Log#WARN} log message.<br>
         *
         * @param tag
         *            Used to identify the source of a log message
         * @param msg
         *            The message you would like logged
         */
        public void w(String tag, String msg);

        /**
         * Send a {@link Log#INFO} log message.<br>
         *
         * @param tag
         *            Used to identify the source of a log message
         * @param msg
         *            The message you would like logged
         */
        public void i(String tag,
                String msg);

        /**
         * Send a {@link Log#DEBUG} log message.<br>
         *
         * @param tag
         *            Used to identify the source of a log message
         * @param msg
         *            The message you would like logged
         */
        public void d(String tag, String msg);

        /**
         * Send a {@link Log#VERBOSE} log message.<br>
         *
         * @param tag
         *            Used to identify the source of a log message
         * @param msg
         *            The message you would like logged
         */
        public void v(String tag,
                String msg);
    }

    private static final Logger ANDROID_LOGGER = new Logger() {

        @Override
        public boolean isLoggable(final String tag,
                final int level) {
            return Log.isLoggable(tag, level);
        }

        @Override
        public void e(final String tag,
                final String msg) {
            Log.e(tag, msg);
        }

        @Override
        public void w(final String tag,
                final String msg) {
            Log.w(tag, msg);
        }

        @Override
        public void i(final String tag,
                final String msg) {
            Log.i(tag, msg);
        }

        @Override
        public void d(final String tag,
                final String msg) {
            Log.d(tag, msg);
        }

        @Override
        public void v(final String tag,
                final String msg) {
            Log.v(tag, msg);
        }
    };

    private static Logger sLogger = ANDROID_LOGGER;

    /**
     * Sets the Logger.<br>
     *
     * @param logger
     *            Logger
     */
    public static void setLogger(final Logger logger) {
        // Both the loggable check and the write go to whichever sink is set at call time, so
        // passing null makes later logging throw once isDevBuild is true.
        sLogger = logger;
    }

    /**
     * Internal severity scale; isLoggable maps it to android Log thresholds and log maps it to a
     * sink method.
     */
    enum Level {
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }

    // / LOGCAT TAG///
    public static final String TAG_LIVEVIEW = "LIVEVIEW";
    public static final String TAG_FRAMEINFO = "FRAME_INFO";

    public static final String TAG_CONTENT_VIEWER = "CONTENT_VIEWER";
    public static final String TAG_TRACK = "TRACK";
    public static final String TAG_ORB = "ORB";
    public static final String TAG_MULTI = "MULTI";
    public static final String TAG_LOCATION_INFO = "LOCATION";
    public static final String TAG_CLIB_EXIF = "CLIB_EXIF";
    public static final String TAG_CONTSHOOT_PREVIEW = "CONTSHOOT_PREVIEW";
    public static final String TAG_LOAD_IMAGE = "LOAD_IMAGE";
    public static final String TAG_LIBRARY_CONTENT_VIEWER = "LIBRARY_VIEWER";
    public static final String TAG_SWITCH_SHOOT = "SWITCH_SHOOT";
    public static final String TAG_MAIN_SETTINGS = "MAIN_SETTINGS";
    public static final String TAG_SHOOTING = "SHOOTING";
    public static final String TAG_POSTVIEW = "POSTVIEW";
    public static final String TAG_USER_PROFILE = "USER_PROFILE";
    public static final String TAG_SHOOTING_OPERATION = "SHOOTING_OPERATION";
    public static final String TAG_SYNC = "SYNC";
    public static final String TAG_WEBAPI = "WEBAPI";
    public static final String TAG_DB = "DB";
    public static final String TAG_EVENT = "EVENT";
    public static final String TAG_SVR = "SVR";
    public static final String TAG_AUTH = "AUTH";
    public static final String TAG_CONNECTION_INFO = "CONNECTION_INFO";

    public static String TAG_PERFORMANCE_MEASURE = "[NetP]";

    // / LOG OUTPUT ///
    public static void trace() {
        // Index 3 is meant to land on the code that called trace; any extra helper call in between
        // would shift it and log the wrong method.
        final StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        final String className = AdbLogFormat.getClassName(stackTraceElement);
        // The tag is the caller's simple class name, trimmed inside verbose, and the message reads
        // like "Foo.bar".
        AdbLog.verbose(className, getMethodName(className, stackTraceElement));
    }

    public static void trace(final Object... args) {
        final StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        final String className = AdbLogFormat.getClassName(stackTraceElement);
        // For Foo.bar calling trace(5, null), the message is "Foo.bar(5, null)".
        AdbLog.verbose(className, getMethodName(className, stackTraceElement, args));
    }

    public static void anonymousTrace(final String stub) {
        final StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        // The stub is appended like a nested class suffix, so stub "1" called from Foo gives the
        // tag "Foo$1".
        final String className = AdbLogFormat.getClassName(stackTraceElement) + '$' + stub;
        AdbLog.verbose(className, getMethodName(className, stackTraceElement));
    }

    public static void anonymousTrace(final String stub, final Object... args) {
        final StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        final String className = AdbLogFormat.getClassName(stackTraceElement) + '$' + stub;
        AdbLog.verbose(className, getMethodName(className, stackTraceElement, args));
    }

    public static void warning(final String message) {
        // getClassName reads one frame deeper than trace does, because it adds its own frame, so
        // it still resolves the caller of warning.
        final String tag = AdbLogFormat.trimTag(AdbLogFormat.getClassName());
        final Level level = Level.WARN;
        // The check comes before formatting, so the stack walk for the prefix is skipped when the
        // message would be dropped.
        if (!isLoggable(tag, level)) {
            return;
        }
        // Depth 2 makes getPrefix read the caller's frame, giving text like "Foo.java(42): Foo:
        // bar(): message".
        log(tag, level, AdbLogFormat.getFormattedMessage(2, message));
    }

    public static void warning(final String tagClassName, final String message) {
        // The given name is used verbatim as the tag after trimming; a null here throws in
        // trimTag.
        final String tag = AdbLogFormat.trimTag(tagClassName);
        final Level level = Level.WARN;
        if (!isLoggable(tag, level)) {
            return;
        }
        log(tag, level, AdbLogFormat.getFormattedMessage(2, message));
    }

    public static void error(final String message) {
        final String tag = AdbLogFormat.trimTag(AdbLogFormat.getClassName());
        final Level level = Level.ERROR;
        if (!isLoggable(tag, level)) {
            return;
        }
        log(tag, level, AdbLogFormat.getFormattedMessage(2, message));
    }

    public static void error(final String tagClassName, final String message) {
        final String tag = AdbLogFormat.trimTag(tagClassName);
        final Level level = Level.ERROR;
        if (!isLoggable(tag, level)) {
            return;
        }
        log(tag, level, AdbLogFormat.getFormattedMessage(2, message));
    }

    public static void information(final String message) {
        final String tag = AdbLogFormat.trimTag(AdbLogFormat.getClassName());
        final Level level = Level.INFO;
        if (!isLoggable(tag, level)) {
            return;
        }
        // Info, debug and verbose messages get no file and line prefix, unlike warning and error.
        log(tag, level, message);
    }

    public static void information(final String tagClassName, final String message) {
        final String tag = AdbLogFormat.trimTag(tagClassName);
        final Level level = Level.INFO;
        if (!isLoggable(tag, level)) {
            return;
        }
        log(tag, level, message);
    }

    public static void debug(final String message) {
        final String tag = AdbLogFormat.trimTag(AdbLogFormat.getClassName());
        final Level level = Level.DEBUG;
        if (!isLoggable(tag, level)) {
            return;
        }
        log(tag, level, message);
    }

    public static void debug(final String tagClassName, final String message) {
        final String tag = AdbLogFormat.trimTag(tagClassName);
        final Level level = Level.DEBUG;
        if (!isLoggable(tag, level)) {
            return;
        }
        log(tag, level, message);
    }

    public static void verbose(final String message) {
        final String tag = AdbLogFormat.trimTag(AdbLogFormat.getClassName());
        final Level level = Level.VERBOSE;
        if (!isLoggable(tag, level)) {
            return;
        }
        log(tag, level, message);
    }

    public static void verbose(final String tagClassName, final String message) {
        final String tag = AdbLogFormat.trimTag(tagClassName);
        final Level level = Level.VERBOSE;
        if (!isLoggable(tag, level)) {
            return;
        }
        log(tag, level, message);
    }

    public static void verbose(final org.xmlpull.v1.XmlPullParser parser) {
        // getName is null when the parser is not on a tag, such as on text, so those events log
        // nothing.
        String tag = parser.getName();
        if (tag == null) {
            return;
        }
        information("<" + tag + '>');
    }

    public static void verbose(final int eventType, final org.xmlpull.v1.XmlPullParser parser) {
        String tag = parser.getName();
        if (tag == null) {
            return;
        }
        // START_TAG gives "<item" and END_TAG gives " item>" for an element named item; other
        // event types write nothing.
        if (eventType == XmlPullParser.START_TAG) {
            information("<" + tag);
        } else if (eventType == XmlPullParser.END_TAG) {
            information(" " + tag + '>');
        }
    }

    /**
     * Only WARN writes anything, using error.toString(); other levels reach default and are
     * dropped.
     */
    static void log(final String tag, final Level level, final Throwable error) {
        if (!isLoggable(tag, level)) {
            return;
        }
        switch (level) {
            case WARN:
                sLogger.w(tag, error.toString());
                break;
            default:
                break;
        }
    }

    /**
     * The filter runs again here, so package-level callers get the same dev-build and tag
     * filtering.
     */
    static void log(final String tag, final Level level, final String message) {
        if (!isLoggable(tag, level)) {
            return;
        }
        switch (level) {
            case WARN:
                sLogger.w(tag, message);
                break;
            case VERBOSE:
                sLogger.v(tag, message);
                break;
            case DEBUG:
                sLogger.d(tag, message);
                break;
            case INFO:
                sLogger.i(tag, message);
                break;
            case ERROR:
                sLogger.e(tag, message);
                break;
            default:
                break;
        }
    }

    static boolean isLoggable(final String tag, final Level level) {
        if (!isDevBuild) {
            return false;
        }
        switch (level) {
            case WARN:
                return sLogger.isLoggable(tag, Log.WARN);
            case VERBOSE:
            // VERBOSE and DEBUG share the INFO threshold, so a debug message goes to sLogger.d
            // whenever the tag allows INFO.
            case DEBUG:
            case INFO:
                return sLogger.isLoggable(tag, Log.INFO);
            case ERROR:
                return sLogger.isLoggable(tag, Log.ERROR);
            default:
                return false;
        }
    }

    private static String getMethodName(final String className, final StackTraceElement stackTraceElement) {
        // Returning "" outside dev builds skips building a string that verbose would drop anyway.
        if (!isDevBuild) {
            return "";
        }
        return className + '.' + AdbLogFormat.getMethodName(stackTraceElement);
    }

    private static String getMethodName(final String className, final StackTraceElement stackTraceElement, final Object... args) {
        if (!isDevBuild) {
            return "";
        }
        StringBuilder methodName = new StringBuilder().append(className).append('.').append(AdbLogFormat.getMethodName(stackTraceElement))
                .append('(');
        // Arguments are joined with ", " and no trailing separator, and zero arguments give
        // "Foo.bar()".
        for (int i = 0; i < args.length; i++) {
            if (i == 0) {
                methodName.append(toString(args[i]));
            } else {
                methodName.append(", ").append(toString(args[i]));
            }
        }
        methodName.append(')');
        return methodName.toString();
    }

    public static String toString(final Object object) {
        // Null-safe conversion for trace arguments, so a null prints as "null" instead of
        // throwing.
        if (object == null) {
            return "null";
        }
        return object.toString();
    }
}
