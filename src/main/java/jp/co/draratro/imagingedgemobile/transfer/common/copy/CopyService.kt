/*
 * Copies photos, plus any attached voice memos, from a USB-connected source into local photo and
 * audio folders, one queued item at a time, then registers each copy and hands it to the camera
 * import sequence. onCreate resets the shared progress state in ServalApplication and listens for
 * USB detach. onHandleIntent drains CopyItemUtil's queue on the service worker thread. The
 * mIsStoppedRequested flag is raised by the detach receiver or by a size mismatch and checked
 * between steps. Progress is reported through local broadcasts, notifications and action logs sent
 * on IO coroutines, and most failures delete partial copies and drop the remaining queue.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.copy

import android.app.IntentService
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbManager
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast

import androidx.documentfile.provider.DocumentFile
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import java.io.File

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.c2pa.C2paUtil
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil
import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.StorageUtil
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.ImportingFilePathInfo
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.ImportingPhotoFileFactory
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.common.thumbnail.ThumbnailUtil
import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.ImportFromCameraSequencer
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.EnumCustomActionFileType
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.EnumCustomActionStatus
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.importaction.ActionImport
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.importaction.EnumC2paStatus
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.importaction.EnumImportErrorDescription
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.importaction.EnumMethod

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CopyService: IntentService("CopyService") {

    /**
     * Raised by the USB-detach receiver or by checkCopiedFile and read on the worker thread only
     * at the loop head and after each copy. A stop therefore takes effect only at those
     * checkpoints, never in the middle of a copy.
     */
    private var mIsStoppedRequested: Boolean = false


    /**
     * Registered for ACTION_USB_DEVICE_DETACHED in onCreate. Any intent with a non-empty action
     * shows the toast and raises the stop flag.
     */
    private val mBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            DebugLogger.d()
            if (TextUtils.isEmpty(intent.action)) {
                return
            }
            DebugLogger.d("Stop requested!")
            showUsbDisconnectToast()
            mIsStoppedRequested = true
        }
    }

    init {
        DebugLogger.d()
    }

    /**
     * Runs once per service instance before any intent is handled. It clears the current item and
     * the copied list so the new run's progress starts from zero, and removes stale low-storage
     * and completion notifications.
     */
    override fun onCreate() {
        super.onCreate()
        DebugLogger.d()
        ServalApplication.getInstance().registerReceiver(mBroadcastReceiver,
            IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED))
        ServalApplication.getInstance().setCurrentCopyingItem(null)
        ServalApplication.getInstance().copiedItemList.clear()
        CopyNotificationUtil.dismissLowStorageNotification()
        CopyNotificationUtil.dismissCopyCompleteNotification()
        notifyStarted()
    }

    /**
     * The intent's contents are ignored; all work comes from the shared queue. An empty queue
     * returns without showing the completion notification.
     */
    override fun onHandleIntent(intent: Intent?) {
        DebugLogger.d()
        if (!CopyItemUtil.hasQueue()) {
            DebugLogger.d("queue is empty")
            return
        }

        // The loop ends when the stop flag is set or when pollFromQueue returns null.
        while (!mIsStoppedRequested) {
            val item = CopyItemUtil.pollFromQueue() ?: break
            ServalApplication.getInstance().setCurrentCopyingItem(item)
            val photoFile = PhotoFileObserver.getInstance().getPhotoFile(item.id)
            // An id the observer no longer knows is skipped silently: no log is sent and the item
            // is not added to copiedItemList.
            if (photoFile == null) {
                DebugLogger.w("photoFile is null")
                continue
            }

            sendActionStartLog(item)
            // A rejected item is logged as an error but still added to copiedItemList, so progress
            // counts advance past it.
            if (!canCopy(photoFile)) {
                DebugLogger.w("invalid file!")
                sendActionErrorLog(item, EnumImportErrorDescription.UNKNOWN)
                ServalApplication.getInstance().setCurrentCopyingItem(null)
                ServalApplication.getInstance().copiedItemList.add(item)
                continue
            }

            // Low storage aborts the whole run. The queue and copied list are cleared, the user is
            // notified, and the early return skips the completion notification.
            if (StorageUtil.isLowStorage()) {
                DebugLogger.w("is low storage")
                sendActionErrorLog(item, EnumImportErrorDescription.STORAGE_FULL)
                CopyNotificationUtil.showLowStorageNotification()
                notifyLowStorage()
                ServalApplication.getInstance().setCurrentCopyingItem(null)
                CopyItemUtil.clearQueue()
                ServalApplication.getInstance().copiedItemList.clear()
                return
            }

            val dirName = photoFile.dirName
            val fileName = photoFile.fileName
            DebugLogger.d("Dir name = $dirName file name = $fileName")

            // The voice file is copied before the photo. A missing or failed voice copy yields
            // null, and the photo is still copied without voice info.
            val voicePathInfo = photoFile.voiceFilePath?.takeIf { it.isNotEmpty() }?.let { voiceFilePath ->
                copyVoiceFileToLocalFolder(voiceFilePath, dirName, fileName)
            }

            val documentFile = photoFile.documentFile
            // A null result means the copy failed. deleteCopiedFile removes any partial output,
            // and the rest of the queue is dropped.
            val photoPathInfo = copyToLocalFolder(documentFile, dirName, fileName)
            if (photoPathInfo == null) {
                deleteCopiedFile(dirName, fileName)
                ServalApplication.getInstance().setCurrentCopyingItem(null)
                CopyItemUtil.clearQueue()
                ServalApplication.getInstance().copiedItemList.clear()
                return
            }
            // An invalid ARW size discards only this item. The queue is not cleared, but the
            // return still ends this onHandleIntent call.
            if (FileUtil.isInvalidArwSize(photoPathInfo.filePath)) {
                deleteCopiedFile(dirName, fileName)
                ServalApplication.getInstance().setCurrentCopyingItem(null)
                return
            }
            // This check may raise mIsStoppedRequested on a size mismatch; the check below then
            // discards the copy.
            checkCopiedFile(documentFile, photoPathInfo)

            // The stop flag is checked again after copying, so a detach or size mismatch during
            // the copy deletes this item's output and abandons the rest of the queue.
            if (mIsStoppedRequested) {
                deleteCopiedFile(dirName, fileName)
                ServalApplication.getInstance().setCurrentCopyingItem(null)
                CopyItemUtil.clearQueue()
                ServalApplication.getInstance().copiedItemList.clear()
                return
            }

            sendActionEndLog(item, photoPathInfo, voicePathInfo)

            // Keeps the source item's id, so the observer entry, the sequencer call and the
            // FILE_COPIED broadcast all refer to the same id.
            val importingPhotoFile =
                ImportingPhotoFileFactory.createForMscImporting(photoFile.id, photoPathInfo, voicePathInfo, photoFile.isProtected)

            // Preview images are saved before the file is registered and before the import
            // sequence starts for it.
            ThumbnailUtil.savePreviewImages(importingPhotoFile)
            registerPhoto(importingPhotoFile)
            DebugLogger.d("CopyPhoto id is : " + photoFile.id)
            ImportFromCameraSequencer.getInstance().execute(importingPhotoFile.id)
            ServalApplication.getInstance().setCurrentCopyingItem(null)
            ServalApplication.getInstance().copiedItemList.add(item)
            notifyFileCopied(item.id)

            // When the queue looks empty, the thread pauses for SERVICE_TERMINATION_WAIT (1 ms).
            // Any item queued during that pause is picked up by the next poll instead of being
            // left for a new service start.
            if (!CopyItemUtil.hasQueue()) {
                try {
                    Thread.sleep(SERVICE_TERMINATION_WAIT)
                } catch (e: InterruptedException) {
                    DebugLogger.w(e.toString())
                }
            }
        }
        // The completion notification appears only when the loop ended without a stop request and
        // storage is not low.
        if (!mIsStoppedRequested && !StorageUtil.isLowStorage()) {
            CopyNotificationUtil.showCopyCompleteNotification()
        }
    }

    /**
     * Runs on a fresh IO coroutine scope, so logging never blocks copying and is not tied to the
     * service's lifetime. It re-reads the photo by id. An unrecognised photo type skips both START
     * logs; an unrecognised voice type skips only the voice log.
     */
    private fun sendActionStartLog(item: CopyItem) {
        CoroutineScope(Dispatchers.IO).launch {
            val photoFile = PhotoFileObserver.getInstance().getPhotoFile(item.id)
            val fileType1 = EnumCustomActionFileType.getEnum(photoFile.fileName) ?: return@launch
            ActionImport().sendLog(EnumCustomActionStatus.START, item.actionId, EnumMethod.MTP_USB, fileType1, null, null, null, null, null) //send photo file start action log
            if (photoFile.hasVoiceFile) {
                val fileType2 = EnumCustomActionFileType.getEnum(photoFile.voiceFileName) ?: return@launch
                ActionImport().sendLog(EnumCustomActionStatus.START, item.actionId, EnumMethod.MTP_USB, fileType2, null, null, null, null, null) //send voice file start action log
            }
        }
    }

    /**
     * END logs use the copied local paths. The C2PA status is looked up only for file types whose
     * hasC2paStatus is true, and is null otherwise.
     */
    private fun sendActionEndLog(item: CopyItem, photoPathInfo: ImportingFilePathInfo, voicePathInfo: ImportingFilePathInfo?) {
        CoroutineScope(Dispatchers.IO).launch {
            val actionId = item.actionId
            val fileType = EnumCustomActionFileType.getEnum(photoPathInfo.filePath) ?: return@launch
            val fileSize = FileUtil.getFileSizeFromPath(photoPathInfo.filePath)
            val modelName = photoPathInfo.modelName
            val lensModel = photoPathInfo.lensModel
            val c2paStatus = fileType.hasC2paStatus.takeIf { it }?.let {
                val c2paAuthState = C2paUtil.getAuthState(photoPathInfo.filePath)
                EnumC2paStatus.getEnum(c2paAuthState)
            }
            ActionImport().sendLog(EnumCustomActionStatus.END, actionId, EnumMethod.MTP_USB, fileType, fileSize, modelName, lensModel, c2paStatus, null)

            // The voice END log is sent only when the voice copy produced a non-empty path.
            voicePathInfo?.takeIf { !it.filePath.isNullOrEmpty() }?.let { pathInfo ->
                val voiceFileType = EnumCustomActionFileType.getEnum(pathInfo.filePath) ?: return@launch
                val voiceFileSize = FileUtil.getFileSizeFromPath(pathInfo.filePath)
                ActionImport().sendLog(EnumCustomActionStatus.END, actionId, EnumMethod.MTP_USB, voiceFileType, voiceFileSize, null, null, null, null)
            }
        }
    }
    /**
     * ERROR log sizes are read from the source URIs, because a local copy may not exist at this
     * point.
     */
    private fun sendActionErrorLog(item: CopyItem, errorDescription: EnumImportErrorDescription) {
        CoroutineScope(Dispatchers.IO).launch {
            val photoFile = PhotoFileObserver.getInstance().getPhotoFile(item.id)
            val fileType1 = EnumCustomActionFileType.getEnum(photoFile.fileName) ?: return@launch
            val fileSize1 = FileUtil.getFileSizeFromUri(photoFile.documentFile.uri)
            ActionImport().sendLog(EnumCustomActionStatus.ERROR, item.actionId, EnumMethod.MTP_USB, fileType1, fileSize1, null, null, null, errorDescription) // send photo file error action log
            if (photoFile.hasVoiceFile) {
                val fileType2 = EnumCustomActionFileType.getEnum(photoFile.voiceFileName) ?: return@launch
                val fileSize2 = FileUtil.getFileSizeFromUri(Uri.parse(photoFile.voiceFilePath))
                ActionImport().sendLog(EnumCustomActionStatus.ERROR, item.actionId, EnumMethod.MTP_USB, fileType2, fileSize2, null, null, null, errorDescription) // send audio file error action log
            }
        }
    }
    private fun registerPhoto(aPhotoFile: PhotoFile) {
        PhotoFileObserver.getInstance().addOrUpdateFile(aPhotoFile)
    }

    /**
     * A null file or a file already local is not copied.
     */
    private fun canCopy(file: PhotoFile?): Boolean {
        return file != null
                && !file.isLocalFile
    }

    /**
     * The destination is built by plain concatenation of currentPhotoDirPath, dirName and
     * fileName, with no separator inserted, so any needed slashes must already be in the parts. An
     * existing file at that path is deleted from disk and also passed to MediaStoreUtil.delete
     * before copying.
     */
    private fun copyToLocalFolder(file: DocumentFile, dirName: String, fileName: String): ImportingFilePathInfo? {
        DebugLogger.d("DocumentFile: ${file.name}")
        DebugLogger.d("dirName: $dirName")
        DebugLogger.d("fileName: $fileName")

        val destFile = FilePathUtil.currentPhotoDirPath + dirName + fileName
        DebugLogger.d(destFile)

        val dest = File(destFile)
        if (dest.exists()) {
            DebugLogger.w("file exists!")
            dest.delete()
            MediaStoreUtil.delete(destFile)
        }

        return ImportingFilePathInfo.copyUri(file.uri, dest)
    }

    /**
     * For JPEG photos the memo goes under currentAudioDirPath; for any other photo type it goes
     * under currentRawAudioPath. The file name is derived from the photo name, not the source
     * voice path. Unlike the photo copy, an existing file is only deleted from disk.
     */
    private fun copyVoiceFileToLocalFolder(voiceFile: String, dirName: String, fileName: String): ImportingFilePathInfo? {
        DebugLogger.d("voiceFile: $voiceFile")
        DebugLogger.d("dirName: $dirName")
        DebugLogger.d("fileName: $fileName")

        val destFile = if(FileUtil.isJpegExtension(fileName)){
            FilePathUtil.currentAudioDirPath + dirName + FileUtil.replacePhotoNameToVoiceName(fileName)
        }else{
            FilePathUtil.currentRawAudioPath + dirName + FileUtil.replacePhotoNameToVoiceName(fileName)
        }

        DebugLogger.d(destFile)

        val dest = File(destFile)
        if (dest.exists()) {
            DebugLogger.w("file exists!")
            dest.delete()
        }
        return ImportingFilePathInfo.copyUri(Uri.parse(voiceFile), dest)
    }

    /**
     * A size of 0 on either side is treated as unknown and the check passes. Otherwise the sizes
     * must match exactly: for example, a 24000000-byte source with a 23500000-byte copy raises the
     * stop flag.
     */
    private fun checkCopiedFile(file: DocumentFile, photoPathInfo: ImportingFilePathInfo) {
        val srcFileSize = file.length()
        val dstFileSize = FileUtil.getFileSizeFromUri(photoPathInfo.uri)
        if (srcFileSize == 0L || dstFileSize == 0L) {
            DebugLogger.w("can not get size...")
            return
        }

        if (srcFileSize != dstFileSize) {
            DebugLogger.w("different file size...")
            mIsStoppedRequested = true
            return
        }

        DebugLogger.d("copied successfully.")
    }

    /**
     * All three possible destinations are deleted, because callers do not track whether a voice
     * memo went to the JPEG or the RAW audio folder.
     */
    private fun deleteCopiedFile(dirName: String, fileName: String) {
        MediaStoreUtil.delete(
            FilePathUtil.currentPhotoDirPath + dirName + fileName
        )

        MediaStoreUtil.delete(
            FilePathUtil.currentAudioDirPath + dirName + FileUtil.replacePhotoNameToVoiceName(fileName)
        )

        MediaStoreUtil.delete(
            FilePathUtil.currentRawAudioPath + dirName + FileUtil.replacePhotoNameToVoiceName(fileName)
        )
    }

    /**
     * Any exception thrown by close is logged rather than propagated.
     */
    private fun close(autoCloseable: AutoCloseable) {
        try {
            autoCloseable.close()
        } catch (e: Exception) {
            DebugLogger.w(e.toString())
        }
    }

    /**
     * Uses the application context, because the toast is triggered from the broadcast receiver
     * rather than a UI component.
     */
    private fun showUsbDisconnectToast() {
        Toast.makeText(
            ServalApplication.getInstance(),
            R.string.str_common_error_disconnect_usb,
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Clears the persisted low-storage error flag before announcing a new run to local listeners.
     */
    private fun notifyStarted() {
        ServalPreferenceUtil.setLowStorageErrorVisibility(false)
        val intent = Intent("COPY_SERVICE_EVENT_STARTED")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * The extra carries the photo id, so listeners can locate the newly registered entry.
     */
    private fun notifyFileCopied(photoFileId: Long) {
        val intent = Intent("COPY_SERVICE_EVENT_FILE_COPIED").apply {
            putExtra("COPY_SERVICE_EVENT_FILE_COPIED_EXTRA_ID", photoFileId)
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * Persists the low-storage flag in preferences as well as broadcasting it, so the state
     * remains readable after the broadcast has been delivered.
     */
    private fun notifyLowStorage() {
        ServalPreferenceUtil.setLowStorageErrorVisibility(true)
        val intent = Intent("COPY_SERVICE_EVENT_LOW_STORAGE")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * Unregisters the receiver from the same application context it was registered on in onCreate;
     * the two calls must stay paired.
     */
    override fun onDestroy() {
        super.onDestroy()
        DebugLogger.d()
        ServalApplication.getInstance().unregisterReceiver(mBroadcastReceiver)
    }

    companion object {
        /**
         * Pause length in milliseconds, used by Thread.sleep when the queue looks empty.
         */
        private const val SERVICE_TERMINATION_WAIT = 1L
    }

}
