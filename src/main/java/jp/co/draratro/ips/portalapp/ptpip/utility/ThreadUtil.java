/*
 * Central thread dispatch with three targets. A cached thread pool runs background tasks, a
 * Handler on the main looper runs UI work, and a background-priority HandlerThread, started once
 * in the static initializer, runs worker tasks in order. Callers choose a target through the post,
 * run and delayed methods. clear resets all three by retiring the pool and dropping pending
 * handler messages.
 */
package jp.co.draratro.ips.portalapp.ptpip.utility;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;

public class ThreadUtil {
    private static ExecutorService sExecutorService = Executors.newCachedThreadPool();
    private static Handler sMainThreadHandler = new Handler(Looper.getMainLooper());
    private static HandlerThread sWorkerThread = new HandlerThread(ThreadUtil.class.toString(), Process.THREAD_PRIORITY_BACKGROUND);
    private static Handler sWorkerThreadHandler;

    static {
        // The thread must be started first; getLooper returns null for a thread that has not
        // started.
        sWorkerThread.start();
        sWorkerThreadHandler = new Handler(sWorkerThread.getLooper());
    }

    public static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Interruption is not expected here, so it is handed to AdbAssert instead of being
            // propagated.
            AdbAssert.shouldNeverReachHereThrow(e);
        }
    }

    public static boolean isUiThread() {
        return Thread.currentThread().equals(Looper.getMainLooper().getThread());
    }

    public static void postToUiThread(Runnable runnable) {
        sMainThreadHandler.post(runnable);
    }

    /**
     * Runs inline when already on the main thread, otherwise queues behind work already posted
     * there.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (isUiThread()) {
            runnable.run();
        } else {
            postToUiThread(runnable);
        }
    }

    public static void postDelayedOnUiThread(Runnable runnable, int delayMillis) {
        sMainThreadHandler.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacksOnUiThread(Runnable runnable) {
        sMainThreadHandler.removeCallbacks(runnable);
    }

    public static void postToWorkerThread(Runnable runnable) {
        sWorkerThreadHandler.post(runnable);
    }

    /**
     * Any exception from execute, such as rejection by a pool that has been shut down, is handed
     * to AdbAssert.
     */
    public static void runOnThreadPool(Runnable runnable) {
        try {
            sExecutorService.execute(runnable);
        } catch (Exception e) {
            AdbAssert.shouldNeverReachHereThrow(e);
        }
    }

    public static void postDelayedOnWorkerThread(Runnable runnable, int delayMillis) {
        sWorkerThreadHandler.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacksOnWorkerThread(Runnable runnable) {
        sWorkerThreadHandler.removeCallbacks(runnable);
    }

    public static void clear() {
        AdbLog.trace();
        // shutdown lets tasks already submitted finish but accepts no new ones, and a fresh pool
        // takes over so later runOnThreadPool calls still work. The worker thread keeps running;
        // only its queued messages are removed.
        sExecutorService.shutdown();
        sExecutorService = Executors.newCachedThreadPool();
        sMainThreadHandler.removeCallbacksAndMessages(null);
        sWorkerThreadHandler.removeCallbacksAndMessages(null);
    }
}
