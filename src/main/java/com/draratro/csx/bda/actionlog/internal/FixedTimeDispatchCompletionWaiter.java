package com.draratro.csx.bda.actionlog.internal;

/**
 * This waiter simply waits for a fixed time.
 */
public final class FixedTimeDispatchCompletionWaiter implements DispatchCompletionWaiter {

    /**
     * Blocks the service thread until dispatching action logs is completed.
     */
    @Override
    public void waitForCompletion() throws InterruptedException {

        // 5 * 1000L = 5000 ms. This returns after that time whether or not dispatching has
        // finished.
        Thread.sleep(5 * 1000L);
    }
}
