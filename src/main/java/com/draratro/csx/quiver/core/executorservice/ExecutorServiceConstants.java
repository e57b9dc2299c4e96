/*
 * Holds the default core and maximum thread counts of the shared pool; neither class can be
 * instantiated.
 */
package com.draratro.csx.quiver.core.executorservice;

/**
 * Constants for the SDK's thread pools.
 */
public class ExecutorServiceConstants {

    private ExecutorServiceConstants() {}

    /**
     * Default sizes of the shared thread pool.
     */
    public static class Defaults {
        public static final int CORE_POOL_SIZE = 4;
        public static final int MAXIMUM_POOL_SIZE = 8;

        private Defaults() {}
    }
}
