package com.draratro.csx.quiver.core.executorservice;

import java.util.concurrent.ExecutorService;

/**
 * This class holds a shared ExecutorService, available throughout the SDK.
 */
public class SharedExecutorService {

    /**
     * The holder delays creating the pool until getInstance is first called. Class initialization
     * makes that creation run once, even with concurrent callers.
     */
    private static class InstanceHolder {

        private static final ExecutorService INSTANCE = ExecutorServiceUtil.getDefaultThreadPool();
    }

    /**
     * Gets a singleton ExecutorService for the Quiver SDK.
     *
     * @return ExecutorService object.
     */
    public static ExecutorService getInstance() {

        return InstanceHolder.INSTANCE;
    }
}
