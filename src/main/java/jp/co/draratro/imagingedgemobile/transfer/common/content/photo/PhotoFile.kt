package jp.co.draratro.imagingedgemobile.transfer.common.content.photo

import android.net.Uri
import android.text.TextUtils
import androidx.documentfile.provider.DocumentFile
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAction
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAuthState
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paSignResult
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil
import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumAutoVoiceInsertState
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumVoiceState
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.common.thumbnail.ThumbnailUtil

abstract class PhotoFile {
    companion object {
        private const val DOT = "."

        @JvmStatic
        fun getTakeTimeLongFromUri(uri: Uri): String {
            val emptyTime = ""
            val imageOriginalContentUri = ThumbnailUtil.setRequireOriginal(uri)
            try {
                return ServalApplication.getInstance()
                    .contentResolver.openInputStream(imageOriginalContentUri)?.use { inputStream ->
                        ExifInterface(inputStream).getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL) ?: ""
                    } ?: emptyTime
            } catch (e: Exception) {
                DebugLogger.e("take time error : $e")
            }
            return emptyTime
        }

        @JvmStatic
        fun create(id: Long,
                   uuid: String?,
                   fileName: String,
                   dirName: String,
                   photoUri: String,
                   voiceUri: String,
                   voiceText: String?,
                   isLocalFile: Boolean,
                   isProtected: Boolean,
                   isIEMFile: Boolean,
                   isXperiaFile: Boolean,
                   isCAFile: Boolean,
                   voiceState: EnumVoiceState,
                   autoVoiceInsertState: EnumAutoVoiceInsertState,
                   takenTime: String?,
                   originalPhotoPath: String,
                   originalVoicePath: String,
                   c2paState: EnumC2paAuthState,
                   c2paActions: String): PhotoFile {
            // An empty original path selects ExternalPhotoFile. Only that branch receives photoUri
            // and voiceUri; InternalPhotoFile receives originalPhotoPath and originalVoicePath
            // instead.
            return if (originalPhotoPath.isEmpty()) {
                ExternalPhotoFile(id, uuid, fileName, dirName, photoUri, voiceUri, voiceText, isLocalFile, isProtected,
                    isIEMFile, isXperiaFile, isCAFile, voiceState, autoVoiceInsertState, takenTime, c2paState, c2paActions)
            } else {
                InternalPhotoFile(id, uuid, fileName, dirName, voiceText, isLocalFile, isProtected,
                    isIEMFile, isXperiaFile, isCAFile, voiceState, autoVoiceInsertState, takenTime,
                    originalPhotoPath, originalVoicePath, c2paState, c2paActions)
            }
        }

