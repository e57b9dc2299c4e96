/*
 * Wraps the path, and optionally the MediaStore Uri, of an imported file, and provides static
 * helpers that copy or move photo and voice files into the current import folders. Each helper
 * branches on EnumContentStorage. For EXTERNAL_STORAGE the destination is a MediaStore entry that
 * the content resolver fills. For INTERNAL_STORAGE it is a plain File copy. A helper returns a new
 * ImportingFilePathInfo only when the copy succeeded and null otherwise, and the EXIF getters
 * follow the same storage setting.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.content.photo

import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Paths
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil
import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.copy.MediaStoreUtil
import jp.co.draratro.imagingedgemobile.transfer.common.thumbnail.ThumbnailUtil
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.EnumWirelessType

/**
 * For EXTERNAL_STORAGE, uri must be set, because the EXIF getters read through it and return null
 * when it is absent.
 */
class ImportingFilePathInfo(var filePath: String, var uri: Uri? = null) {
    var wirelessType: EnumWirelessType? = null
    var actionLogUuid = ""
    /**
     * Built anew on each access, so it follows any later change to filePath.
     */
    val file: File
        get() = File(filePath)
    /**
     * Opens and parses the file on every access; gives null when the tag is absent or reading
     * fails.
     */
    val modelName: String?
        get() = when (FilePathUtil.contentStorage) {
            EnumContentStorage.EXTERNAL_STORAGE -> getExifValueFromUri(ExifInterface.TAG_MODEL)
            EnumContentStorage.INTERNAL_STORAGE -> getExifValueFromPath(ExifInterface.TAG_MODEL)
        }

    val lensModel: String?
        get() = when (FilePathUtil.contentStorage) {
            EnumContentStorage.EXTERNAL_STORAGE -> getExifValueFromUri(ExifInterface.TAG_LENS_MODEL)
            EnumContentStorage.INTERNAL_STORAGE -> getExifValueFromPath(ExifInterface.TAG_LENS_MODEL)
        }

    override fun toString(): String {
        val builder = StringBuilder("FilePath: ")
        builder.append(filePath).append("\u00a5nUri: ").append(uri)
        return builder.toString()
    }

    /**
     * Reads through the Uri returned by ThumbnailUtil.setRequireOriginal rather than uri itself.
     * Gives null when uri is null, the resolver yields no stream, or any exception is thrown,
     * which is logged.
     */
    private fun getExifValueFromUri(attributeName: String): String? {
        uri ?: return null
        val requireOriginalUri = ThumbnailUtil.setRequireOriginal(uri ?: return null)
        try {
            ServalApplication.getInstance().contentResolver.openInputStream(requireOriginalUri)?.use { input ->
                return ExifInterface(input).getAttribute(attributeName)
            }
        } catch (e: Exception) {
            DebugLogger.e("take $attributeName error : $e")
        }
        return null
    }

    /**
     * Reads directly from filePath; a missing file or unreadable EXIF is logged and yields null.
     */
    private fun getExifValueFromPath(attributeName: String): String? {
        try {
            Files.newInputStream(Paths.get(filePath)).use { input ->
                return ExifInterface(input).getAttribute(attributeName)
            }
        } catch (e: Exception) {
            DebugLogger.e("take $attributeName error : $e")
        }
        return null
    }

