package com.draratro.csx.quiver.analytics.internal;

import java.util.concurrent.Callable;

/**
 * Encapsulate a {@link Callable} task and allow to cancel it.
 */
public interface CancellableTask extends Callable<Void> {

    /**
     * Defines how to attempt to cancel the task if already scheduled with executor service.
     *
     * @param mayInterruptIfRunning Way to determine if the task can be cancelled even if
     *            it has already started.
     * @return True if the cancellation succeeded, otherwise false.
     */
    boolean cancel(boolean mayInterruptIfRunning);
}
