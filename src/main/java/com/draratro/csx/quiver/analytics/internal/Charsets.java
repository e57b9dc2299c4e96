/*
 * Both constants hold the same UTF-8 charset, so the encrypted text and the counted queue bytes
 * always use one encoding.
 */
package com.draratro.csx.quiver.analytics.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Charsets of the logs' text.
 */
public final class Charsets {

    /** Charset used for the text of logs handed to encryption. */
    public static final Charset UTF_8 = StandardCharsets.UTF_8;

    /** Charset in which the byte length of queued logs is counted. */
    public static final Charset CHARSET = StandardCharsets.UTF_8;

    private Charsets() {}
}
