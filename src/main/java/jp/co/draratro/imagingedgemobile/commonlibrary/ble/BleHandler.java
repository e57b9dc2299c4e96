/*
 * Runs BLE work one task at a time on a single background HandlerThread: callers post Runnables,
 * the looper runs them in posting order, and finish stops the thread.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.ble;

import android.os.Handler;
import android.os.HandlerThread;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the BLE tasks one after another on its own thread. The tasks block while they wait for
 * their GATT result, so they must not run on the main thread, and one thread keeps them in order.
 */
class BleHandler {
    private static final Logger logger = LoggerFactory.getLogger(BleHandler.class);

    private final HandlerThread mHandlerThread;
    private final Handler mHandler;

    BleHandler() {
        mHandlerThread = new HandlerThread("BleHandler");
        // The thread is started before the Handler is built, because getLooper waits for the
        // started thread to prepare its looper.
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * Queues the task behind the ones already posted.
     * @return true if the task was queued; false once finish() has stopped the thread.
     */
    boolean postRunnable(Runnable runnable) {
        boolean isPosted = mHandler.post(runnable);
        logger.debug("postRunnable posted = {}", isPosted);
        return isPosted;
    }

    /**
     * Stops the thread after the task that is running; tasks still queued are dropped.
     */
    void finish() {
        // The null token removes every pending callback and message, so quitSafely finds nothing
        // queued and the thread ends after the current task.
        mHandler.removeCallbacksAndMessages(null);
        mHandlerThread.quitSafely();
    }
}
