package com.draratro.csx.bda.actionlog.internal;

/**
 * This interface defines operations related to UncaughtExceptionHandler.
 */
public interface UncaughtExceptionHandlerHolder {

    /**
     * Sets a default uncaught exception handler.
     * @param handler the UEH.
     */
    public void set(Thread.UncaughtExceptionHandler handler);

    /**
     * Gets a default uncaught exception handler.
     * @return the UEH.
     */
    public Thread.UncaughtExceptionHandler get();
}
