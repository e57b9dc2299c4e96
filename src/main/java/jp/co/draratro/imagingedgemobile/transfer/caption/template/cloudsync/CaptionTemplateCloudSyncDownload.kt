/*
 * Suspending wrapper that logs the calling thread's name, then fetches an object through
 * NetworkAPI.downloadObject and returns the raw bytes it gives back unchanged.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption.template.cloudsync

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.NetworkAPI
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.GetObjectParams

internal suspend fun downloadObject(accessToken: String, params: GetObjectParams): ByteArray {
    DebugLogger.d(Thread.currentThread().name)
    return NetworkAPI.downloadObject(accessToken, params)
}
