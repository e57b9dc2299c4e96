/*
 * Values that a task's TaskStateHolder moves between; ContentMetadata checks for CANCELLED after a
 * failed fetch.
 */
package com.draratro.csx.quiver.dataloader.internal.loader.internal;

/**
 * States a loader task goes through; see {@link TaskStateHolder}.
 */
public enum TaskState {
    READY,
    RUNNING,
    CANCELLED
}