    companion object {
        /**
         * Returns true only when the bytes transferred equal srcFile.length(), so a 5,000,000-byte
         * file must report exactly 5,000,000. A short single transferTo is not retried. A null
         * descriptor or an I/O exception leaves the result false.
         */
        private fun copyFileToUri(srcFile: File, dstUri: Uri): Boolean {
            var result = false
            try {
                FileInputStream(srcFile).channel.use { srcChannel ->
                    ServalApplication.getInstance().contentResolver.openFileDescriptor(
                        dstUri,
                        "w"
                    )
                        ?.use { dstDescriptor ->
                            FileOutputStream(dstDescriptor.fileDescriptor).channel.use { dstChannel ->
                                val size = srcChannel.transferTo(
                                    0,
                                    srcFile.length(),
                                    dstChannel
                                )
                                DebugLogger.d("transfer size : " + size + ", srcFile size is : " + srcFile.length())
                                if (size == srcFile.length()) {
                                    result = true
                                }
                            }
                        }
                }
            } catch (e: FileNotFoundException) {
                DebugLogger.e("FileNotFoundException detected. srcFile: $srcFile, dstFile: $dstUri")
            } catch (e: IOException) {
                DebugLogger.e("IOException detected. e: $e")
            }
            return result
        }

        /**
         * Gives null when srcFile is missing or the copy fails. The default storage is read from
         * FilePathUtil at each call.
         */
        private fun copyFile(
            srcFile: File,
            dstFile: File,
            contentStorage: EnumContentStorage = FilePathUtil.contentStorage
        ): ImportingFilePathInfo? {
            var info: ImportingFilePathInfo? = null

            if (!srcFile.exists()) {
                return info
            }

            when (contentStorage) {
                EnumContentStorage.EXTERNAL_STORAGE -> {
                    // The new MediaStore row is released with setIsPending(false) only after a
                    // complete copy; otherwise it is removed via MediaStoreUtil.delete using the
                    // destination path.
                    val uri = MediaStoreUtil.insert(dstFile.absolutePath, true)

                    uri?.let { uri ->
                        if (copyFileToUri(srcFile, uri)) {
                            MediaStoreUtil.setIsPending(uri, false)
                            info = ImportingFilePathInfo(dstFile.absolutePath, uri)
                        } else {
                            MediaStoreUtil.delete(dstFile.absolutePath)
                        }
                    }

                    // Also reached when insert returns null, so insert and copy failures share
                    // this log.
                    if (info == null) DebugLogger.e("dstFile create failed. dstFile: $dstFile")
                }

                EnumContentStorage.INTERNAL_STORAGE -> {
                    if (srcFile.exists()) {
                        // Overwrites an existing dstFile; copyTo throws on I/O errors, and nothing
                        // here catches them.
                        srcFile.copyTo(dstFile, overwrite = true).let {
                            if (it.exists()) {
                                info = ImportingFilePathInfo(dstFile.absolutePath)
                                DebugLogger.d("copy size : " + dstFile.length() + ", srcFile size is : " + srcFile.length())
                            }
                        }
                    }
                }
            }
            return info
        }

        /**
         * srcFile is deleted only after copyFile returned non-null, and the result describes the
         * copy.
         */
        fun moveFile(
            srcFile: File,
            dstFile: File,
            contentStorage: EnumContentStorage = FilePathUtil.contentStorage
        ): ImportingFilePathInfo? {
            val copyFile = copyFile(srcFile, dstFile, contentStorage)

            return copyFile?.also {
                srcFile.delete()
            }
        }

        /**
         * For EXTERNAL_STORAGE, the Uri from copyFileFromPublicToPublic becomes the info's uri.
         * For INTERNAL_STORAGE, a true result gives an info without a uri; all other outcomes give
         * null.
         */
        @JvmStatic
        fun copyUri(
            srcUri: Uri,
            dstFile: File,
            contentStorage: EnumContentStorage = FilePathUtil.contentStorage
        ): ImportingFilePathInfo? {
            return when (contentStorage) {
                EnumContentStorage.EXTERNAL_STORAGE -> FileUtil.copyFileFromPublicToPublic(srcUri, dstFile)?.let {
                    ImportingFilePathInfo(dstFile.absolutePath, it)
                }

                EnumContentStorage.INTERNAL_STORAGE -> {
                    if (FileUtil.copyFileFromPublicToLocal(srcUri, dstFile)) {
                        ImportingFilePathInfo(dstFile.absolutePath)
                    } else {
                        null
                    }
                }
            }
        }

        /**
         * dirName and fileName are joined with no separator added, so the child path is exactly
         * their concatenation. Internal files copy from photoFile.file, others from their
         * DocumentFile Uri.
         */
        fun copyPhotoFile(photoFile: PhotoFile): ImportingFilePathInfo? = File(
            FilePathUtil.currentPhotoDirPath,
            photoFile.dirName + photoFile.fileName
        ).let {
            if (photoFile.isInternalFile) {
                copyFile(photoFile.file, it)
            } else {
                copyUri(photoFile.documentFile.uri, it)
            }
        }

        /**
         * Sony RAW voice files go under currentRawAudioPath, all others under currentAudioDirPath.
         */
        fun copyVoiceFile(photoFile: PhotoFile): ImportingFilePathInfo? = when {
            photoFile.isSonyRaw -> FilePathUtil.currentRawAudioPath
            else -> FilePathUtil.currentAudioDirPath
        }.let {
            File(it, photoFile.dirName + photoFile.voiceFileName).let {
                if (photoFile.isInternalFile) {
                    // For internal files voiceFilePath is a filesystem path; otherwise it is
                    // parsed as a Uri string.
                    copyFile(File(photoFile.voiceFilePath), it)
                } else {
                    copyUri(Uri.parse(photoFile.voiceFilePath), it)
                }
            }
        }
    }
}
