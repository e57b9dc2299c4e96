/*
 * Uploads an object in three network steps. A pre-upload request comes first, its result drives
 * the upload, and the upload's result is then polled with the access token, which gives the
 * returned String and Date pair.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist.cloudsync

import android.util.Pair
import java.util.Date
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.NetworkAPI
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.PreUploadObjectParams

/**
 * Upload object to cloud.
 *
 * @return result of polling the upload.
 */
internal suspend fun uploadCloudObject(accessToken: String, preParam: PreUploadObjectParams): Pair<String, Date> {
    DebugLogger.d(Thread.currentThread().name)
    val pre = NetworkAPI.objectPreUpload(accessToken, preParam)
    val up = NetworkAPI.objectUpload(pre)
    return NetworkAPI.pollingUploadResult(accessToken, up)
}
