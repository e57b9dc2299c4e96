/*
 * Supplies the file-handling steps that AbstractFtpServerCallbackTask relies on for FTP imports.
 * These steps move a received file to a local destination derived from a uuid, create that
 * destination's parent directory, open a stream over the file, and wrap it with an optional voice
 * file as a PhotoFile. A file can be reached either through a content URI or through a plain path.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver

import android.text.TextUtils
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.ImportingFilePathInfo
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.ImportingPhotoFileFactory
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile
import jp.co.draratro.imagingedgemobile.transfer.common.thumbnail.ThumbnailUtil

/**
 * Ftp server FtpServerCallbackTask
 */
class FtpServerCallbackTask: AbstractFtpServerCallbackTask() {

    override fun moveFileToLocal(filePathInfo: ImportingFilePathInfo, uuid: String): ImportingFilePathInfo? {
        val filePath: String? = filePathInfo.filePath
        // isEmpty treats both null and "" as missing, so either one ends the move with null.
        if (TextUtils.isEmpty(filePath)) {
            DebugLogger.e("filePath is null")
            return null
        }
        // The isEmpty check above already ruled out null, so the non-null assertion cannot fail
        // here.
        val srcFile = File(filePath!!)

        // create destination file path
        val dstFile = createDestFile(filePath, uuid) ?: run {
            DebugLogger.e("dstFile is null")
            return null
        }

        // The result of moveFile is returned unchanged, so a failed move surfaces to the caller as
        // whatever moveFile returns.
        return ImportingFilePathInfo.moveFile(srcFile, dstFile)
    }

    override fun createDestDir(dstFile: File): Boolean {
        val parentFile = dstFile.parentFile
        // This check must come first because File.mkdirs returns false when the directory already
        // exists, which would report an existing folder as a failure.
        if (parentFile != null && parentFile.exists()) {
            return true
        }
        // A dstFile with no parent, such as a bare file name, returns false. Otherwise the result
        // is whether mkdirs created the whole parent chain.
        return if (dstFile.parentFile != null) {
            dstFile.parentFile?.mkdirs() ?: false
        } else {
            false
        }
    }

    override fun getFileInputStream(filePathInfo: ImportingFilePathInfo): InputStream? {
        // Content URI: read the original file through the content resolver
        val uri = filePathInfo.uri
        if (uri != null) {
            // A URI takes precedence over filePath. openInputStream may return null, which is why
            // this method's result is nullable.
            return ServalApplication.getInstance().contentResolver.openInputStream(ThumbnailUtil.setRequireOriginal(uri))
        }

        // Otherwise read from the file path
        return FileInputStream(filePathInfo.filePath)
    }

    override fun createPhotoFile(
        photoFilePathInfo: ImportingFilePathInfo,
        voiceFilePathInfo: ImportingFilePathInfo?
    ): PhotoFile {
        // voiceFilePathInfo may be null when the photo has no accompanying voice memo file.
        return ImportingPhotoFileFactory.createForFtpImporting(photoFilePathInfo,
            voiceFilePathInfo)
    }
}
