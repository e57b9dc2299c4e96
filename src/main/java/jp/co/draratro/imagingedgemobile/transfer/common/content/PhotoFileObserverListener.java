package jp.co.draratro.imagingedgemobile.transfer.common.content;

/**
 * Callbacks from PhotoFileObserver are posted to the main thread, so implementations may touch UI
 * directly.
 */
public interface PhotoFileObserverListener {
    /**
     * When photo file list is added or removed
     */
    void onListUpdated();

    /**
     * Called soon after SD card scan is started.
     */
    void onSdCardScanStarted();

    /**
     * Called soon after SD card scan is finished.
     */
    void onSdCardScanFinished();
}
