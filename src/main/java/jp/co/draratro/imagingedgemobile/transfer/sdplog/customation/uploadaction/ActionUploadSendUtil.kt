/*
 * Turns an FTP upload item into upload action logs: one for the photo and one for its voice memo
 * when there is one. sendActionUploadLog works on a new IO coroutine, so it returns at once and
 * logs go out later. It silently drops the item when the protocol is null or the upload state has
 * no log status. Both helpers share the same status, protocol, log id and error description.
 */
package jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.uploadaction

import android.text.TextUtils

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver
import jp.co.draratro.imagingedgemobile.transfer.common.upload.FtpUploadItem
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpProtocol
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.EnumCustomActionFileType
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.EnumCustomActionStatus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ActionUploadSendUtil {
    fun sendActionUploadLog(item: FtpUploadItem, protocol: EnumFtpProtocol?) {
        // No reference to this scope or job is kept, so nothing here can cancel the work or wait
        // for it.
        CoroutineScope(Dispatchers.IO).launch {
            if (null == protocol) {
                DebugLogger.d("protocol is null.")
                return@launch
            }
            val uploadEnum = EnumCustomActionStatus.getUploadEnum(item.uploadState)
            if (null == uploadEnum) {
                DebugLogger.d("status is null.")
                return@launch
            }
            // The description is looked up only for an ERROR status; any other status leaves it
            // null, so no error key is written.
            val errorDescription = if (uploadEnum == EnumCustomActionStatus.ERROR) {
                EnumUploadErrorDescription.getEnum(item.uploadState)
            } else {
                null
            }
            // The photo is logged before the voice memo. Each helper decides on its own, so both,
            // one or neither log may go out.
            sendActionPhotoLog(uploadEnum, protocol, item, errorDescription)
            sendActionWavLog(uploadEnum, protocol, item, errorDescription)
        }
    }

    private fun sendActionPhotoLog(
        status: EnumCustomActionStatus,
        protocol: EnumFtpProtocol,
        item: FtpUploadItem,
        errorDescription: EnumUploadErrorDescription?
    ) {
        if (TextUtils.isEmpty(item.photoFileName)) {
            return
        }

        // A name that EnumCustomActionFileType cannot classify ends the photo log without sending.
        val type = EnumCustomActionFileType.getEnum(item.photoFileName) ?: return
        // A fresh ActionUpload is used per log because sendLog writes the fields into the object
        // itself.
        val sender = ActionUpload()
        sender.sendLog(
            status = status,
            id = item.actionLogId,
            protocol = protocol,
            fileType = type,
            fileSize = item.actionLogPhotoFileSize,
            resize = item.isActionLogResizeRequested,
            c2paSign = item.actionLogC2paSign,
            c2psTimestamp = item.isActionLogC2paTimestamp,
            errorDescription = errorDescription
        )
    }

    private fun sendActionWavLog(
        status: EnumCustomActionStatus,
        protocol: EnumFtpProtocol,
        item: FtpUploadItem,
        errorDescription: EnumUploadErrorDescription?
    ) {
        // The voice log is sent only when the stored file has a voice file and the item asked to
        // send the voice memo.
        val file = PhotoFileObserver.getInstance().getPhotoFile(item.photoFileId)
        if (!file.hasVoiceFile || !item.isSendVoiceMemo) {
            return
        }

        val type = EnumCustomActionFileType.getEnum(item.voiceFileName) ?: return
        val sender = ActionUpload()
        // The voice log reports resize as false, leaves both C2PA keys out and takes its size from
        // the WAV size field.
        sender.sendLog(
            status = status,
            id = item.actionLogId,
            protocol = protocol,
            fileType = type,
            fileSize = item.actionLogWAVFileSize,
            resize = false,
            c2paSign = null,
            c2psTimestamp = null,
            errorDescription = errorDescription
        )
    }
}
