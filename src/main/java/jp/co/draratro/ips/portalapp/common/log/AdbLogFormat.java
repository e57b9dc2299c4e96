/*
 * Builds the parts AdbLog puts into log lines from the current thread's stack: the caller's simple
 * class name, a trimmed tag, and a "File.java(line): Class: method(): " prefix. The stack indexes
 * are fixed depths, so they stay right only while the call chain from the logging caller keeps its
 * current length.
 */
package jp.co.draratro.ips.portalapp.common.log;

class AdbLogFormat {

    public static String getFormattedMessage(final int lineCount, final String message) {
        final StringBuilder logMsg = getPrefix(lineCount + 1);
        logMsg.append(message);
        return logMsg.toString();
    }

    public static String getClassName() {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
        return getClassName(stackTraceElement);
    }

    public static String trimTag(final String tag) {
        // Caps tags at 23 characters, so a 30-character class name keeps its first 23.
        if (tag.length() > 23) {
            return tag.substring(0, 23);
        }
        return tag;
    }

    private static StringBuilder getPrefix(final int lineCount) {
        // From getFormattedMessage(2, …) this reads index 5, the frame of the code that called
        // AdbLog.warning or error.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[lineCount + 2];
        StringBuilder prefix = new StringBuilder();
        prefix.append(getFileName(stackTraceElement)).append("(").append(getLineNumber(stackTraceElement)).append("): ");
        prefix.append(getClassName(stackTraceElement)).append(": ").append(getMethodName(stackTraceElement)).append("(): ");
        return prefix;
    }

    static String getClassName(final StackTraceElement stackTraceElement) {
        // With no dot, lastIndexOf gives -1 and +1 keeps the whole name, while "a.b.Foo$1" becomes
        // "Foo$1".
        return stackTraceElement.getClassName().substring(stackTraceElement.getClassName().lastIndexOf(".") + 1);
    }

    static String getMethodName(final StackTraceElement stackTraceElement) {
        return stackTraceElement.getMethodName();
    }

    private static String getFileName(final StackTraceElement stackTraceElement) {
        return stackTraceElement.getFileName();
    }

    private static String getLineNumber(final StackTraceElement stackTraceElement) {
        return String.valueOf(stackTraceElement.getLineNumber());
    }
}
