/*
 * Uploads an object in three ordered steps: a pre-upload request with the token and parameters,
 * the upload itself driven by the pre-upload result, then polling with the token for the upload
 * result, returning the polled String and Date pair.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption.template.cloudsync

import android.util.Pair

import java.util.Date

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.NetworkAPI
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.PreUploadObjectParams

internal suspend fun uploadObject(accessToken: String, preParam: PreUploadObjectParams): Pair<String, Date> {
    DebugLogger.d(Thread.currentThread().name)
    val preUploadResult = NetworkAPI.objectPreUpload(accessToken, preParam)
    val uploadParam = NetworkAPI.objectUpload(preUploadResult)
    return NetworkAPI.pollingUploadResult(accessToken, uploadParam)
}
