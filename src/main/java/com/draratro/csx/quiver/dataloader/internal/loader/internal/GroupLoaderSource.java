/*
 * Holds one group's name, its latest LoaderConfig and a connection pool reused by that group's
 * HTTP calls. Tasks of every group run on the one shared executor.
 */
package com.draratro.csx.quiver.dataloader.internal.loader.internal;

import com.draratro.csx.quiver.core.executorservice.SharedExecutorService;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderConfig;

import java.util.concurrent.ExecutorService;

import okhttp3.Cache;
import okhttp3.ConnectionPool;

/**
 * Resources shared by the loader tasks of one group: its name, its current configuration, the
 * executor the tasks run on and the HTTP connection pool.
 */
public class GroupLoaderSource {

    private final String mGroupName;
    /**
     * There is one pool per source, so connections are reused within a group but not across
     * groups.
     */
    private final ConnectionPool mConnectionPool = new ConnectionPool();
    /**
     * Declared volatile so tasks on executor threads see the config DefaultDataLoader set last. It
     * stays null until setConfig runs.
     */
    private volatile LoaderConfig mConfig;

    public GroupLoaderSource(String groupName) {
        mGroupName = groupName;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public ExecutorService getExecutor() {
        return SharedExecutorService.getInstance();
    }

    public ConnectionPool getConnectionPool() {
        return mConnectionPool;
    }

    /**
     * No HTTP response cache: downloaded files are cached by the loader itself.
     */
    public Cache getCache() {
        return null;
    }

    public LoaderConfig getConfig() {
        return mConfig;
    }

    public void setConfig(LoaderConfig config) {
        mConfig = config;
    }
}
