/*
 * Gives each metadata list its own download directory under the group, named by the SHA-1 hex of
 * the list url, so the same url always maps to the same directory.
 */
package com.draratro.csx.quiver.dataloader.internal.loader.internal.content;

import com.draratro.csx.quiver.core.messagedigest.DigestUtil;

import java.io.File;
import java.net.URL;

/**
 * The directory where the files of a metadata list are downloaded before they are verified:
 * {@code <download dir>/<group>/download/<sha1 of the list url>}. It is created when missing.
 */
public class DownloadDirectory {

    private static final String DOWNLOAD_DIR_NAME = "download";

    private final File mDirectory;

    public DownloadDirectory(String group, File downloadDir, URL listUrl) {
        mDirectory = new File(new File(new File(downloadDir, group), DOWNLOAD_DIR_NAME), DigestUtil.sha1Hex(listUrl.toString()));
        // Made when the object is built; the mkdirs result is not checked.
        mDirectory.mkdirs();
    }

    public File getDirectory() {
        return mDirectory;
    }
}
