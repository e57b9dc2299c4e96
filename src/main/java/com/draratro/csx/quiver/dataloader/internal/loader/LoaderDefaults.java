/*
 * Shared constant defaults for the loader: UTF-8 as the charset for all string operations, the
 * RETURN_CACHE_ON_ERROR cache update check policy and the NO_CHECK CRL check policy.
 */
package com.draratro.csx.quiver.dataloader.internal.loader;

import com.draratro.csx.quiver.core.http.CrlCheckPolicy;
import com.draratro.csx.quiver.core.http.HttpCacheUpdateCheckPolicy;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class LoaderDefaults {

    /** Default charset for all string related operations. */
    public static final Charset defaultCharset = StandardCharsets.UTF_8;

    public static final HttpCacheUpdateCheckPolicy defaultCacheUpdateCheckPolicy = HttpCacheUpdateCheckPolicy.RETURN_CACHE_ON_ERROR;

    public static final CrlCheckPolicy defaultCrlCheckPolicy = CrlCheckPolicy.NO_CHECK;
}
