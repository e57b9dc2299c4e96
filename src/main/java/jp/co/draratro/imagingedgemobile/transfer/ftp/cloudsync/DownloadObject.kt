/*
 * Logs the current thread name for debugging, then suspends on NetworkAPI.downloadObject and
 * returns the raw bytes it yields for the given token and params.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp.cloudsync

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.NetworkAPI
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.GetObjectParams

suspend fun downloadObject(accessToken: String, params: GetObjectParams): ByteArray {
    DebugLogger.d(Thread.currentThread().name)
    return NetworkAPI.downloadObject(accessToken, params)
}
