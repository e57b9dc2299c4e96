package jp.co.draratro.ips.portalapp.btconnection.internal.utility;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

/**
 * This class is used to manipulate threads.
 */
public class ThreadUtil {
    /**
     * Handler of main thread.
     */
    private static Handler sMainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Worker thread.
     */
    private static HandlerThread sWorkerThread;
    /**
     * Handler of worker thread.
     */
    private static Handler sWorkerThreadHandler;

    static {
        // The worker thread starts at class load and is never quit. Because it is a single thread,
        // worker tasks run one at a time in posting order.
        sWorkerThread = new HandlerThread(ThreadUtil.class.toString(), Process.THREAD_PRIORITY_BACKGROUND);
        sWorkerThread.start();
        // getLooper must follow start(), because a HandlerThread that has not started has no
        // looper to return.
        sWorkerThreadHandler = new Handler(sWorkerThread.getLooper());
    }

    /**
     * Private constructor in order to prevent instantiation.
     */
    private ThreadUtil() {
    }

    /**
     * Starts processing by GUI thread.
     * @param runnable the processing you want to run.
     */
    public static void postToUiThread(Runnable runnable) {
        sMainThreadHandler.post(runnable);
    }

    /**
     * Runs a Runnable on GUI thread. If the current thread is GUI thread, the runnable is run immediately; otherwise it is posted to GUI thread.
     * @param runnable Thread to execute in GUI thread.
     */
    public static void runOnUiThread(final Runnable runnable) {
        // On the UI thread the runnable runs synchronously before this method returns, so it must
        // be non-null on that path.
        if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            runnable.run();
        } else {
            sMainThreadHandler.post(runnable);
        }
    }

    /**
     * Starts processing by worker thread.
     * @param runnable the processing you want to run.
     */
    public static void postToWorkerThread(Runnable runnable) {
        sWorkerThreadHandler.post(runnable);
    }

    /**
     * Starts processing delayed execution by worker thread.
     * @param runnable the processing you want to run.
     * @param delayMillis The delay (ms).
     */
    public static void postDelayedOnWorkerThread(Runnable runnable, int delayMillis) {
        // The delay is counted from this call on the uptime clock of the worker Handler.
        sWorkerThreadHandler.postDelayed(runnable, delayMillis);
    }
}
