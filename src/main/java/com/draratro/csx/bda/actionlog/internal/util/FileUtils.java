package com.draratro.csx.bda.actionlog.internal.util;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.List;

public class FileUtils {
    /**
     * get rid of files in the path.
     * but the files specified in another parameter will not be deleted.
     *
     * @param path Path of directory to remove.
     * @param excludeFilePaths Array of file path, which is excluded in deletion process.
     * @return Whether the function succeeded or not.
     */
    public static boolean deleteDirectories(final String path, final String... excludeFilePaths) {
        final File file = new File(path);
        // A missing path or a plain file counts as success and nothing is removed. The filter
        // exists only for a non-empty exclusion list.
        return !file.exists() || !file.isDirectory() || delete(file, excludeFilePaths != null && excludeFilePaths.length > 0 ? new FileFilter() {
            private final List<String> pathList = Arrays.asList(excludeFilePaths);

            @Override
            public boolean accept(final File pathname) {
                // Exact string match on getPath(), so an excluded entry must be written the way
                // File joins the given path and child names.
                return pathname != null && !pathList.contains(pathname.getPath());
            }
        } : null);
    }

    /**
     * Recursive delete that keeps going after a failure. Returns false if any delete failed, and
     * true for null or missing input.
     */
    public static boolean delete(final File file, final FileFilter filter) {
        boolean result = true;

        if (file != null && file.exists()) {
                if (file.isDirectory()) {
                    final File[] list = file.listFiles(filter);
                    if (list != null) {
                        for (final File f : list) {
                            if (!delete(f, filter)) {
                                result = false;
                            }
                        }
                        // When a filter is set, directories at every level are kept and only the
                        // entries that pass are removed.
                        if (filter != null) {
                            return result;
                        }
                    }
                }

                result = file.delete();
        }

        return result;
    }
}
