/*
 * Builds the app's file-system paths: photo and audio roots (a shared DCIM/Music subtree keyed by
 * APP_UUID, or the internal filesDir), plus cache, share and import folders. It also maps an
 * absolute file path to its storage volume name and volume-relative folder. contentStorage is
 * shared state read from preferences, defaults to external storage, and is written back on every
 * assignment. The current* getters read contentStorage on each access, so changing it redirects
 * later calls. Only getLocalImageDir, getLocalAudioDir and tempCacheDirPath create folders.
 */
package jp.co.draratro.imagingedgemobile.transfer.common

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import java.io.File
import java.util.Locale
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.EnumContentStorage
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil
import kotlin.jvm.JvmStatic

/**
 * ファイルパスのクラス.
 */
object FilePathUtil {
    /**
     * Initialized once, when the object is first used; the setter updates memory first and then
     * the saved preference.
     */
    @JvmStatic
    var contentStorage: EnumContentStorage = ServalPreferenceUtil.getContentStorage()
        ?: EnumContentStorage.EXTERNAL_STORAGE
        set(value) {
            field = value
            ServalPreferenceUtil.setContentStorage(value)
        }

    /**
     * The !! throws NullPointerException if the selected storage has no photo path.
     */
    @JvmStatic
    val currentPhotoDirPath: String
        get() = contentStorage.photoDirPath!!

    @JvmStatic
    val currentAudioDirPath: String
        get() = contentStorage.audioDirPath

    @JvmStatic
    val currentRawAudioPath: String
        get() = contentStorage.rawAudioPath!!

    /**
     * アプリのルートディレクトリのパス（写真用、外部ストレージ）
     */
    @JvmStatic
    val externalPhotoDirPath: String
        get() = "${dcimDirPath}Transfer & Tagging add-on${File.separator}${ApplicationConst.APP_UUID}${File.separator}"

    /**
     * アプリのルートディレクトリのパス（写真用、内部ストレージ）
     */
    @JvmStatic
    val internalPhotoDirPath: String
        get() = ServalApplication.getInstance().filesDir.resolve("photo")
            .absolutePath + File.separator

    /**
     * アプリのルートディレクトリのパス（音声用、外部ストレージ）
     */
    @JvmStatic
    val externalAudioDirPath: String
        get() = "${musicDirPath}Transfer & Tagging add-on${File.separator}${ApplicationConst.APP_UUID}${File.separator}"

    /**
     * アプリのルートディレクトリのパス（音声用、内部ストレージ）
     */
    @JvmStatic
    val internalAudioDirPath: String
        get() = ServalApplication.getInstance().filesDir.resolve("audio")
            .absolutePath + File.separator

    /**
     * Lies under the app-specific external files folder, which is removed with the app; unlike
     * shareDirPath, this path has no trailing separator.
     */
    @JvmStatic
    val ftpImportTempDirPath: String
        get() = "${ServalApplication.getInstance().getExternalFilesDir(null)}/ftpserver/Temp"

    val mtpImportTempDirPath: String
        get() = "${ServalApplication.getInstance().getExternalFilesDir(null)}/mtpTmp"

    /**
     * Returns the folder path if something already exists there (even a plain file) or if mkdirs
     * creates it with its parents; returns null if creation fails.
     */
    @JvmStatic
    fun getLocalImageDir(subDir: String): String? {
        val path = currentPhotoDirPath + subDir
        val directory = File(path)
        if (directory.exists()) {
            return path
        } else {
            return if (directory.mkdirs()) {
                path
            } else {
                null
            }
        }
    }

    @JvmStatic
    fun getLocalAudioDir(subDir: String): String? {
        val path = currentAudioDirPath + subDir
        val directory = File(path)
        if (directory.exists()) {
            return path
        } else {
            return if (directory.mkdirs()) {
                path
            } else {
                null
            }
        }
    }

