/*
 * Converts an FTP upload item's state into the status string that action logs record, and defines
 * the fixed set of statuses Enqueue, Start, End, Cancel and Error.
 */
package jp.co.draratro.imagingedgemobile.transfer.sdplog.customation

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.upload.FtpUploadItem

/**
 * enum of action status
 */
enum class EnumCustomActionStatus(val state: String) {
    ENQUEUE("Enqueue"),
    START("Start"),
    END("End"),
    CANCEL("Cancel"),
    ERROR("Error");

    companion object {
        fun getUploadEnum(uploadState: FtpUploadItem.EnumFtpUploadState): EnumCustomActionStatus? {
            // The four exact states are checked before isError, so any of them maps to its own
            // status even if it also reports an error.
            return when {
                uploadState == FtpUploadItem.EnumFtpUploadState.QUEUED -> ENQUEUE
                uploadState == FtpUploadItem.EnumFtpUploadState.UPLOADING -> START
                uploadState == FtpUploadItem.EnumFtpUploadState.UPLOADED -> END
                uploadState == FtpUploadItem.EnumFtpUploadState.CANCELED -> CANCEL
                uploadState.isError -> ERROR
                else -> {
                    DebugLogger.e("ActionLog status is null.")
                    null
                }
            }
        }
    }
}
