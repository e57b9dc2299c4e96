/*
 * Deletes a file only when it is there, and treats a null or missing file as already removed.
 */
package com.draratro.csx.quiver.core.common.util;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {

    private FileUtil() {}

    /**
     * Deletes the file if it exists.
     *
     * @param file the file
     * @return true when the file is gone afterwards (it did not exist or was deleted)
     */
    public static boolean removeFileIfPresent(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        // Returns false when File.delete fails, for example on a non-empty directory.
        return file.delete();
    }
}
