package com.draratro.csx.quiver.analytics.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Charset used for the text of logs handed to encryption.
 */
public final class Charsets {

    public static final Charset UTF_8 = StandardCharsets.UTF_8;

    private Charsets() {}
}
