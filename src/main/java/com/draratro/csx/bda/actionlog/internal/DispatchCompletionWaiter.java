package com.draratro.csx.bda.actionlog.internal;

/**
 * This interface defines the behaviour of a waiter blocks the service thread
 * until dispatching action logs is completed.
 */
public interface DispatchCompletionWaiter {

    /**
     * Blocks the calling thread. An interrupt ends the wait early with InterruptedException.
     */
    public void waitForCompletion() throws InterruptedException;
}
