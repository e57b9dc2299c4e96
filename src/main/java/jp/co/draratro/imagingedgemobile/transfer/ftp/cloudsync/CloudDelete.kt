package jp.co.draratro.imagingedgemobile.transfer.ftp.cloudsync

import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.NetworkAPI
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.DeleteObjectParams

/*
 * CloudObject の削除
 */
internal suspend fun cloudDelete(accessToken: String, params: DeleteObjectParams): String = NetworkAPI.deleteObject(accessToken, params)