    /**
     * The same RAW_VOICE_MEMO subfolder name is used under the external and internal audio roots.
     */
    val externalRawAudioPath: String
        get() = "${externalAudioDirPath}RAW_VOICE_MEMO${File.separator}"

    val internalRawAudioPath: String
        get() = "${internalAudioDirPath}RAW_VOICE_MEMO${File.separator}"

    @JvmStatic
    val shareDirPath: String
        get() = "${ServalApplication.getInstance().getExternalFilesDir(null)}${File.separator}Shared${File.separator}"

    /**
     * Calls FileUtil.createDir on every read, so callers can write into the folder straight away.
     */
    @JvmStatic
    val tempCacheDirPath: String
        get() {
            val path =
                ServalApplication.getInstance().cacheDir.resolve("temp").absolutePath + File.separator
            FileUtil.createDir(path)
            return path
        }

    /**
     * Lies under cacheDir, whose contents Android may delete when storage runs low.
     */
    @JvmStatic
    val shareCacheDirPath: String
        get() = "${ServalApplication.getInstance().cacheDir}/shared/"

    /**
     * IemDirPathを返す
     *
     * @return IemDirPath
     */
    @JvmStatic
    val localIemDirPath: String
        get() = "${currentPhotoDirPath}Imaging Edge Mobile${File.separator}"

    @JvmStatic
    val localCaDirPath: String
        get() = "${currentPhotoDirPath}CA_IMAGES${File.separator}"

    /**
     * XPERIA CooperationのDirPathを返す
     *
     * @return XPERIA CooperationのDirPath
     */
    @JvmStatic
    val localXperiaDirPath: String
        get() = "${currentPhotoDirPath}XPERIA_TAGGING${File.separator}"

    /**
     * DCIMフォルダからのXPERIA CooperationのDirPathを返す
     *
     * @return XPERIA CooperationのDirPath
     */
    @JvmStatic
    val xperiaCooperationFolderPath: String
        get() {
            // Lies in the shared DCIM tree itself, not under the app root as localXperiaDirPath
            // does.
            val path =
                "${dcimDirPath}XPERIA${File.separator}TAGGING${File.separator}"
            DebugLogger.d("XperiaCooperationFolderPath:${path}")
            return path
        }

    /**
     * プライバシーポリシーのローカルpathを返す
     *
     * @return プライバシーポリシーのローカルpath
     */
    @JvmStatic
    val localPpDirPath: String
        get() = "${ServalApplication.getInstance().filesDir}${File.separator}PpHtml${File.separator}"

    /**
     * PrivateKeyDirPathを返す
     *
     * @return PrivateKeyDirPath
     */
    @JvmStatic
    val localPrivateKeyPath: String
        get() = "${ServalApplication.getInstance().filesDir}${File.separator}private_key${File.separator}"

    /**
     * Cuts the app-specific suffix off the primary external files folder; e.g.
     * "/storage/emulated/0/Android/data/<package>/files" gives "/storage/emulated/0/".
     */
    @JvmStatic
    val externalStorageDirectoryPath: String?
        get() {

            // Returns null when no external files folder is available.
            val file = ServalApplication.getInstance().getExternalFilesDir(null) ?: return null

            val state = Environment.getExternalStorageState(file)
            if (Environment.MEDIA_MOUNTED != state) {
                DebugLogger.e("Invalid ExternalStorageState: $state")
                return null
            }
            // This needle has no leading slash, so the cut keeps the trailing slash that
            // dcimDirPath and musicDirPath rely on.
            val androidDataDirPath = "Android/data/${ServalApplication.getInstance().packageName}"
            val path = file.absolutePath.substring(
                0,
                file.absolutePath.indexOf(androidDataDirPath)
            )
            DebugLogger.d("path: $path")
            return path
        }

    /**
     * Relies on the trailing slash above, giving e.g. "/storage/emulated/0/DCIM/".
     */
    @JvmStatic
    private val dcimDirPath: String
        get() = "${externalStorageDirectoryPath}${Environment.DIRECTORY_DCIM}${File.separator}"

