/*
 * Sends Import action-log records for photos moved during folder migration, one at each stage:
 * Start, End or Error. Each call takes an ActionImportMigrationItem, derives the method from the
 * target storage and the file type from the photo's name, and then sends one record for the photo.
 * If the photo has a voice file, it sends a second record under the same actionLogUUID, so the two
 * records can be linked.
 */
package jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.importaction

import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.EnumContentStorage
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.EnumCustomActionFileType
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.EnumCustomActionStatus

object ActionImportFolderMigrationUtil {
    /**
     * EXTERNAL_STORAGE maps to MIGRATION_DCIM, and every other storage maps to MIGRATION_APP.
     */
    private fun getMethod(targetStorage: EnumContentStorage): EnumMethod {
        return if (targetStorage == EnumContentStorage.EXTERNAL_STORAGE) {
            EnumMethod.MIGRATION_DCIM
        } else {
            EnumMethod.MIGRATION_APP
        }
    }

    fun sendActionStart(item: ActionImportMigrationItem) {
        val status = EnumCustomActionStatus.START

        val actionLogUUID = item.actionLogUUID
        val method = getMethod(item.targetStorage)
        // If the photo's extension is not recognised, the function returns before logging the
        // photo or its voice file.
        val type = EnumCustomActionFileType.getEnum(item.photoFile.fileName) ?: return

        ActionImport().sendLog(status, actionLogUUID, method, type)
        if (item.photoFile.hasVoiceFile) {
            // If the voice file's extension is not recognised, only this second record is skipped;
            // the photo record has already been sent.
            val type = EnumCustomActionFileType.getEnum(item.photoFile.voiceFileName) ?: return
            ActionImport().sendLog(status, actionLogUUID, method, type)
        }
    }

    fun sendActionEnd(item: ActionImportMigrationItem) {
        val actionLogUUID = item.actionLogUUID
        val method = getMethod(item.targetStorage)
        val type = EnumCustomActionFileType.getEnum(item.photoFile.fileName) ?: return

        // The End record is the only one that carries the model, lens and C2PA status, which are
        // read from the PhotoFile.
        val size = item.photoFile.photoFileSize
        val modelName = item.photoFile.modelName
        val lensModel = item.photoFile.lensModel
        // The stored C2PA state is converted into the enum whose c2paStatus string goes into the
        // log.
        val c2paStatus = EnumC2paStatus.getEnum(item.photoFile.c2paState)
        ActionImport().sendLog(
            EnumCustomActionStatus.END,
            actionLogUUID,
            method,
            type,
            size,
            modelName,
            lensModel,
            c2paStatus
        )

        if (item.photoFile.hasVoiceFile) {
            val type = EnumCustomActionFileType.getEnum(item.photoFile.voiceFileName) ?: return
            val voiceSize = item.photoFile.voiceFileSize
            // The voice record sends only its own size, with no model, lens or C2PA values.
            ActionImport().sendLog(EnumCustomActionStatus.END, actionLogUUID, method, type, voiceSize)
        }
    }

    fun sendActionError(item: ActionImportMigrationItem, errorDescription: EnumImportErrorDescription) {
        val actionLogUUID = item.actionLogUUID
        val method = getMethod(item.targetStorage)
        val type = EnumCustomActionFileType.getEnum(item.photoFile.fileName) ?: return
        // The error size is read from the document file's length rather than from photoFileSize.
        // Because the status is ERROR, it is recorded only if the migration method is not FTP.
        val size = item.photoFile.documentFile.length()
        ActionImport().sendLog(
            EnumCustomActionStatus.ERROR,
            actionLogUUID,
            method,
            type,
            size,
            errorDescription = errorDescription
        )

        // The voice file is logged with the same error description as the photo.
        if (item.photoFile.hasVoiceFile) {
            val type = EnumCustomActionFileType.getEnum(item.photoFile.voiceFileName) ?: return
            val voiceSize = item.photoFile.voiceFileSize
            ActionImport().sendLog(
                EnumCustomActionStatus.ERROR,
                actionLogUUID,
                method,
                type,
                voiceSize,
                errorDescription = errorDescription
            )
        }
    }

    /**
     * The item holds a photo, its migration target and the UUID shared by every record logged for
     * it. The fields are mutable, so a change between the Start and End calls is reflected in
     * later records.
     */
    class ActionImportMigrationItem(
        var actionLogUUID: String,
        var photoFile: PhotoFile,
        var targetStorage: EnumContentStorage,
    )
}
