package com.draratro.csx.bda.actionlog.format.parser;

import android.content.Context;

import com.draratro.csx.bda.actionlog.format.CSXActionLog;
import com.draratro.csx.bda.actionlog.internal.util.CheckUtils;
import com.draratro.csx.bda.actionlog.internal.util.StringUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * This class can output exception information.
 */
public class ExceptionParser<T extends CSXActionLog.ExceptionInfo> {
    /**
     * Class names are matched against this prefix to find the first stack frame that belongs to
     * the application.
     */
    private final String mPackageName;
    private final T mExceptionInfo;

    /**
     * Creates an instance of {@link ExceptionParser}.
     * @param context application context.
     */
    public ExceptionParser(Context context) {
        this(context, (T) new CSXActionLog.ExceptionInfo());
    }

    /**
     * Creates an instance of {@link ExceptionParser}.
     * @param context application context.
     * @param exceptionInfo {@link CSXActionLog.ExceptionInfo} object.
     */
    public ExceptionParser(Context context, T exceptionInfo) {
        CheckUtils.checkNotNullArgument(context, "context").getApplicationContext();
        mPackageName = context.getApplicationContext().getPackageName();

        // The same instance is filled and returned by every parse call, so each call overwrites
        // the result of the previous one.
        mExceptionInfo = exceptionInfo;
    }

    /**
     * Parse Throwable.
     * @param throwable a {@link Throwable} object.
     * @param isFatal whether or not the error is fatal.
     * @param threadName a name of the thread where the error occurred.
     * @param description error description.
     * @param deep whether or not get information of the deepest exception.
     * @return {@link CSXActionLog.ExceptionInfo} object.
     */
    public T parse(Throwable throwable, boolean isFatal, String threadName, String description, boolean deep) {
        Throwable targetThrowable = getCause(throwable, deep);
        StackTraceElement el = getStackTraceElementByPackageName(targetThrowable);

        return parseStackTrace(targetThrowable, el, isFatal, threadName, description);
    }

    /**
     * With deep set, this follows getCause to the innermost cause. If deep is false, the throwable
     * is null or it has no cause, the input is returned unchanged.
     */
    protected Throwable getCause(Throwable throwable, boolean deep) {
        if (!deep || (throwable == null) || (throwable.getCause() == null)) {
            return throwable;
        }

        Throwable cause = throwable.getCause();
        return getCause(cause, deep);
    }

    /**
     * Returns the first frame whose class name starts with the package name, or else the top
     * frame. Returns null for a null throwable or an empty stack trace.
     */
    protected StackTraceElement getStackTraceElementByPackageName(Throwable throwable) {
        if ((throwable == null) || (throwable.getStackTrace().length == 0)) {
            return null;
        }

        StackTraceElement[] traces = throwable.getStackTrace();

        for (StackTraceElement element : traces) {
            if ((element != null) && element.getClassName().startsWith(mPackageName)) {
                return element;
            }
        }

        return traces[0];
    }

    /**
     * The throwable must not be null, because its class name is read here.
     */
    protected T parseStackTrace(Throwable throwable, StackTraceElement element, boolean isFatal,
                                String threadName, String description) {
        // Extract contents of stack trace
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);

        String exceptionName = throwable.getClass().getName();
        // This writes the full trace of the selected throwable, including any "Caused by" and
        // suppressed sections.
        throwable.printStackTrace(printWriter);
        // Flush so all written text is in the StringWriter before it is read.
        printWriter.flush();
        String stackTrace = stringWriter.toString();

        // Get description String
        String des = description;
        // A non-empty description wins. Otherwise the localized message is used, which may itself
        // be null.
        if (StringUtils.isEmpty(des)) {
            des = throwable.getLocalizedMessage();
        }

        // Get StackTraceElement
        String fileName = "<unknown>";
        // An Integer, so the line number stays null when no frame was found. A frame may report a
        // negative line number or a null file name.
        Integer lineNumber = null;
        if (element != null) {
            fileName = element.getFileName();
            lineNumber = element.getLineNumber();
        }

        // Set the value
        // thread = thread,
        //  description = message,
        //  exception = name of the exception,
        //  fatal = false (not fatal error) or true (fatal error),
        //  filename = filename where the error occurred,
        //    lineno = line number where the error occurred and
        //  stacktrace = complete stack trace.
        mExceptionInfo.setFatal(isFatal);
        mExceptionInfo.setException(exceptionName);
        mExceptionInfo.setFileName(fileName);
        mExceptionInfo.setLineNumber(lineNumber);
        mExceptionInfo.setThread(threadName);
        mExceptionInfo.setStackTrace(stackTrace);
        mExceptionInfo.setDescription(des);

        return mExceptionInfo;
    }
}
