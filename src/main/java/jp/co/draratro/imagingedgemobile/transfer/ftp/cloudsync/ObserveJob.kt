/*
 * Polls every three seconds while an FtpUploadPresetCloudSync instance exists and its mAllSyncJob
 * is active, then calls release(). Release also runs when there is no instance or no job at the
 * start.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp.cloudsync

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import kotlinx.coroutines.delay

/*
 * JobSync が終わるまで待つ
 */
suspend fun observeJob() {
    DebugLogger.d("${Thread.currentThread().name}, ObserveJob start.")
    var cloudSync = FtpUploadPresetCloudSync.instance
    while (cloudSync != null) {
        val snyncJob = cloudSync.mAllSyncJob
        if (snyncJob != null && snyncJob.isActive) {
            delay(3000L)
            cloudSync = FtpUploadPresetCloudSync.instance
        } else {
            break
        }
    }
    FtpUploadPresetCloudSync.release()
    DebugLogger.d("${Thread.currentThread().name}, ObserveJob end.")
}