    @JvmStatic
    private val musicDirPath: String
        get() = "${externalStorageDirectoryPath}${Environment.DIRECTORY_MUSIC}${File.separator}"

    /**
     * Finds the volume whose root prefixes filePath. For a file folder
     * "/storage/ABCD-1234/Android/data/<package>/files", the root is "/storage/ABCD-1234", so the
     * result is "abcd-1234".
     */
    @JvmStatic
    fun getVolumeFromFilePath(filePath: String): String {
        val context: Context = ServalApplication.getInstance()
        val androidDataDirPath = "/Android/data/${context.packageName}"
        val files = context.getExternalFilesDirs(null)

        // Kept when no root matches, or when the matching volume is not removable.
        var volume = "external_primary"

        for (file in files) {
            if (file != null) {
                val dirPath = file.absolutePath.substring(
                    0,
                    file.absolutePath.indexOf(androidDataDirPath)
                )
                // Only the first matching volume counts.
                if (filePath.startsWith(dirPath)) {
                    // Only removable volumes take their lowercase last path segment as the name.
                    if (Environment.isExternalStorageRemovable(file)) {
                        volume = dirPath.substring(dirPath.lastIndexOf("/") + 1)
                            .lowercase(Locale.getDefault())
                    }
                    break
                }
            }
        }
        DebugLogger.d("volume: $volume")
        return volume
    }

    /**
     * Returns the folder part of filePath relative to its volume root. For example, with volume
     * "abcd-1234", "/storage/ABCD-1234/DCIM/100MSDCF/a.jpg" gives "DCIM/100MSDCF/".
     */
    @JvmStatic
    fun getRelativePathFromFilePath(filePath: String): String {
        val volume = getVolumeFromFilePath(filePath)
        val dirPath = if ("external_primary" == volume) {
            externalStorageDirectoryPath
        } else {
            "/storage/${volume.uppercase(Locale.getDefault())}/"
        }

        // A null root becomes "", so filePath stays unchanged.
        val relativePath = filePath.replace(dirPath ?: "", "")
        // get folder name end index
        val lastIndex = relativePath.lastIndexOf('/') + 1

        // Keeps the trailing slash; a path with no slash yields an empty string.
        val subPath = relativePath.substring(0, lastIndex)
        DebugLogger.d("relativePath: $subPath")
        return subPath
    }

    /**
     * Empty entries are skipped, so the result can be shorter than the input and its indices need
     * not line up.
     */
    @JvmStatic
    fun getRelativePathFromFilePath(filePathList: List<String>): List<String> {
        val result = mutableListOf<String>()
        for (filePath in filePathList) {
            if (!TextUtils.isEmpty(filePath)) {
                result.add(getRelativePathFromFilePath(filePath))
            }
        }
        return result
    }

    /**
     * Sits directly under the external storage root and is not keyed by APP_UUID.
     */
    @JvmStatic
    val localPhotoDirPathUnderAndroid10: String
        get() = "${Environment.getExternalStorageDirectory().absolutePath}${File.separator}Transfer & Tagging add-on${File.separator}"

    /**
     * Not created here; like the other cache paths below, it has no trailing separator.
     */
    @JvmStatic
    val screennailPath: String
        get() = File(ServalApplication.getInstance().cacheDir, "screennail").absolutePath

    @JvmStatic
    val thumbnailPath: String
        get() = File(ServalApplication.getInstance().cacheDir, "thumbnail").absolutePath

    /**
     * The msc folders sit inside the screennail and thumbnail cache folders.
     */
    @JvmStatic
    val mscScreennailPath: String
        get() = File(screennailPath, "msc").absolutePath

    @JvmStatic
    val mscThumbnailPath: String
        get() = File(thumbnailPath, "msc").absolutePath

}
