/*
 * Names the download file for one file url as the SHA-1 hex of the url plus .tmp, inside the given
 * directory. The constructor only builds the path and creates nothing on disk.
 */
package com.draratro.csx.quiver.dataloader.internal.loader.internal.content;

import com.draratro.csx.quiver.core.messagedigest.DigestUtil;

import java.io.File;

/**
 * The file a download is written to, named after the file url, in the download directory.
 */
public class TempFile {

    private static final String SUFFIX = ".tmp";

    private final File mFile;

    public TempFile(String directoryPath, String fileUrl) {
        mFile = new File(directoryPath, DigestUtil.sha1Hex(fileUrl) + SUFFIX);
    }

    public File getFile() {
        return mFile;
    }
}
