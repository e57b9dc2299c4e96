/*
 * Gets a cloud object's bytes by passing the access token and object parameters straight to
 * NetworkAPI.downloadObject, first logging the calling thread's name as a debug trace.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist.cloudsync

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.NetworkAPI
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.GetObjectParams

/**
 * Download object from cloud.
 *
 * @return file data.
 */
internal suspend fun downloadCloudObject(accessToken: String, params: GetObjectParams): ByteArray {
    DebugLogger.d(Thread.currentThread().name)
    return NetworkAPI.downloadObject(accessToken, params)
}
