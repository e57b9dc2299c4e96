package jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist.cloudsync

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import kotlinx.coroutines.delay

/**
 * Waits until mAllSyncJob will be finished not depend on cancel or error. And then calls release().
 */
internal suspend fun observeAllSyncJob() {
    DebugLogger.d(Thread.currentThread().name + ", ObserveJob start.")
    // Polls every 3 seconds. A null instance or null job ends the wait at once and still releases.
    while (IptcListCloudSync.instance?.mAllSyncJob?.isActive == true) {
        delay(3000)
    }
    IptcListCloudSync.release()
    DebugLogger.d(Thread.currentThread().name + ", ObserveJob end.")
}
