/*
 * Moves saved photos, with their voice files, to the storage set in FilePathUtil.contentStorage,
 * or writes IPTC data into files already there, while running as a foreground service that shows
 * progress. startMigration in the companion builds the list of candidate files and starts the
 * service only if that list is not empty. onStartCommand puts the service in the foreground, and
 * onCreate launches migrateContents on the main dispatcher, then stops the service when it
 * returns. migrateContents posts every state to the shared mMigrationState LiveData, which other
 * code can read through state. mStateObserver turns those states into a progress notification, or
 * removes it.
 */
package jp.co.draratro.imagingedgemobile.transfer.feature.photoMigration

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import java.nio.BufferOverflowException
import java.util.UUID

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.BuildImage
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil
import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.StorageUtil
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.EnumContentStorage
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.ExternalPhotoFile
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.ImportingFilePathInfo
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.ImportingPhotoFileFactory
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcDataDAO
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcUtilsWrapper
import jp.co.draratro.imagingedgemobile.transfer.common.notification.EnumNotificationId
import jp.co.draratro.imagingedgemobile.transfer.common.notification.NotificationUtil
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.FtpServerUtil
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.importaction.ActionImportFolderMigrationUtil
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.importaction.EnumImportErrorDescription
import jp.co.draratro.imagingedgemobile.transfer.startup.StartUpActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

/**
 * Foreground service that exists only for one migration run and returns no binder.
 */
class PhotoMigrationService : Service() {

