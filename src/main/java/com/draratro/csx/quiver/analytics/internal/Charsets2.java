package com.draratro.csx.quiver.analytics.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Charset in which the byte length of queued logs is counted.
 */
public final class Charsets2 {

    public static final Charset CHARSET = StandardCharsets.UTF_8;

    private Charsets2() {}
}
