/*
 * Computes the cache directory for a group and list url with the same SHA-1 naming as
 * DownloadDirectory, so a list's cache and download trees sit side by side under the group.
 * Nothing is created on disk.
 */
package com.draratro.csx.quiver.dataloader.internal.loader.internal.util;

import com.draratro.csx.quiver.core.messagedigest.DigestUtil;

import java.io.File;
import java.net.URL;

/**
 * Where the cached files of a metadata list are kept: {@code <download dir>/<group>/cache/<sha1 of
 * the list url>}.
 */
public class CacheDirUtil {

    private static final String CACHE_DIR_NAME = "cache";

    private CacheDirUtil() {}

    public static File getCacheDir(String downloadDirPath, String group, URL listUrl) {
        return new File(new File(new File(downloadDirPath, group), CACHE_DIR_NAME), DigestUtil.sha1Hex(listUrl.toString()));
    }
}
