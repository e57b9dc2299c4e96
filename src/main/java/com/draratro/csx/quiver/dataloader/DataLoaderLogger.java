package com.draratro.csx.quiver.dataloader;

import com.draratro.csx.quiver.core.common.logging.BaseLogger;

/**
 * The DataLoader specific logging class.
 */
public class DataLoaderLogger extends BaseLogger {

    /**
     * Created eagerly when the class loads. The private constructor makes this the only instance.
     */
    private static final DataLoaderLogger INSTANCE = new DataLoaderLogger();

    private DataLoaderLogger() {
    }

    /**
     * Gets the singleton instance of the DataLoaderLogger class.
     *
     * @return The DataLoaderLogger singleton instance.
     */
    public static DataLoaderLogger getInstance() {
        return INSTANCE;
    }
}
