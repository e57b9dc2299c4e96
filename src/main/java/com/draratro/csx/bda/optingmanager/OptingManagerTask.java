package com.draratro.csx.bda.optingmanager;

/**
 * OptingManager Task class
 */
interface OptingManagerTask<T> extends Runnable {

    /**
     * Send cancel request
     */
    void cancel();

}
