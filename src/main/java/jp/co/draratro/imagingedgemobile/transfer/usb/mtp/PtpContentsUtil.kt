/*
 * Turns the callback-based PtpUsbClient calls for listing and downloading camera contents into
 * suspend functions. Each function suspends with suspendCoroutine and resumes with a Kotlin Result
 * instead of throwing, so callers check for failure rather than catching. A null client, or null
 * content info for a download, resumes with a failure at once and never touches the camera.
 * downloadContent takes the id, size and reference time from ImportingContentInfo and streams
 * bytes back through onProgress before it resolves.
 */
package jp.co.draratro.imagingedgemobile.transfer.usb.mtp

import jp.co.draratro.ips.portalapp.ptpip.PtpUsbClient
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.ContentsDataGetter
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.ContentsInfoListGetter
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.ContentInfoList
import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object PtpContentsUtil {

    /**
     * Get content list from camera
     * @param ptpUsbClient PtpUsbClient
     * @param createTime Creation time used for the query
     * @param limit Number of contents to get
     * @param slotNumber Slot number
     * @param isLocalTime Whether createTime is in local time
     */
    suspend fun getContents(
        ptpUsbClient: PtpUsbClient?,
        createTime: Long,
        limit: Int,
        slotNumber: Byte,
        isLocalTime: Boolean
    ) = suspendCoroutine { continuation ->
        if (ptpUsbClient != null) {
            // The callback also hands back createTime and slotNumber, but they are ignored because
            // the caller already holds the values it passed in.
            ptpUsbClient.getContentsInfoList(
                createTime,
                limit,
                slotNumber,
                isLocalTime,
                object : ContentsInfoListGetter.IContentsInfoListGetterCallback {
                    override fun onSuccess(createTime: Long, slotNumber: Byte, contentsInfoList: ContentInfoList) {
                        continuation.resume(
                            Result.success(contentsInfoList)
                        )
                    }
                    // No exception is rethrown. The response code's string form becomes the
                    // failure message, so a caller that needs to tell codes apart must read that
                    // text.
                    override fun onFailure(createTime: Long, slotNumber: Byte, responseCode: EnumResponseCode) {
                        continuation.resume(
                            Result.failure(Exception(
                                responseCode.toString()
                            ))
                        )
                    }
                }
            )
        } else {
            // Resuming synchronously inside suspendCoroutine is allowed, and the caller then
            // continues without suspending.
            continuation.resume(
                Result.failure(Exception("PtpUsbClient is null"))
            )
        }
    }

    /**
     * Download content from camera
     * @param ptpUsbClient PtpUsbClient
     * @param contentInfo ImportingContentInfo
     * @param onProgress Callback to process buffer
     */
    suspend fun downloadContent(
        ptpUsbClient: PtpUsbClient?,
        contentInfo: ImportingContentInfo?,
        onProgress: (ByteArray) -> Unit
    ) = suspendCoroutine { continuation ->
        if (contentInfo == null) {
            continuation.resume(
                Result.failure(Exception("contentInfo is null"))
            )
            // Without this return the block would go on to call the client, and resuming the same
            // continuation a second time would throw IllegalStateException.
            return@suspendCoroutine
        }

        if (ptpUsbClient != null) {
            // The callbacks receive a uniqueId, but it is only logged and never checked against
            // contentInfo.uniqueId.
            ptpUsbClient.getContentsData(
                contentInfo.uniqueId,
                contentInfo.fileSize,
                contentInfo.updateCheckReferenceTime,
                object : ContentsDataGetter.IContentsDataGetterCallback {
                    override fun onProgressChanged(
                        uniqueId: Long,
                        downloaded: Long,
                        fileSize: Long,
                        data: ByteArray
                    ) {
                        // Only the data chunk is forwarded. The running downloaded count and
                        // fileSize are dropped, so a caller that wants progress must add up the
                        // chunk sizes itself.
                        onProgress(data)
                    }
                    override fun onDownloadSucceeded(uniqueId: Long, downloaded: Long) {
                        AdbLog.trace("onDownloadSucceeded uniqueId: $uniqueId, downloaded: $downloaded, fileSize: ${contentInfo.fileSize}")
                        // Success requires the final byte count to match the expected size
                        // exactly. With fileSize 2048 and downloaded 2000, the result is a failure
                        // even though the client reported success.
                        if (contentInfo.fileSize == downloaded) {
                            continuation.resume(Result.success(Unit))
                        } else {
                            continuation.resume(
                                Result.failure(Exception(
                                    "Downloaded size is not equal to file size"
                                ))
                            )
                        }
                    }
                    // Unlike success, which is traced, a failure is logged at error level before
                    // the response code is turned into the failure message.
                    override fun onDownloadFailed(uniqueId: Long, responseCode: EnumResponseCode) {
                        AdbLog.error("onDownloadFailed uniqueId: $uniqueId, responseCode: $responseCode")
                        continuation.resume(
                            Result.failure(Exception(
                                responseCode.toString()
                            ))
                        )
                    }
                    // If the content changes during the download, the transfer ends as a failure.
                    // Bytes already passed to onProgress are not taken back, so the caller decides
                    // what to do with the partial data.
                    override fun onDownloadingContentsModified(uniqueId: Long) {
                        AdbLog.error("onDownloadingContentsModified uniqueId: $uniqueId")
                        continuation.resume(
                            Result.failure(Exception("onDownloadingContentsModified"))
                        )
                    }
                }
            )
        } else {
            continuation.resume(
                Result.failure(Exception("PtpUsbClient is null"))
            )
        }
    }
}
