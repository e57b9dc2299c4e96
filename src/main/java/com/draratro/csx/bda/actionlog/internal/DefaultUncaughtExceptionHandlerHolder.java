/*
 * Reads and replaces the process-wide default uncaught exception handler through Thread's static
 * methods, affecting every thread without its own handler.
 */
package com.draratro.csx.bda.actionlog.internal;

public final class DefaultUncaughtExceptionHandlerHolder implements UncaughtExceptionHandlerHolder {

    @Override
    public Thread.UncaughtExceptionHandler get() {

        return Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void set(Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
    }
}
