package jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist.cloudsync

import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.NetworkAPI
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.DeleteObjectParams

/**
 * Delete cloud object.
 *
 * @return result of NetworkAPI.deleteObject.
 */
internal suspend fun cloudDeleteObject(accessToken: String, params: DeleteObjectParams) =
    NetworkAPI.deleteObject(accessToken, params)
