/*
 * Default LogWriter that prefixes each tag with "QVR_" and forwards each level to the matching
 * android.util.Log method. BaseLogger uses this single instance as its writer until setWriter
 * replaces it.
 */
package com.draratro.csx.quiver.core.common.logging;

import android.util.Log;

/**
 * 指定されたログレベルに応じて、 {@link android.util.Log} へ delegate するだけの {@link LogWriter}.
 * <p>
 * 出力するタグの頭には{@code "QVR_"} が付与される。
 *
 */
public class DefaultLogWriter implements LogWriter {
    private static final String TAG_PREFIX = "QVR_";
    /**
     * The private constructor makes this the only instance, so every caller shares one writer.
     */
    public static final DefaultLogWriter INSTANCE = new DefaultLogWriter();

    private DefaultLogWriter() {
        // do nothing.
    }

    /**
     * Example: tag "Net" is logged as "QVR_Net".
     */
    private String formatTag(String tag) { return (TAG_PREFIX + tag); }

    public static DefaultLogWriter getInstance() { return INSTANCE; }

    @Override
    public void d(String tag, String msg) { Log.d(formatTag(tag), msg); }

    @Override
    public void e(String tag, String msg) { Log.e(formatTag(tag), msg); }

    @Override
    public void i(String tag, String msg) { Log.i(formatTag(tag), msg); }

    @Override
    public void v(String tag, String msg) { Log.v(formatTag(tag), msg); }

    @Override
    public void w(String tag, String msg) { Log.w(formatTag(tag), msg); }
}
