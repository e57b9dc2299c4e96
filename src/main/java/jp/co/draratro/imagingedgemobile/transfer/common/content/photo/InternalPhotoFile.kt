/*
 * Represents a photo kept in internal storage, where the photo and its voice memo are located only
 * by the paths originalPhotoPath and originalVoicePath. The size, model, lens and taken-time
 * properties are all read from those paths on demand, and both URI properties stay empty. The
 * two-argument constructor is for files being imported. The long constructor restores an entry
 * from stored fields.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.content.photo

import java.io.File

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAuthState
import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumAutoVoiceInsertState
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumVoiceState

/**
 * InternalStorageの場合の画像ファイルインスタンス
 */
open class InternalPhotoFile : PhotoFile {

    override val isInternalFile = true

    constructor(
        photoPath: String,
        voicePath: String
    ) : super(FileUtil.createDocumentFile(photoPath), voicePath, true, false, false, false, false, photoPath) {
        // The getters below read originalVoicePath rather than the voicePath given to super.
        // Without this line, hasVoiceFile would be false and voiceFilePath would be empty.
        originalVoicePath = voicePath
    }

    /**
     * An empty fileName falls back to the name in originalPhotoFilePath, e.g. "/x/100MSDCF/DSC1.JPG"
     * gives "DSC1.JPG".
     */
    constructor(
        id: Long = -1L,
        uuid: String? = null,
        fileName: String = "",
        dirName: String = "",
        voiceText: String? = null,
        isLocal: Boolean = false,
        isProtected: Boolean = false,
        isIEM: Boolean = false,
        isXperia: Boolean = false,
        isCA: Boolean = false,
        voiceState: EnumVoiceState = EnumVoiceState.NON,
        autoVoiceInsertState: EnumAutoVoiceInsertState? = null,
        takenTime: String? = null,
        originalPhotoFilePath: String = "",
        originalVoiceFilePath: String = "",
        authState: EnumC2paAuthState = EnumC2paAuthState.None,
        c2paActions: String = ""
    ) : super(
        id, uuid,
        // ファイル名が空の場合は元の画像パスから取得する
        fileName.ifEmpty { File(originalPhotoFilePath).name },
        dirName,
        FileUtil.createDocumentFile(originalPhotoFilePath),
        "",
        voiceText,
        isLocal, isProtected,
        isIEM,
        isXperia,
        isCA,
        voiceState,
        autoVoiceInsertState,
        takenTime,
        originalPhotoFilePath,
        originalVoiceFilePath,
        authState,
        c2paActions
    ) {
        // Stored as "dirName/fileName", e.g. "100MSDCF/DSC1.JPG" for dirName "100MSDCF" and
        // fileName "DSC1.JPG".
        relativePath = "$dirName/$fileName"
    }

    override val hasVoiceFile: Boolean
        get() = originalVoicePath.isNotEmpty()

    override val file: File
        get() {
            // A non-local file is only logged. The File for originalPhotoPath is still returned.
            if (!isLocalFile) {
                DebugLogger.e("invalid file")
            }
            return File(originalPhotoPath)
        }

    override val filePath: String
        get() = originalPhotoPath

    override val voiceFilePath: String
        get() = originalVoicePath

    override val modelName: String?
        get() = FileUtil.getModelNameFromFilePath(originalPhotoPath)

    override val lensModel: String?
        get() = FileUtil.getLensModelFromFilePath(originalPhotoPath)

    override val photoFileSize: Long
        get() = FileUtil.getFileSizeFromPath(originalPhotoPath)

    override val voiceFileSize: Long
        get() {
            // Returns 0 without touching the file system when there is no voice path.
            return if (originalVoicePath.isEmpty()) {
                0
            } else {
                FileUtil.getFileSizeFromPath(originalVoicePath)
            }
        }

    override val photoFileUri: String
        get() = ""

    override val voiceFileUri: String
        get() = ""

    override val takenTimeString: String
        get() {
            // The first call reads the taken time from the photo at originalPhotoPath and caches
            // it in mTakenTime. Later calls return the cached value.
            if (mTakenTime != null) {
                return mTakenTime!!
            }

            val takenTime = getTakeTimeLongFromPath(originalPhotoPath)
            mTakenTime = takenTime

            return takenTime
        }

    override fun copyVoiceTo(dstFile: File): Boolean {
        // Returns false without copying when no voice path is set.
        if (!hasVoiceFile) {
            return false
        }

        val srcFile = File(originalVoicePath)

        // output先のディレクトリが存在しない場合作成しておく
        dstFile.parent?.let { FileUtil.createDir(it) }

        // The copy result is returned as is. On false the destination may exist or not, depending
        // on FileUtil.copyFile.
        val result = FileUtil.copyFile(srcFile, dstFile)
        if (!result) {
            DebugLogger.d("copyVoice failed. original: $originalVoicePath , dst: ${dstFile.absolutePath}")
        }

        return result
    }

    override fun copyPhotoFileTo(dstFile: File): Boolean {
        // This method does not create dstFile's parent directory, unlike copyVoiceTo. It copies
        // from file, which logs an error if the entry is not local.
        val result = FileUtil.copyFile(file, dstFile)
        if (!result) {
            DebugLogger.d("copyFile failed. original: ${file.absolutePath}, dst: ${dstFile.absolutePath}")
        }

        return result
    }
}
