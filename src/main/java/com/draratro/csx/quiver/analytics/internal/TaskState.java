/*
 * READY on submit, RUNNING while executing, DONE when finished or cancelled.
 */
package com.draratro.csx.quiver.analytics.internal;

/**
 * State of a tracker or dispatcher task.
 */
public enum TaskState {
    READY,
    RUNNING,
    DONE
}
