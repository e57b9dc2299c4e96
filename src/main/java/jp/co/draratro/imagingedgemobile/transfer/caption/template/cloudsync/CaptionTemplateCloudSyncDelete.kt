/*
 * Suspending wrapper that passes the access token and delete parameters straight to
 * NetworkAPI.deleteObject and returns its String result unchanged.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption.template.cloudsync

import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.NetworkAPI
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.DeleteObjectParams

internal suspend fun cloudDelete(accessToken: String, params: DeleteObjectParams): String {
    return NetworkAPI.deleteObject(accessToken, params)
}
