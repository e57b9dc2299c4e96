package com.draratro.csx.quiver.dataloader;

import com.draratro.csx.quiver.dataloader.exception.DataLoaderIllegalArgumentException;
import com.draratro.csx.quiver.dataloader.internal.DefaultDataLoader;
import com.draratro.csx.quiver.dataloader.internal.loader.internal.GroupLoaderSource;

import java.util.HashMap;
import java.util.Map;

/**
 * The DataLoaderPool class which holds the data loaders by group name.
 * The DataLoaderPool is a singleton.
 */
public class DataLoaderPool {

    private static final String TAG = "DataLoaderPool";
    /**
     * Pool instance.
     */
    private static final DataLoaderPool INSTANCE = new DataLoaderPool();

    /**
     * Map will hold the loaders.
     */
    private Map<String, DataLoader> loaders = new HashMap<String, DataLoader>();

    /**
     * Constructor to prevent instantiation
     */
    private DataLoaderPool() {
    }

    /**
     * Valid format for Group names. Only a group name containing alphanumerics,
     * '-'(dash), '_'(underbar) and '.'(dot) characters is valid.
     */
    private boolean isValidGroupName(String groupName) {
        // The pattern is anchored and needs at least one character, so the empty string fails. For
        // example, "my-group_1.0" passes, while "my group" and "a/b" fail.
        return groupName != null && groupName.matches("^[-0-9a-zA-Z_.]+$");
    }

    /**
     * Returns The data loader pool singleton.
     *
     * @return The data loader pool
     */
    public static DataLoaderPool getInstance() {
        return INSTANCE;
    }

    /**
     * Returns The data loader instance specified by the group name.
     * If a data loader does not exist for it, create a new instance.
     *
     * @param groupName A group name
     * @return The data loader for the group name
     * @throws DataLoaderIllegalArgumentException If a group name is invalid.
     */
    public synchronized DataLoader dataLoader(final String groupName) {
        // Checked before the lookup, so an invalid name never becomes a map key.
        if (!isValidGroupName(groupName)) {
            DataLoaderLogger.getInstance().e(TAG, "dataLoader(groupName) called with invalid groupName: %s", groupName);
            throw new DataLoaderIllegalArgumentException(
                    "groupName must be not-null and must match, " +
                            "^[-0-9a-zA-Z_.]+$");

        }
        // The plain HashMap relies on this method being synchronized. Concurrent callers asking
        // for the same group therefore get one shared loader, not two.
        DataLoader loader = loaders.get(groupName);
        if (loader != null) {
            return loader;
        } else {
            // Entries are never removed here, so a group name keeps mapping to this loader for the
            // life of the pool.
            DefaultDataLoader defaultDataLoader = new DefaultDataLoader(new GroupLoaderSource(groupName));
            loaders.put(groupName, defaultDataLoader);
            return defaultDataLoader;
        }
    }
}
