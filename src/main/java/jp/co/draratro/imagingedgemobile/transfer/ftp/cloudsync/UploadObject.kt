/*
 * Uploads in three suspending steps: objectPreUpload with the token yields the input to
 * objectUpload, and pollingUploadResult, given the token and that result, returns the String and
 * Date pair.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp.cloudsync

import android.util.Pair

import java.util.Date

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.NetworkAPI
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.PreUploadObjectParams

suspend fun uploadObject(accessToken: String, preParam: PreUploadObjectParams): Pair<String, Date> {
    DebugLogger.d(Thread.currentThread().name)
    val getObjectParams = NetworkAPI.objectPreUpload(accessToken, preParam)
        .let { NetworkAPI.objectUpload(it) }
    return NetworkAPI.pollingUploadResult(accessToken, getObjectParams)
}