        @JvmStatic
        fun createForImportHistory(photoPath: String, voicePath: String): PhotoFile {
            return if (photoPath.startsWith("content://")) {
                ExternalPhotoFile(photoPath, voicePath)
            } else {
                InternalPhotoFile(photoPath, voicePath)
            }
        }
    }

    /**
     * Stays -1 when the photo is built through the constructor that takes no id.
     */
    var id: Long = -1
        private set
    var uuid: String = ""
        private set
    var fileName: String = ""
        private set
    /**
     * Holds the directory name as passed in; the dirName getter adds the trailing slash.
     */
    private var mDirName: String = ""
    var relativePath: String = ""
    val documentFile: DocumentFile
    var isLocalFile: Boolean = false
        private set
    var isProtected: Boolean = false
        private set
    var isIEMFile: Boolean = false
        private set
    var isXperiaFile: Boolean = false
        private set
    var isCAFile: Boolean = false
        private set

    /**
     * Rebuilds a photo from stored values. A null uuid becomes "", and a null autoVoiceInsertState
     * is recomputed from the current settings.
     */
    constructor(id: Long,
                uuid: String?,
                fileName: String,
                dirName: String,
                file: DocumentFile,
                voiceUri: String,
                voiceText: String?,
                isLocalFile: Boolean,
                isProtected: Boolean,
                isIEMFile: Boolean,
                isXperiaFile: Boolean,
                isCAFile: Boolean,
                voiceState: EnumVoiceState,
                autoVoiceInsertState: EnumAutoVoiceInsertState?,
                takenTime: String?,
                originalPhotoPath: String,
                originalVoicePath: String,
                c2paState: EnumC2paAuthState,
                c2paActions: String) {
        this.id = id
        this.uuid = uuid ?: ""
        this.fileName = fileName
        mDirName = dirName
        this.documentFile = file
        mVoiceUri = voiceUri
        this.voiceText = voiceText
        this.isLocalFile = isLocalFile
        this.isProtected = isProtected
        this.isIEMFile = isIEMFile
        this.isXperiaFile = isXperiaFile
        this.isCAFile = isCAFile
        this.voiceState = voiceState
        // The fallback reads voiceState and fileName, so both assignments above must come before
        // this line.
        this.autoVoiceInsertState = autoVoiceInsertState ?: registerEnumAutoVoiceInsertState()
        mTakenTime = takenTime
        isSonyRaw = FileUtil.isRawExtension(fileName)
        this.originalPhotoPath = originalPhotoPath
        this.originalVoicePath = originalVoicePath
        this.c2paState = c2paState
        // Adds each EnumC2paAction whose name occurs anywhere in the stored text, which is how the
        // comma-joined form produced by c2paActionsString is read back.
        this.c2paActions.addAll(
            EnumC2paAction.values().filter { c2paAction ->
                c2paActions.contains(c2paAction.name)
            }
        )
    }

    /**
     * Builds a photo from a DocumentFile. The id stays -1, and uuid and the directory name stay
     * empty.
     */
    constructor(file: DocumentFile,
                voicePath: String,
                isLocalFile: Boolean,
                isProtected: Boolean,
                isIEMFile: Boolean,
                isXperiaFile: Boolean,
                isCAFile: Boolean,
                originalPhotoPath: String = "") {
        this.documentFile = file
        mVoiceUri = voicePath
        // A DocumentFile with no name gives an empty fileName, so the extension checks below see
        // no extension.
        this.fileName = file.name ?: ""
        this.isLocalFile = isLocalFile
        this.isProtected = isProtected
        this.isIEMFile = isIEMFile
        this.isCAFile = isCAFile
        this.isXperiaFile = isXperiaFile
        this.originalPhotoPath = originalPhotoPath
        // The starting voice state depends only on whether a voice path was given: "" gives NON,
        // and any other value gives NOT_POST_CONVERT_TASK.
        this.voiceState = if (TextUtils.isEmpty(mVoiceUri))
            EnumVoiceState.NON else EnumVoiceState.NOT_POST_CONVERT_TASK
        this.autoVoiceInsertState = registerEnumAutoVoiceInsertState()
        this.isSonyRaw = FileUtil.isRawExtension(file.name)
    }

    /**
     * Same as the DocumentFile constructor, but it also records a database id after delegating.
     */
    constructor(id: Long,
                file: DocumentFile,
                voicePath: String,
                isLocalFile: Boolean,
                isProtected: Boolean,
                isIEMFile: Boolean,
                isXperiaFile: Boolean,
                isCAFile: Boolean) : this(file, voicePath, isLocalFile, isProtected,
            isIEMFile, isXperiaFile, isCAFile) {
        this.id = id
    }

    var isSonyRaw: Boolean = false
        private set
    var originalPhotoPath: String = ""
    var originalVoicePath: String = ""
    var c2paState: EnumC2paAuthState = EnumC2paAuthState.None
    /**
     * A set, so adding the same action twice keeps a single entry.
     */
    var c2paActions : HashSet<EnumC2paAction> = hashSetOf()
        private set
    /**
     * Remains null until a signing result is assigned from outside.
     */
    var c2paSignResult: EnumC2paSignResult? = null

    override fun toString(): String {
        return ("$fileName (Local: $isLocalFile, Protected: $isProtected" +
                ", IEMFile: $isIEMFile" +
                ", Raw: $isSonyRaw" +
                ", Internal: $isInternalFile" +
                ", Voice: $hasVoiceFile)")
    }

    /**
     * Cuts at the last dot only: "a.b.ARW" gives "a.b", and a name with no dot, such as "README",
     * comes back unchanged.
     */
    val fileNameWithoutExtension: String
        get() = fileName.substringBeforeLast(DOT)

    /**
     * Makes the name safe to join with a file name: "DCIM" gives "DCIM/", "DCIM/" stays as it is,
     * and an empty name stays empty rather than becoming "/".
     */
    val dirName: String
        get() {
            if (mDirName.isEmpty()) {
                return ""
            }
            return if (mDirName.endsWith("/")) mDirName else "$mDirName/"
        }

    val isJpeg: Boolean
        get() = FileUtil.isJpegExtension(fileName)

    /**
     * Same EXIF read as getTakeTimeLongFromUri, but from a filesystem path. A null or unreadable
     * path throws inside the try and yields "".
     */
    fun getTakeTimeLongFromPath(path: String?): String {
        try {
            // The return inside use closes the stream before leaving the function.
            Files.newInputStream(Paths.get(path)).use { inputStream ->
                return ExifInterface(inputStream).getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL) ?: ""
            }
        } catch (e: Exception) {
            DebugLogger.e("take time error : $e")
        }
        return ""
    }

    abstract val isInternalFile: Boolean
    abstract val hasVoiceFile: Boolean
    abstract val modelName: String?
    abstract val lensModel: String?

    abstract val photoFileUri: String
    abstract val photoFileSize: Long
    abstract val voiceFileUri: String?
    var mVoiceUri: String = ""
    abstract val voiceFileSize: Long
    abstract val takenTimeString: String

    abstract fun copyPhotoFileTo(dstFile: File): Boolean
    abstract fun copyVoiceTo(dstFile: File): Boolean
    /**
     * Builds a new path on every read, as tempCacheDirPath + "c2pa/<millis>/" + fileName, so two
     * reads can differ. The directory is not created here.
     */
    val tmpFile: File
        get() {
            val tmpCacheDirPath = FilePathUtil.tempCacheDirPath
            // Assumes tempCacheDirPath ends with a separator, because "c2pa" is appended to it
            // directly.
            val cacheDirWithTimeStamp = "${tmpCacheDirPath}c2pa/${System.currentTimeMillis()}"
            return File(cacheDirWithTimeStamp, fileName)
        }
    abstract val file: File
    abstract val filePath: String
    abstract val voiceFilePath: String

    /**
     * Empty when the subclass reports no voice file; otherwise the voice name is derived from the
     * photo's file name.
     */
    val voiceFileName: String
        get() {
            if (!hasVoiceFile) {
                return ""
            }
            return FileUtil.replacePhotoNameToVoiceName(fileName)
        }

    var voiceState: EnumVoiceState = EnumVoiceState.NON

    var autoVoiceInsertState: EnumAutoVoiceInsertState = EnumAutoVoiceInsertState.NOT_TARGET
        private set

    var voiceText : String? = null

    /**
     * Left for subclasses to use when building takenTimeString.
     */
    protected var mTakenTime: String? = null

    fun setVoiceFile(voiceFileName: String) {
        mVoiceUri = voiceFileName.removePrefix("file://")
    }

    fun updateVoiceState(newState: EnumVoiceState) {
        voiceState = newState
    }

    fun updateAutoVoiceInsertState(newState: EnumAutoVoiceInsertState) {
        DebugLogger.d("old state: $autoVoiceInsertState, new state: $newState")
        autoVoiceInsertState = newState
    }

    /**
     * With auto insertion enabled, the state moves back to NEED_INSERT unless it is
     * NEED_INSERT_ALREADY_EDITED, which is kept. With the setting disabled, the state always
     * becomes NOT_TARGET.
     */
    fun resetAutoVoiceInsertState() {
        if (ServalPreferenceUtil.isAutoVoiceTextInsert()) {
            if (autoVoiceInsertState != EnumAutoVoiceInsertState.NEED_INSERT_ALREADY_EDITED) {
                autoVoiceInsertState = EnumAutoVoiceInsertState.NEED_INSERT
            }
        } else {
            autoVoiceInsertState = EnumAutoVoiceInsertState.NOT_TARGET
        }
        DebugLogger.d("new state: $autoVoiceInsertState")
    }

    /**
     * Records the outcome of an insertion attempt. SUCCESS or FAILURE is set only when the setting
     * is on and the state was not NEED_INSERT_ALREADY_EDITED; every other case ends in
     * NOT_TARGET_AFTER_INSERT, whatever isSuccess is.
     */
    fun setAutoVoiceInsertResult(isSuccess: Boolean) {
        if (ServalPreferenceUtil.isAutoVoiceTextInsert()) {
            if (autoVoiceInsertState != EnumAutoVoiceInsertState.NEED_INSERT_ALREADY_EDITED) {
                autoVoiceInsertState = if (isSuccess) {
                    EnumAutoVoiceInsertState.SUCCESS
                } else {
                    EnumAutoVoiceInsertState.FAILURE
                }
            } else {
                autoVoiceInsertState = EnumAutoVoiceInsertState.NOT_TARGET_AFTER_INSERT
            }
        } else {
            autoVoiceInsertState = EnumAutoVoiceInsertState.NOT_TARGET_AFTER_INSERT
        }
        DebugLogger.d("isSuccess: $isSuccess, new state: $autoVoiceInsertState")
    }

    /**
     * Computes the starting state. The checks run in order (setting off, then no voice, then a raw
     * extension), and any match returns NOT_TARGET. For example, a raw file with voice and the
     * setting on is NOT_TARGET, while a JPEG in the same situation is NEED_INSERT.
     */
    private fun registerEnumAutoVoiceInsertState(): EnumAutoVoiceInsertState {
        if (!ServalPreferenceUtil.isAutoVoiceTextInsert()) {
            // ※自動音声テキスト化設定が無効の場合
            return EnumAutoVoiceInsertState.NOT_TARGET
        }
        if (EnumVoiceState.NON == voiceState) {
            // ※音声がない場合
            return EnumAutoVoiceInsertState.NOT_TARGET
        }
        if (FileUtil.isRawExtension(fileName)) {
            // ※Rawファイルの場合
            return EnumAutoVoiceInsertState.NOT_TARGET
        }

        return EnumAutoVoiceInsertState.NEED_INSERT
    }

    /**
     * Comma-separated names with no spaces. Because the backing store is a HashSet, the order of
     * the names is not fixed, and an empty set gives "".
     */
    val c2paActionsString: String
        get() = c2paActions.map { it.name }.joinToString( separator = "," )

    /**
     * Adding an action that is already present leaves the set unchanged.
     */
    fun addC2paAction(action: EnumC2paAction) {
        c2paActions.add(action)
    }
}