    /**
     * Runs on the main thread for each posted state. Completed and LowStorage both remove the
     * notification, and Migrating replaces it with a progress/total notification under the same id
     * that startForeground used.
     */
    private val mStateObserver = Observer<PhotoMigrationState> { state ->
        when (state) {
            is PhotoMigrationState.Completed -> {
                DebugLogger.d("Completed: ${state.succeedCount}/${state.failedCount}")
                NotificationUtil.dismiss(EnumNotificationId.PHOTO_MIGRATION)
            }

            is PhotoMigrationState.LowStorage -> {
                DebugLogger.d("LowStorage")
                NotificationUtil.dismiss(EnumNotificationId.PHOTO_MIGRATION)
            }

            is PhotoMigrationState.Migrating -> {
                DebugLogger.d("Migrating: ${state.progress}/${state.total}")
                // The request code is the notification id's ordinal, and FLAG_CANCEL_CURRENT
                // replaces any earlier intent under that code. FLAG_IMMUTABLE is added from
                // Android S, where a mutability flag is required.
                val pendingIntent = PendingIntent.getActivity(
                    this,
                    EnumNotificationId.PHOTO_MIGRATION.ordinal,
                    Intent(this, StartUpActivity::class.java),
                    if (BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.S)) {
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
                    } else {
                        PendingIntent.FLAG_CANCEL_CURRENT
                    }
                )

                val notification = NotificationUtil.createBuilder(
                    null,
                    "${getString(R.string.str_image_save_folder_move)}\n${getString(R.string.str_common_move_count, state.progress, state.total)}",
                    true
                )
                    .setContentIntent(pendingIntent)
                    .build()
                    .apply {
                        // Set after build so the user cannot swipe the notification away while
                        // files are still moving.
                        flags = Notification.FLAG_NO_CLEAR
                    }
                NotificationUtil.show(EnumNotificationId.PHOTO_MIGRATION, notification)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        DebugLogger.d()
        // observeForever is not tied to a lifecycle, so it has to be removed in onDestroy. Any
        // value the LiveData already holds, possibly from an earlier run, is delivered as soon as
        // the observer is registered.
        mMigrationState.observeForever(mStateObserver)

        // This scope belongs to nothing that gets cancelled. stopSelf runs only after
        // migrateContents returns, whether the run ended empty, completed or low on storage.
        CoroutineScope(Dispatchers.Main).launch {
            migrateContents()
            stopSelf()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        DebugLogger.d()
        val notification = NotificationUtil.createBuilder(
            null,
            getString(R.string.str_image_save_folder_move),
            true
        ).build()
        // Must happen soon after startForegroundService in startMigration. START_STICKY asks the
        // system to recreate the service if it is killed, and a new onCreate then starts migrating
        // again from a freshly built file list.
        startForeground(EnumNotificationId.PHOTO_MIGRATION.ordinal, notification)
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        DebugLogger.d()
        // Pairs with observeForever in onCreate.
        mMigrationState.removeObserver(mStateObserver)
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    private suspend fun migrateContents() {
        val migrateContentStorage = FilePathUtil.contentStorage
        DebugLogger.d("migration target storage: $migrateContentStorage")

        val photoFilesForMigration = getPhotoFilesForMigration()
        DebugLogger.d("photoFiles size: ${photoFilesForMigration.size}")
        // An empty list still posts Completed with its default counts, so watchers of state see
        // the run end.
        if (photoFilesForMigration.isEmpty()) {
            mMigrationState.postValue(PhotoMigrationState.Completed())
            return
        }

        var succeedCount = 0
        var progress = 0
        val total = photoFilesForMigration.size
        mMigrationState.postValue(PhotoMigrationState.Migrating(progress, total))

        for (photoFile in photoFilesForMigration) {
            // Lets other main-thread work run between files, and acts as a cancellation point for
            // the coroutine.
            yield()
            // A new UUID ties together the start, error and end action logs of one file.
            val actionLogUUID = UUID.randomUUID().toString()
            sendActionLogStart(actionLogUUID, photoFile, migrateContentStorage)

            // Space is checked before each file. On a shortage, an error log is sent and
            // LowStorage is posted, and the run stops with no Completed state. Files not yet
            // handled stay where they are.
            val canCopy = getCanCopy(photoFile)
            if (!canCopy) {
                sendActionLogError(
                    actionLogUUID,
                    photoFile,
                    migrateContentStorage,
                    EnumImportErrorDescription.STORAGE_FULL
                )
                mMigrationState.postValue(PhotoMigrationState.LowStorage)
                return
            }

            withContext(Dispatchers.IO) {
                // Internal files, and every file when the target is not external storage, are
                // copied. Files already on external storage are only given IPTC data. Example:
                // with an external target, an external JPEG with C2PA actions goes to
                // writeIptcIfNeeded.
                if (photoFile.isInternalFile || migrateContentStorage != EnumContentStorage.EXTERNAL_STORAGE) {
                    if (migratePhotoFile(actionLogUUID, photoFile, migrateContentStorage)) {
                        // withContext waits for the IO work to finish, so the counters change for
                        // one file at a time, in order.
                        succeedCount += 1
                    }
                } else {
                    if (writeIptcIfNeeded(photoFile)) {
                        succeedCount += 1
                    }
                }
            }

            progress += 1
            mMigrationState.postValue(PhotoMigrationState.Migrating(progress, total))
        }
        // The failed count is total minus successes. For example, 10 files with 7 successes posts
        // Completed(7, 3).
        mMigrationState.postValue(PhotoMigrationState.Completed(succeedCount, photoFilesForMigration.size - succeedCount))
        DebugLogger.d("Migration completed")
    }

    /**
     * The photo and voice sizes are added together, so a 20 MB photo with a 1 MB voice file is
     * checked as 21 MB. A true result from isLowStorageAddFileSize means the file cannot be
     * copied.
     */
    private fun getCanCopy(photoFile: PhotoFile): Boolean {
        // 保存先の残容量確認
        val isLimitedStorage = StorageUtil.isLowStorageAddFileSize(photoFile.photoFileSize + photoFile.voiceFileSize)
        if (isLimitedStorage) {
            return false
        }
        return true
    }

    /**
     * IPTCデータが必要であれば書き込む。
     * @param photoFile 画像ファイル
     * @return 書き込みが不要、または書き込みに成功した場合はtrue、失敗した場合はfalse
     */
    internal fun writeIptcIfNeeded(photoFile: PhotoFile): Boolean {
        // Only JPEGs with C2PA actions need IPTC data. The record is fetched again by id from
        // PhotoFileObserver, and its uuid is used as the key for IptcDataDAO. A missing record or
        // missing data returns false.
        DebugLogger.d("writeIptcIfNeeded: $photoFile")
        if (photoFile.isJpeg && photoFile.c2paActions.isNotEmpty()) {
            val photoFileForIptc = PhotoFileObserver.getInstance().getPhotoFile(photoFile.id)
            if (photoFileForIptc == null) {
                DebugLogger.e("Failed to get photo file: $photoFile")
                return false
            }
            val iptcData = IptcDataDAO.getIptcData(photoFileForIptc.uuid)
            if (iptcData == null) {
                DebugLogger.e("Failed to get IPTC data: $photoFileForIptc")
                return false
            }

            // A BufferOverflowException, logged as the XMP size being exceeded, is caught and
            // reaches the final return false. The caller counts the file as failed, and the loop
            // goes on.
            try {
                val isSuccessful = IptcUtilsWrapper.writeIptc(iptcData, photoFileForIptc).also {
                    if (!it) {
                        DebugLogger.d("Failed to write IPTC data: $photoFileForIptc")
                    }
                }
                return isSuccessful
            } catch (e: BufferOverflowException) {
                DebugLogger.e("Failed to write IPTC data: $photoFileForIptc, xmp size exceeded.", e)
            }
        } else {
            DebugLogger.d("No need to write IPTC data: $photoFile")
            return true
        }
        return false
    }

    /**
     * 画像ファイルを移行先のストレージにコピーする。
     */
    internal fun migratePhotoFile(actionLogUUID: String, photoFile: PhotoFile, targetStorage: EnumContentStorage): Boolean {
        // Steps run in this order: copy the photo, copy the voice file, update the record, write
        // IPTC, delete the sources, then update the import history. A failure before the record
        // update returns false, and the sources are not deleted.
        DebugLogger.d("migratePhotoFile: $photoFile")

        // 写真
        val photoFilePathInfo = ImportingFilePathInfo.copyPhotoFile(photoFile)
        if (photoFilePathInfo == null) {
            DebugLogger.e("Failed to copy photo file: $photoFile")
            sendActionLogError(actionLogUUID, photoFile, targetStorage, EnumImportErrorDescription.UNKNOWN)
            // When the photo copy fails, the source file is passed to deleteSelectedPhotos before
            // returning false.
            PhotoFileObserver.getInstance().deleteSelectedPhotos(listOf(photoFile))
            return false
        }

        // 音声
        val voiceFilePathInfo = if (photoFile.hasVoiceFile) {
            DebugLogger.d("migrate voice file: ${photoFile.voiceFilePath}")
            ImportingFilePathInfo.copyVoiceFile(photoFile)
                ?: run {
                    DebugLogger.e("Failed to copy voice file: ${photoFile.voiceFilePath}")
                    sendActionLogError(actionLogUUID, photoFile, targetStorage, EnumImportErrorDescription.UNKNOWN)
                    // The photo copy already made is removed first, so the failed voice copy does
                    // not leave a stray photo at the target.
                    FileUtil.deleteFile(photoFilePathInfo.filePath)
                    PhotoFileObserver.getInstance().deleteSelectedPhotos(listOf(photoFile))
                    return false
                }
        } else {
            null
        }

        // 移行後のPhotoFileで更新
        val migratedPhotoFile = ImportingPhotoFileFactory.createForStorageChange(photoFilePathInfo, voiceFilePathInfo, photoFile)
        DebugLogger.d("migratedPhotoFile: $migratedPhotoFile")
        // If the record update fails, an error log is sent and false is returned before the
        // sources are deleted, and no end log is sent.
        if (!PhotoFileObserver.getInstance().updatePhotoFile(migratedPhotoFile)) {
            DebugLogger.e("Failed to update photo file: $migratedPhotoFile")
            sendActionLogError(actionLogUUID, photoFile, targetStorage, EnumImportErrorDescription.UNKNOWN)
            return false
        }
        // IPTCデータの書き込み
        val writeIptcSuccessful = if (targetStorage == EnumContentStorage.EXTERNAL_STORAGE) {
            writeIptcIfNeeded(photoFile)
        } else {
            // 内部ストレージへの移行ではIPTCの書き込みは行わず、成功扱いとする
            DebugLogger.e("Failed to write IPTC data: $photoFile")
            true
        }

        // 移行元削除
        FileUtil.deleteFile(photoFile.filePath)
        if (photoFile.hasVoiceFile) {
            FileUtil.deleteFile(photoFile.voiceFilePath)
        }

        // ImportHistoryを更新
        val lastPhotoPath = if (photoFile.isInternalFile) {
            photoFile.originalPhotoPath
        } else {
            photoFile.photoFileUri
        }
        FtpServerUtil.updateImportHistory(lastPhotoPath, photoFilePathInfo, voiceFilePathInfo)

        // The end log describes the migrated file, while the start and error logs describe the
        // source.
        sendActionLogEnd(actionLogUUID, migratedPhotoFile, targetStorage)
        return writeIptcSuccessful
    }

    /**
     * This helper and the two below wrap the same UUID, file and target in an
     * ActionImportMigrationItem. Only the util method called differs.
     */
    private fun sendActionLogStart(actionLogUUID: String, photoFile: PhotoFile, targetStorage: EnumContentStorage) {
        ActionImportFolderMigrationUtil.sendActionStart(
            ActionImportFolderMigrationUtil.ActionImportMigrationItem(
                actionLogUUID,
                photoFile,
                targetStorage
            )
        )
    }

    private fun sendActionLogError(actionLogUUID: String, photoFile: PhotoFile, targetStorage: EnumContentStorage, errorDescription: EnumImportErrorDescription) {
        ActionImportFolderMigrationUtil.sendActionError(
            ActionImportFolderMigrationUtil.ActionImportMigrationItem(actionLogUUID, photoFile, targetStorage),
            errorDescription
        )
    }

    private fun sendActionLogEnd(actionLogUUID: String, photoFile: PhotoFile, targetStorage: EnumContentStorage) {
        ActionImportFolderMigrationUtil.sendActionEnd(
            ActionImportFolderMigrationUtil.ActionImportMigrationItem(actionLogUUID, photoFile, targetStorage)
        )
    }

    companion object {
        /**
         * Kept in the companion so the value outlives any one service and startMigration can post
         * to it before the service exists. Only this class posts to it.
         */
        private val mMigrationState = MutableLiveData<PhotoMigrationState>()
        val state: LiveData<PhotoMigrationState> = mMigrationState

        /**
         * With an external target, the list holds internal files to copy plus external files with
         * C2PA actions that may need IPTC data. With an internal target, it holds every
         * ExternalPhotoFile.
         */
        private fun getPhotoFilesForMigration(targetStorage: EnumContentStorage = FilePathUtil.contentStorage): List<PhotoFile> {
            val results = when (targetStorage) {
                EnumContentStorage.EXTERNAL_STORAGE -> {
                    PhotoFileObserver.getInstance().getAllPhotoFiles(true).filter {
                        it.isInternalFile || it.c2paActions.isNotEmpty()
                    }
                }
                EnumContentStorage.INTERNAL_STORAGE -> {
                    PhotoFileObserver.getInstance().getAllPhotoFiles(true).filterIsInstance<ExternalPhotoFile>()
                }
            }
            return results
        }

        /**
         * 設定の保存場所変更のリクエストを受け付け
         */
        fun startMigration() {
            DebugLogger.d()
            // The service builds the same list again in migrateContents. Checking it here avoids
            // starting a foreground service with nothing to do, and posts Completed directly
            // instead.
            if (getPhotoFilesForMigration().isEmpty()) {
                DebugLogger.d("No photo files for migration")
                mMigrationState.postValue(PhotoMigrationState.Completed())
                return
            }
            val application = ServalApplication.getInstance()
            // Uses the application context, so it can be called from anywhere. If the service is
            // already running, it gets another onStartCommand without a new onCreate, so no second
            // migration loop starts.
            application.startForegroundService(
                Intent(
                    application,
                    PhotoMigrationService::class.java
                )
            )
        }
    }
}
