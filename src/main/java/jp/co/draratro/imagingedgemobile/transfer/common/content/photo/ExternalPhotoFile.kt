/*
 * Represents a photo that lives outside the app's private storage and is reached through a
 * DocumentFile URI, with an optional voice memo reached through the string URI mVoiceUri. Each
 * constructor passes its data to the PhotoFile base and then sets relativePath in one of three
 * ways: from segments of a decoded file URI, from the current identifier plus the parent folder
 * name, or from the given path or the directory and name. Most metadata (model, lens, sizes) is
 * read again through FileUtil from the document URI on each access, while taken time is cached in
 * mTakenTime after its first read. The copy methods write the photo or voice to a File through
 * FileUtil and report success as a Boolean.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.content.photo

import android.content.ContentResolver
import android.net.Uri

import androidx.core.net.toUri
import androidx.documentfile.provider.DocumentFile

import java.io.File

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAuthState
import jp.co.draratro.imagingedgemobile.transfer.common.ApplicationConst
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil
import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumAutoVoiceInsertState
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumVoiceState
import jp.co.draratro.imagingedgemobile.transfer.common.copy.MediaStoreUtil

open class ExternalPhotoFile : PhotoFile {
    override val isInternalFile = false

    constructor(
        file: DocumentFile, voicePath: String, isLocalFile: Boolean,
        isProtected: Boolean, isIEMFile: Boolean, isXperiaFile: Boolean, isCAFile: Boolean
    ) : super(
        file,
        voicePath,
        isLocalFile,
        isProtected,
        isIEMFile,
        isXperiaFile,
        isCAFile,
    ) {
        // Example with a file URI ending in "DCIM/100MSDCF/a.jpg": the third-from-last segment
        // "DCIM" is skipped, the second-from-last appends "100MSDCF/", and the file name is
        // appended last.
        val filePath = Uri.decode(file.uri.toString())
        if (filePath.startsWith("file")) {
            val decodedDocumentUri = Uri.decode(file.uri.toString())
            var pathList = decodedDocumentUri.split("/")
            // getOrNull returns null when the path has fewer than three segments, so a negative
            // index never throws.
            pathList.getOrNull(pathList.size - 3)?.let {
                if (it.isNotEmpty() && !it.isDcimFolderOrTakeOneFolder()) {
                    // Plain assignment replaces whatever relativePath held before, and the maker
                    // folder and name are then appended to it.
                    relativePath = it + "/" // root position
                }
            }
            pathList.getOrNull(pathList.size - 2)?.let {
                if (it.isNotEmpty() && !it.isDcimFolderOrTakeOneFolder()) {
                    relativePath += it + "/" // maker folder
                }
            }
        } else {
            // root position
            val currentIdentifier = ServalApplication.getInstance().currentIdentifier ?: ""
            if (currentIdentifier.isNotEmpty()) {
                relativePath = "$currentIdentifier/"
            }
            // maker folder
            val parentFile = file.parentFile
            // When parentFile is null, only the identifier and the file name make up the path.
            if (parentFile != null) {
                val makerFolder = parentFile.name
                if (!makerFolder.isNullOrEmpty()) {
                    relativePath += "$makerFolder/"
                }
            }
        }
        relativePath += file.name
    }

    /**
     * Builds a local photo with every device flag set to false; relativePath is not set here and
     * keeps the base value.
     */
    constructor(photoPath: String, voicePath: String) :
            super(
                FileUtil.createDocumentFile(photoPath),
                voicePath,
                isLocalFile = true,
                false,
                false,
                false,
                false
            )

    /**
     * The document is built from photoPath, but an empty fileName is replaced by the name of the
     * document at photoUri. relativePath is photoPath with externalPhotoDirPath stripped, and it
     * stays whole if that prefix is absent.
     */
    constructor(
        photoPath: String,
        id: Long = -1,
        uuid: String? = null,
        fileName: String = "",
        dirName: String = "",
        photoUri: String = "",
        voiceUri: String = "",
        voiceText: String? = null,
        isLocalFile: Boolean = false,
        isProtected: Boolean = false,
        isIEMFile: Boolean = false,
        isXperiaFile: Boolean = false,
        isCAFile: Boolean = false,
        voiceState: EnumVoiceState = EnumVoiceState.NON,
        autoVoiceInsertState: EnumAutoVoiceInsertState? = null,
        takenTime: String? = null,
        c2paState: EnumC2paAuthState = EnumC2paAuthState.None
    ) : super(
        id, uuid,
        if (fileName.isEmpty()) FileUtil.createDocumentFile(photoUri).name ?: "" else fileName,
        dirName,
        FileUtil.createDocumentFile(photoPath),
        voiceUri, voiceText,
        isLocalFile, isProtected, isIEMFile, isXperiaFile, isCAFile,
        voiceState, autoVoiceInsertState, takenTime, "", "", c2paState, ""
    ) {
        relativePath = photoPath.removePrefix(FilePathUtil.externalPhotoDirPath)
    }

    /**
     * The document comes from photoUri, and relativePath joins the raw dirName and fileName
     * arguments, so dirName "A" and fileName "b.jpg" give "A/b.jpg".
     */
    constructor(
        id: Long = -1,
        uuid: String? = null,
        fileName: String = "",
        dirName: String = "",
        photoUri: String = "",
        voiceUri: String = "",
        voiceText: String? = null,
        isLocalFile: Boolean = false,
        isProtected: Boolean = false,
        isIEMFile: Boolean = false,
        isXperiaFile: Boolean = false,
        isCAFile: Boolean = false,
        voiceState: EnumVoiceState = EnumVoiceState.NON,
        autoVoiceInsertState: EnumAutoVoiceInsertState = EnumAutoVoiceInsertState.NOT_TARGET,
        takenTime: String? = null,
        c2paState: EnumC2paAuthState = EnumC2paAuthState.None,
        c2paActions: String = ""
    ) : super(
        id, uuid,
        if (fileName.isEmpty()) FileUtil.createDocumentFile(photoUri).name ?: "" else fileName,
        dirName,
        FileUtil.createDocumentFile(photoUri),
        voiceUri, voiceText,
        isLocalFile, isProtected, isIEMFile, isXperiaFile, isCAFile,
        voiceState, autoVoiceInsertState, takenTime, "", "", c2paState, c2paActions
    ) {
        relativePath = "$dirName/$fileName"
    }

    override val hasVoiceFile: Boolean
        get() = mVoiceUri.isNotEmpty()

    override val file: File get() {
        // A non-local file is only logged; a File is still built from the URI path, and that path
        // is empty when the URI has none.
        if (!isLocalFile) {
            DebugLogger.e("invalid file")
        }
        return File(documentFile.uri.path ?: "")
    }

    override val filePath: String get() {
        return if (ContentResolver.SCHEME_CONTENT == documentFile.uri.scheme) {
            // Content URIs are resolved through MediaStoreUtil, and the !! throws
            // NullPointerException if no path is found.
            MediaStoreUtil.getFilePathFromUri(documentFile.uri)!!
        } else {
            documentFile.uri.path ?: ""
        }
    }

    override val voiceFilePath: String
        get() = mVoiceUri

    override val modelName get() = FileUtil.getModelNameFromUri(documentFile.uri)

    override val lensModel: String? get() = FileUtil.getLensModelFromUri(documentFile.uri)

    override val photoFileSize get() =
        FileUtil.getFileSizeFromUri(documentFile.uri)

    override val voiceFileSize get() =
        if (hasVoiceFile) FileUtil.getFileSizeFromUri(mVoiceUri.toUri()) else 0L

    override val photoFileUri: String get() {
        // Local files report the percent-decoded URI, while others keep the encoded form.
        return if (isLocalFile) {
            Uri.decode(documentFile.uri.toString())
        } else {
            documentFile.uri.toString()
        }
    }

    override val voiceFileUri: String get() {
        return if (isLocalFile) {
            Uri.decode(mVoiceUri)
        } else {
            mVoiceUri
        }
    }

    override val takenTimeString: String get() {
        // The first access reads the time from the document URI and stores it in mTakenTime, so
        // later accesses skip the lookup.
        return mTakenTime ?: run {
            PhotoFile.getTakeTimeLongFromUri(documentFile.uri).also {
                mTakenTime = it
            }
        }
    }

    override fun copyVoiceTo(dstFile: File): Boolean {
        if (!hasVoiceFile) {
            return false
        }

        // A null result from the public-to-public copy means failure; any non-null value counts as
        // success.
        val result = FileUtil.copyFileFromPublicToPublic(mVoiceUri.toUri(), dstFile)
        if (result == null) {
            DebugLogger.d("copyVoice failed. original: $mVoiceUri , dst: ${dstFile.absolutePath}")
        }
        return result != null
    }

    override fun copyPhotoFileTo(dstFile: File): Boolean {
        // The copy helper already returns a Boolean, which is logged on failure and passed
        // through.
        val result = FileUtil.copyFileFromPublicToLocal(documentFile.uri, dstFile)
        if (!result) {
            DebugLogger.d("copyPhotoFile failed. original: ${documentFile.uri} , dst: ${dstFile.absolutePath}")
        }
        return result
    }

    companion object {
        /**
         * Names of folders that are left out of relativePath when it is built from file URI
         * segments.
         */
        private fun String.isDcimFolderOrTakeOneFolder(): Boolean {
            return when (this) {
                "DCIM", "Transfer & Tagging add-on", ApplicationConst.APP_UUID -> true
                else -> false
            }
        }
    }
}
