package jp.co.draratro.ips.portalapp.btconnection.internal.utility;

/**
 * This class contains utilities for GUI thread.
 */
public class GuiUtil {
    /**
     * Posts a Runnable to GUI thread.
     * @param runnable Thread to execute in GUI thread; if runnable is null, nothing will happen.
     */
    public static void postToUiThread(final Runnable runnable) {
        // This delegates to ThreadUtil, which posts through a main-looper Handler even when the
        // caller is already on the UI thread.
        ThreadUtil.postToUiThread(runnable);
    }

    /**
     * Runs a Runnable on GUI thread. If the current thread is GUI thread, the runnable is run immediately; otherwise it is posted to GUI thread.
     * @param runnable Thread to execute in GUI thread.
     */
    public static void runOnUiThread(final Runnable runnable) {
        // This delegates to ThreadUtil. The runnable may run synchronously before this call
        // returns.
        ThreadUtil.runOnUiThread(runnable);
    }

    /**
     * Private constructor in order to prevent instantiation.
     */
    private GuiUtil() {
    }
}
