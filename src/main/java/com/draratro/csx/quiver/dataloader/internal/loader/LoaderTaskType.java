package com.draratro.csx.quiver.dataloader.internal.loader;

/**
 * Type of tasks.
 */
public enum LoaderTaskType {

    /**
     * Data downloading task.
     */
    DOWNLOAD_DATA,

    /**
     * Metadata only downloading task.
     * Does not download the data itself.
     */
    DOWNLOAD_METADATA,

}
