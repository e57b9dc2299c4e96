/*
 * Polls every three seconds until the CaptionTemplateCloudSync instance is gone or its mAllSyncJob
 * is no longer active, then calls CaptionTemplateCloudSync.release.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption.template.cloudsync

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import kotlinx.coroutines.delay

internal suspend fun observeSyncJob() {
    DebugLogger.d("${Thread.currentThread().name}, ObserveJob start.")

    while (true) {
        val instance = CaptionTemplateCloudSync.instance
        // A null instance or a null job counts as finished.
        if (instance?.mAllSyncJob?.isActive != true) {
            break
        }
        delay(3000)
    }

    CaptionTemplateCloudSync.release()
    DebugLogger.d("${Thread.currentThread().name}, ObserveJob end.")
}
