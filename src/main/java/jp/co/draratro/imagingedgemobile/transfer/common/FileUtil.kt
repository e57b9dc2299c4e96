/*
 * Collects stateless file helpers for the camera transfer flow: naming, extension checks,
 * deletion, copying between app-private files and content URIs, pairing a JPEG or RAW photo with
 * its WAV voice file, EXIF lookups and an ARW size check. The is...Extension tests all go through
 * getExtension and getExtensionToUpperCase, so MIME choice, copy routing and path pairing share
 * one case-insensitive rule. The URI-based copies stream through FileChannel.transferTo and count
 * as good only when the transferred bytes equal the source size. Public targets are created with
 * MediaStoreUtil.insert and removed again with MediaStoreUtil.delete when a copy fails, and
 * content access goes through the ServalApplication instance's ContentResolver.
 */
package jp.co.draratro.imagingedgemobile.transfer.common

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import android.text.TextUtils

import androidx.documentfile.provider.DocumentFile
import androidx.exifinterface.media.ExifInterface

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.regex.Pattern

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile
import jp.co.draratro.imagingedgemobile.transfer.common.copy.MediaStoreDataItem
import jp.co.draratro.imagingedgemobile.transfer.common.copy.MediaStoreUtil
import jp.co.draratro.imagingedgemobile.transfer.common.thumbnail.ThumbnailUtil

import org.apache.ftpserver.util.IoUtils

import kotlin.math.abs

object FileUtil {
    /**
     * The extension constants are compared against upper-cased extensions from
     * getExtensionToUpperCase, so they stay upper case; getMimeType maps JPG, WAV and ARW to the
     * three MIME strings below.
     */
    const val PHOTO_TYPE_JPG = "JPG"
    const val PHOTO_TYPE_RAW = "ARW"
    const val PHOTO_TYPE_HEIF = "HIF"
    const val VOICE_TYPE_WAV = "WAV"
    const val MIME_TYPE_JPEG = "image/jpeg"
    const val MIME_TYPE_WAV = "audio/wav"
    const val MIME_TYPE_SONY_RAW = "image/x-sony-arw"

    //ファイルサイズ比較の許容範囲
    private const val TOLERANCE_BYTES = 4096

    /**
     * Result of getFileInfo: mName is the base name, and mExtension is null when the name has no
     * usable dot, or empty when it ends with a dot, which createNewFileName then turns into a
     * trailing '.'.
     */
    private data class FileInfo(
            var mName: String? = null,
            var mExtension: String? = null
    )

    /**
     * ファイル名取得
     *
     * @param resolver ContentResolver
     * @param uri ファイルURI
     * @return 取得したファイル名(取得できなかった場合はブランク)
     */
    fun getFileName(resolver: ContentResolver, uri: Uri): String {
        /**
         * Only the DISPLAY_NAME column is requested; use closes the cursor and also accepts a null
         * cursor, which, like an empty result, gives a blank name.
         */
        val cursor = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
        return cursor.use { c ->
            if (c != null && c.moveToFirst()) {
                c.getString(0)
            } else {
                ""
            }
        }
    }

    /**
     * ファイルパスからファイル名を取得する
     *
     * @param filePath ファイルパス
     * @return 取得したファイル名(取得できなかった場合はブランク)
     */
    @JvmStatic
    fun getFileName(filePath: String): String {
        // Empty input short-circuits to blank; otherwise File.name keeps the last path segment,
        // e.g. "/a/b/C0001.JPG" gives "C0001.JPG".
        return if (TextUtils.isEmpty(filePath)) {
            ""
        } else File(filePath).name
    }

    /**
     * 拡張子を除いたファイル名を取得する
     *
     * @param fileName 元ファイル名
     * @return 取得したファイル名(取得できなかった場合はブランク)
     */
    fun getFileNameExcludeExtension(fileName: String): String {
        // 最後のピリオドで切り取ることで拡張子が取り除かれる
        return fileName.substringBeforeLast(".")
    }

    /**
     * Uriがcontentスキームかどうかを判定する
     *
     * @param uri 判定対象のUri
     * @return true: content://, false: その他
     */
    fun isContentUri(uri: Uri?): Boolean {
        return uri != null && ContentResolver.SCHEME_CONTENT == uri.scheme
    }

    /**
     * ディレクトリを作成します
     *
     * @param dir 作成対象のディレクトリ
     * @return 作成に失敗時にFalseを返す
     */
    @JvmStatic
    fun createDir(dir: String): Boolean {
        // すでにディレクトリが存在している場合はtrueを返す
        val file = File(dir)
        // exists() is checked first so an existing directory counts as success; mkdirs also
        // creates any missing parents.
        return file.exists() || file.mkdirs()
    }

    /**
     * ディレクトリを削除する
     *
     * @param dirName 削除対象のディレクトリ
     */
    fun deleteDir(dirName: String) {
        val dir = File(dirName)
        // A path that is missing or is a plain file is left untouched.
        if (!dir.isDirectory) {
            return
        }

        // ディレクトリ配下のファイルを全て削除します
        val files = dir.listFiles()
        // listFiles can return null, in which case no entry beneath is deleted; a failed entry is
        // only logged and the loop moves on to the rest.
        files?.forEach { f ->
            try {
                IoUtils.delete(f)
            } catch (e: IOException) {
                DebugLogger.e("Directory file deletion failed")
            }
        }

        // The directory itself is deleted last, since File.delete removes a directory only when it
        // is empty; failure is logged, not reported to the caller.
        if (!dir.delete()) {
            DebugLogger.e("Directory deletion failed")
        }
    }

    /**
     * 指定ディレクトリ配下の空のディレクトリを削除する｡
     *
     * @param dirName 対象のディレクトリ
     */
    fun deleteEmptyDir(dirName: String) {
        val dir = File(dirName)
        if (!dir.isDirectory) {
            return
        }

        // 1配下のファイル一覧
        val files = dir.listFiles()
        // Checks only the direct children: a subdirectory is removed only when it has no entries
        // at all, so one holding just an empty subdirectory is kept on this pass, and plain files
        // are never touched.
        files?.forEach { f ->
            // 2フォルダ数の確認
            if (f.isDirectory) {
                val functionFolders: Array<out File>? = f.listFiles()
                if (functionFolders != null) {
                    if (functionFolders.isEmpty()) {
                        // Removal goes through deleteFile, so the same path routing applies as for
                        // any other delete.
                        deleteFile(f.absolutePath)
                        DebugLogger.e("Invalid directory is delete")
                    }
                }
            }
        }
    }

    /**
     * 画像ファイルの削除
     *
     * @param filePath 削除対象のフルパス
     */
    @JvmStatic
    fun deleteFile(filePath: String) {
        DebugLogger.d("deleteFile: $filePath")
        when {
            MediaStoreUtil.isMediaCollection(filePath) -> {
                MediaStoreUtil.delete(filePath)
            }
            filePath.startsWith("content://") -> {
                deleteUri(Uri.parse(filePath))
            }
            else -> {
                val file = File(filePath)
                if (!file.exists()) {
                    return
                }
                if (!file.delete()) {
                    DebugLogger.e("File deletion failed")
                }
            }
        }
    }

    private fun deleteUri(uri: Uri): Boolean {
        // Returns true only when the resolver reports at least one deleted row; any exception is
        // logged and gives false.
        return try {
            // 削除に失敗した場合は、0以下の値が返される
            ServalApplication.getInstance().contentResolver.delete(uri, null, null) > 0
        } catch (e: Exception) {
            DebugLogger.e("File deletion failed : $e")
            false
        }
    }

    /**
     * ファイル複製
     *
     * @param inFile 複製元ファイル
     * @param outFile 複製先ファイル
     * @return 複製処理が異常終了の場合はfalseが返ります
     */
    @JvmStatic
    fun copyFile(inFile: File, outFile: File): Boolean {
        // The byte count from transferTo is not checked here, so the result is true whenever no
        // IOException is thrown; use closes both channels.
        return try {
            FileInputStream(inFile).channel.use { input ->
                FileOutputStream(outFile).channel.use { output ->
                    input.transferTo(0, input.size(), output)
                }
            }
            return true
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Android Public領域から app-private 領域へのコピー
     *
     * @param srcUri ファイル複製元URI
     * @param dstFile 複製先File
     * @return 複製処理が異常終了の場合はfalseが返ります
     */
    @JvmStatic
    fun copyFileFromPublicToLocal(srcUri: Uri, dstFile: File?): Boolean {
        // ファイルコピー先のディレクトリを作成する
        val dstDir = dstFile?.parentFile
        // Missing parent directories are created first; failing to create them ends the copy
        // before the source is opened.
        if (dstDir != null && !dstDir.exists()) {
            if (!dstDir.mkdirs()) {
                DebugLogger.d("mkdirs failed. dstDir: ${dstDir.absolutePath}")
                return false
            }
        }

        val resolver: ContentResolver = ServalApplication.getInstance().contentResolver
        return try {
            // A null descriptor from openFileDescriptor returns false from the whole function;
            // otherwise use closes it at the end.
            resolver.openFileDescriptor(srcUri, "r").use { srcDescriptor ->
                if (srcDescriptor == null) {
                    return false
                }
                FileOutputStream(dstFile).use { fos ->
                    FileInputStream(srcDescriptor.fileDescriptor).channel.use { source ->
                        fos.channel.use { dest ->
                            val srcSize = source.size()
                            // One transferTo call from offset 0; the copy counts only when it
                            // moved the full source size, e.g. 10485760 of 10485760 bytes gives
                            // true, while a short count of 8388608 gives false with no retry.
                            val transferSize = source.transferTo(0, srcSize, dest)
                            DebugLogger.d("transfer size: $transferSize, input size: $srcSize")
                            srcSize == transferSize
                        }
                    }
                }
            }
        } catch (e: IOException) {
            // I/O failures, illegal arguments and null-pointer failures while opening the source
            // all end as false rather than an exception.
            DebugLogger.d("IOException detected. e: $e")
            false
        } catch (e: IllegalArgumentException) {
            DebugLogger.d("IOException detected. e: $e")
            false
        } catch (e: NullPointerException) {
            // Uriのstreamオープンに失敗
            DebugLogger.d("input stream open failed. uri: $srcUri, e: $e")
            false
        }
    }

    /**
     * app-private から Android Public region へのコピー
     *
     * @param srcFile 複製元ファイル
     * @param dirName コピー先ディレクトリ名
     * @param fileName コピー先ファイル名
     * @return コピーしたファイルのUri
     *         複製処理が異常終了の場合はnullが返ります
     */
    fun copyFileFromLocalToPublic(srcFile: File, dirName: String, fileName: String): Uri? {
        // The destination directory is chosen from the source extension: JPG goes under
        // FilePathUtil.getLocalImageDir, WAV under getLocalAudioDir, and any other extension gets
        // an empty base directory.
        val baseDir = when {
            isPhotoExtension(srcFile) -> {
                FilePathUtil.getLocalImageDir(dirName)
            }
            isWavExtension(srcFile) -> {
                FilePathUtil.getLocalAudioDir(dirName)
            }
            else -> {
                ""
            }
        }

        val dstFile = File(baseDir, fileName)
        // dstFileはnullが返ることはない
        val dstUri = MediaStoreUtil.insert(dstFile.absolutePath, true)
        // A null uri from MediaStoreUtil.insert means no entry was created, so there is nothing to
        // clean up and null is returned.
        if (dstUri == null) {
            DebugLogger.d("create dstFile failed. destPath: ${dstFile.absolutePath}")
            return null
        }

        val resolver: ContentResolver = ServalApplication.getInstance().contentResolver
        return try {
            // The source stream is opened before the destination descriptor, and nested use blocks
            // close them all.
            val srcDescriptor = FileInputStream(srcFile)
            srcDescriptor.use { fis ->
                val dstDescriptor = resolver.openFileDescriptor(dstUri, "w")
                if (dstDescriptor != null) {
                    dstDescriptor.use { outDescriptor ->

                        // App-privateからAndroid Publicへのファイルコピー
                        fis.channel.use { inChannel ->
                            FileOutputStream(outDescriptor.fileDescriptor).channel.use { outChannel ->
                                val srcSize = inChannel.size()
                                val transferedSize = inChannel.transferTo(
                                    0,
                                    srcSize,
                                    outChannel
                                )
                                // On a short transfer the inserted entry is deleted by path so no
                                // partial file stays listed; only a full-size transfer calls
                                // MediaStoreUtil.setIsPending(dstUri, false).
                                if (srcSize != transferedSize) {
                                    DebugLogger.d("transfer failed. srcSize: $srcSize, transferSize: $transferedSize")
                                    MediaStoreUtil.delete(dstFile.absolutePath)
                                    return null
                                } else {
                                    MediaStoreUtil.setIsPending(dstUri, false)
                                }
                            }
                        }
                    }
                }
                // The inserted uri is the result once the copy block finishes.
                dstUri
            }
        } catch (e: IOException) {
            // Once the entry exists, every caught failure deletes it by its absolute path before
            // returning null.
            DebugLogger.d("IOException detected. e:$e")
            MediaStoreUtil.delete(dstFile.absolutePath)
            null
        } catch (e: NullPointerException) {
            DebugLogger.d("open fileDescriptor failed. destUri: $dstUri")
            MediaStoreUtil.delete(dstFile.absolutePath)
            null
        }
    }

    /**
     * Android Public領域のファイルを、別の場所へコピーする
     *
     * @param srcUri 複製元ファイルURI
     * @param dstFile 複製先File
     * @return 複製処理が異常終了の場合はnullが返ります
     */
    fun copyFileFromPublicToPublic(srcUri: Uri, dstFile: File): Uri? {
        // insertに失敗した場合にnullが返る可能性がある
        val dstUri = MediaStoreUtil.insert(dstFile.absolutePath, true)
        // Unlike copyFileFromLocalToPublic, the caller supplies the full destination path, so no
        // directory is picked from the extension.
        if (dstUri == null) {
            DebugLogger.d("insert failed. dstPath: ${dstFile.absolutePath}")
            return null
        }

        val resolver: ContentResolver = ServalApplication.getInstance().contentResolver
        return try {
            resolver.openFileDescriptor(srcUri, "r").use { srcDescriptor ->
                if (srcDescriptor == null) {
                    return dstUri
                }
                resolver.openFileDescriptor(dstUri, "w").use { dstDescriptor ->
                    if (dstDescriptor == null) {
                        return dstUri
                    }
                    FileInputStream(srcDescriptor.fileDescriptor).channel.use { source ->
                        FileOutputStream(dstDescriptor.fileDescriptor)
                                .channel.use { dest ->
                                    val srcSize = source.size()
                                    val transferSize = source.transferTo(
                                        0,
                                        srcSize,
                                        dest
                                    )

                                    // Same rule as the other copies: a byte count below the source
                                    // size deletes the new entry and returns null, while a full
                                    // count calls setIsPending(dstUri, false).
                                    if (srcSize != transferSize) {
                                        DebugLogger.d("transfer failed. srcSize: $srcSize, transfer: $transferSize")
                                        MediaStoreUtil.delete(dstFile.absolutePath)
                                        return null
                                    } else {
                                        MediaStoreUtil.setIsPending(dstUri, false)
                                    }
                                }
                    }
                    dstUri
                }
            }
        } catch (e: IOException) {
            // Every caught exception removes the inserted destination entry, so a failed copy
            // leaves no entry behind.
            DebugLogger.d("Exception detected. e: $e")
            MediaStoreUtil.delete(dstFile.absolutePath)
            null
        } catch (e: IllegalArgumentException) {
            DebugLogger.d("Exception detected. e: $e")
            MediaStoreUtil.delete(dstFile.absolutePath)
            null
        } catch (e: NullPointerException) {
            // Uriのstreamオープンに失敗
            DebugLogger.d("file open failed. e: $e")
            MediaStoreUtil.delete(dstFile.absolutePath)
            null
        }
    }

    /**
     * 一時ファイルの生成(キャッシュ領域)
     *
     * @return ファイル作成に失敗したときにnull
     */
    fun createTempCacheFile(): File? {
        val cacheDir = ServalApplication.getInstance().externalCacheDir
        // The file goes in the app's external cache directory under a name built from
        // System.currentTimeMillis(), in the form _temp_<millis>.dat.
        val tempFile = File(cacheDir, "_temp_${System.currentTimeMillis()}.dat")
        val path = tempFile.absolutePath
        return try {
            // createNewFile returns false when a file of that name already exists, so a second
            // call in the same millisecond yields null; an IOException also yields null.
            if (!tempFile.createNewFile()) {
                DebugLogger.d("create file failed. path: $path")
                return null
            }
            tempFile
        } catch (e: IOException) {
            DebugLogger.d("IOException detected. path: $path")
            null
        }
    }

    /**
     * フォルダ内に同じファイル名が存在しないよう、連番を付けたファイル名を返します。
     * <pre>
     * 例：xxxxx.WAVの場合
     * 　xxxxx_1.WAV
     * 　xxxxx_2.WAV
     * 　　・
     * 　xxxxx_N.WAV
     * </pre>
     *
     * @param dirName フォルダ名
     * @param fileName 新規ファイル名(拡張子つき)
     * @return 新しいファイル名(フォルダ名またはファイル名が空の場合はnull)
     */
    fun getNewFileName(dirName: String, fileName: String): String? {
        // Both names must be non-empty; either blank gives null before any file check.
        if (TextUtils.isEmpty(dirName)) {
            return null
        }
        if (TextUtils.isEmpty(fileName)) {
            return null
        }

        var file = File(dirName, fileName)
        // The name is split into base and extension once; only the number changes inside the loop.
        val fileInfo = getFileInfo(fileName)
        var i = 1

        // Numbering always starts at 1, even when the plain name is free, and stops at the first
        // number with no existing file; e.g. with a_1.WAV and a_2.WAV in /d, getNewFileName("/d",
        // "a.WAV") checks /d/a_1.WAV, then /d/a_2.WAV, and returns "a_3.WAV".
        while (true) {
            file = File(createNewFileName(file.parent ?: "", fileInfo, i))
            if (!file.exists()) {
                break
            }
            i++
        }
        // Only the name is returned, not the full path.
        return file.name
    }

    private fun createNewFileName(
        parentFolderPath: String,
        fileInfo: FileInfo,
        no: Int
    ): String {
        // Builds parent/base_no and adds '.' plus the extension when one is set, e.g. ("/d", "a",
        // "WAV", 2) gives "/d/a_2.WAV", while a name without an extension gives "/d/a_2".
        val sb = StringBuffer("$parentFolderPath/${fileInfo.mName}_$no")
        val extension = fileInfo.mExtension
        if (extension != null) {
            sb.append('.').append(extension)
        }
        return sb.toString()
    }

    private fun getFileInfo(name: String): FileInfo {
        val info = FileInfo()
        val index = name.lastIndexOf('.')

        // A dot at index 0, or no dot at all, keeps the whole name with no extension, e.g.
        // ".nomedia" stays whole; "a." splits into "a" and an empty extension; "a.b.WAV" splits at
        // the last dot into "a.b" and "WAV".
        if (index <= 0) {
            info.mName = name
        } else {
            info.mName = name.substring(0, index)
            info.mExtension = if (index == name.length - 1) {
                ""
            } else {
                name.substring(index + 1)
            }
        }
        return info
    }

    /**
     * 端末内へのファイル存在チェック
     *
     * @param file 対象ファイル
     * @return true: ファイルが存在する, false: ファイルが存在しない
     */
    @JvmStatic
    fun isFileExists(file: String): Boolean {
        return File(file).exists()
    }

    /**
     * 端末内へのファイル存在チェック
     * MediaStoreに存在しファイル判定
     *
     * @param item 判定対象アイテム
     * @return true: ファイルが存在する, false: ファイルが存在しない(削除済みを含む)、または判定エラー発生
     */
    @JvmStatic
    fun isFileExists(item: MediaStoreDataItem): Boolean {
        // The path is joined without adding separators, so relativePath must carry its own
        // separators; the file must exist on disk before MediaStore is asked.
        val path = FilePathUtil.externalStorageDirectoryPath + item.relativePath + item.displayName
        if (!File(path).exists()) {
            return false
        }

        // MediaStoreに存在するか判定
        return MediaStoreUtil.exists(path, false)
    }

    /**
     * 画像ファイル名から音声ファイル名を生成します
     * "ARW", "JPG"の場合「.WAV」、"arw", "jpg"の場合「.wav」に置換、その他の場合はそのまま返します
     *
     * @param filename 画像ファイル名(拡張子は大文字/小文字どちらでも)
     * (例: _DSC0030.ARW -> _DSC0030.WAV, _DSC0030.jpg -> _DSC0030.wav, _DSC0030.HIF -> _DSC0030.HIF }
     * @return 音声ファイル名
     */
    @JvmStatic
    fun replacePhotoNameToVoiceName(filename: String) : String {
        val index = filename.lastIndexOf('.')
        val ext = filename.substring(index + 1) //拡張子

        // Only all-upper or all-lower ARW and JPG are replaced; mixed case such as "Jpg" and other
        // extensions such as HIF come back unchanged, e.g. "_DSC0030.HIF" stays as is.
        return when (ext) {
            "ARW", "JPG" -> {
                ("${filename.substring(0, index)}.WAV")
            }
            "arw", "jpg" -> {
                ("${filename.substring(0, index)}.wav")
            }
            else -> {
                filename
            }
        }
    }

    /**
     * 音声ファイル名から画像ファイル名を生成します
     * "WAV"の場合は「.JPG」、"wav"の場合は「.jpg」に置換、その他の場合はそのまま返します
     *
     * @param filename ファイル名(拡張子は大文字/小文字どちらでも)
     * (例: _DSC0030.WAV -> _DSC0030.JPG, _DSC0030.wav -> _DSC0030.jpg }
     * @return 画像ファイル名
     */
    fun replaceVoiceNameToPhotoName(filename: String) : String {
        val index = filename.lastIndexOf('.')
        val ext = filename.substring(index + 1) //拡張子

        // Mirrors replacePhotoNameToVoiceName: WAV gives JPG, wav gives jpg, and everything else,
        // mixed case included, is returned unchanged.
        return when (ext) {
            "WAV" -> {
                ("${filename.substring(0, index)}.JPG")
            }
            "wav" -> {
                ("${filename.substring(0, index)}.jpg")
            }
            else -> {
                filename
            }
        }
    }

    /**
     * 音声ファイル名からRAW画像ファイル名を生成します
     * @return 画像ファイル名
     */
    fun replaceVoiceNameToRawName(filename: String) : String {
        val index = filename.lastIndexOf('.')
        val extension = filename.substring(index + 1) //拡張子

        // Same scheme for RAW: WAV gives ARW and wav gives arw, so the RAW and JPEG partners of
        // one voice file differ only in extension.
        return when (extension) {
            "WAV" -> {
                ("${filename.substring(0, index)}.ARW")
            }
            "wav" -> {
                ("${filename.substring(0, index)}.arw")
            }
            else -> {
                filename
            }
        }
    }

    /**
     * JPEG 画像ファイルパスから対になる音声ファイルパスを生成します
     *
     * @param photoPath 画像ファイルのフルパス
     * @return 画像ファイルに対応する音声ファイルのフルパス
     */
    @JvmStatic
    fun getRelationVoicePath(photoPath: String): String {
        // Only JPG paths pass, since isPhotoExtension accepts JPG alone; ARW and HIF paths return
        // blank, so a RAW photo never maps to a voice path here.
        if (!isPhotoExtension(photoPath) || isRawExtension(photoPath)) {
            DebugLogger.d("path is not photo. path: $photoPath")
            return ""
        }

        return getRelationVoicePathNew(photoPath)
    }

    /**
     * 音声ファイルパスから対になる画像ファイルパスを生成します
     *
     * @param voicePath 音声ファイルのフルパス
     * @return 音声ファイルに対応するJPEG画像ファイルのフルパス
     */
    fun getRelationPhotoPath(voicePath: String): String {
        // A non-WAV path returns blank before any directory swap.
        if (!isWavExtension(voicePath)) {
            DebugLogger.d("path is not wav. path: $voicePath")
            return ""
        }

        return getRelationPhotoPathNew(voicePath)
    }

    /**
     * 音声ファイルパスから対になるRAW画像ファイルパスを生成します
     *
     * @param voicePath 音声ファイルのフルパス
     * @return 音声ファイルに対応するRAW画像ファイルのフルパス
     */
    fun getRelationRawPath(voicePath: String): String {
        if (!isWavExtension(voicePath)) {
            DebugLogger.d("path is not wav. path: $voicePath")
            return ""
        }

        return getRelationRawPhotoPathNew(voicePath)
    }

    /**
     * 指定ファイルパスと、それに関連する音声・JPEG画像・RAW画像ファイルパスのリストを返す
     *
     * @param fileName ファイルのフルパス
     * @return 指定ファイルと関連ファイルのフルパスリスト
     */
    fun getFindFileNames(fileName: String): List<String> {
        // The list always holds four entries in a fixed order, the input followed by its voice,
        // JPEG and RAW partners, with blanks where a pair does not apply; e.g. a WAV under the
        // current audio directory gives the WAV, a blank, its JPG path and its ARW path.
        val names: ArrayList<String> = ArrayList()
        names.add(fileName)
        names.add(getRelationVoicePath(fileName))
        names.add(getRelationPhotoPath(fileName))
        names.add(getRelationRawPath(fileName))
        return names
    }

    /**
     * Shared basis of the is...Extension checks below.
     */
    @JvmStatic
    fun getExtensionToUpperCase(fileName: String): String {
        val extension = getExtension(fileName)
        // Upper-cases with the default locale, e.g. "a.arw" gives "ARW" and "noext" gives "NOEXT",
        // because getExtension returns the whole name when there is no dot.
        return extension.uppercase(Locale.getDefault())
    }

    /**
     * ファイル情報ArrayListに、ARWが含まれているか判定
     * @return true: ファイル情報ArrayListにARWが含まれている場合、false：それ以外
     */
    @JvmStatic
    fun isExistRawFile(photoFiles: List<PhotoFile>): Boolean {
        // Stops at the first ARW name; an empty list gives false.
        for (info in photoFiles) {
            if (isRawExtension(info.fileName)) {
                return true
            }
        }
        return false
    }

    /**
     * ファイル拡張子取得
     * 与えられたパスから拡張子を取得　なければそのまま返す
     *
     * @return 拡張子、または拡張子がなければ元の文字列
     */
    @JvmStatic
    fun getExtension(fileName: String): String {
        if (TextUtils.isEmpty(fileName)) {
            return ""
        }
        // 拡張子がなければそのまま返す
        val lastIndexOfDot = fileName.lastIndexOf('.')
        // With no dot the input comes back unchanged, e.g. "README"; otherwise the text after the
        // last dot is returned, e.g. "a.b.jpg" gives "jpg" and "a." gives an empty string.
        if (lastIndexOfDot < 0 || fileName.length < lastIndexOfDot + 1) {
            return fileName
        }
        return fileName.substring(lastIndexOfDot + 1)
    }

    /**
     * 音声ファイル拡張子判定
     *
     * @param fileName ファイルパス
     * @return "WAV"の場合：true, それ以外：false
     */
    fun isWavExtension(fileName: String): Boolean {
        // Case-insensitive through getExtensionToUpperCase, so "x.wav" and "x.WAV" both match.
        return VOICE_TYPE_WAV == getExtensionToUpperCase(fileName)
    }

    /**
     * 音声ファイル拡張子判定
     *
     * @param file ファイル
     * @return "WAV"の場合：true, それ以外：false
     */
    fun isWavExtension(file: File): Boolean {
        return isWavExtension(file.name)
    }

    /**
     * RAWファイル拡張子判定
     *
     * @param fileName ファイルパス
     * @return "ARW"の場合：true, それ以外：false
     */
    @JvmStatic
    fun isRawExtension(fileName: String?): Boolean {
        // A null name becomes blank, whose extension is blank, so null gives false.
        return PHOTO_TYPE_RAW == getExtensionToUpperCase(fileName ?: "")
    }

    /**
     * 写真ファイル拡張子判定
     *
     * @param fileName ファイルパス
     * @return "JPG"の場合：true, それ以外：false
     */
    fun isPhotoExtension(fileName: String): Boolean {
        // Photo here means JPEG only; HIF and ARW names are not counted as photos by this check.
        return isJpegExtension(fileName)
    }

    /**
     * 写真ファイル拡張子判定
     *
     * @param file ファイル
     * @return "JPG"の場合：true, それ以外：false
     */
    fun isPhotoExtension(file: File): Boolean {
        return isPhotoExtension(file.name)
    }

    /**
     * JPEGファイル拡張子判定
     *
     * @param fileName ファイルパス
     * @return "JPG"の場合：true, それ以外：false
     */
    @JvmStatic
    fun isJpegExtension(fileName: String): Boolean {
        return PHOTO_TYPE_JPG == getExtensionToUpperCase(fileName)
    }

    /**
     * JPEGファイル拡張子判定
     *
     * @param file ファイル
     * @return "JPG"の場合：true, それ以外：false
     */
    fun isJpegExtension(file: File): Boolean {
        return isJpegExtension(file.name)
    }

    /**
     * 写真ファイル拡張子置換(大文字、小文字の区別を行わずに置換)
     *
     * @param fileName 元ファイル名
     * @param regex 置換前のファイル拡張子
     * @param replacement 置換後のファイル拡張子
     * @return 拡張子置換後のファイル名
     */
    @JvmStatic
    fun replaceExtension(fileName: String, regex: CharSequence, replacement: CharSequence): String {
        // Builds a case-insensitive pattern from "." plus regex and replaces every match in the
        // name, e.g. ("a.jpg", "JPG", "ARW") gives "a.ARW".
        return Pattern.compile(".$regex", Pattern.CASE_INSENSITIVE)
                .matcher(fileName).replaceAll(".$replacement")
    }

    /**
     * 指定ファイル拡張子ファイルかどうかを判定する。
     *
     * @param srcPath ファイルパス(大文字に変換して比較する)
     * @param fileExtension 判定するファイルの拡張子
     * @return 判定結果がtrueの場合、指定拡張子ファイルである。
     */
    @JvmStatic
    fun hasExtension(srcPath: String, fileExtension: String?): Boolean {
        // A blank path or extension gives false.
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(fileExtension)){
            return false
        }
        // Only the path is upper-cased, so the extension argument must be upper case to match,
        // e.g. ("a.arw", "ARW") is true while ("a.arw", "arw") is false.
        return srcPath.uppercase(Locale.getDefault()).endsWith(fileExtension!!)
    }

    @JvmStatic
    fun getMimeType(path: String) : String? {
        // Checks run in the order JPEG, WAV, ARW; any other extension, such as HIF, gives null.
        return when {
            isPhotoExtension(path) -> {
                MIME_TYPE_JPEG
            }
            isWavExtension(path) -> {
                MIME_TYPE_WAV
            }
            isRawExtension(path) -> {
                MIME_TYPE_SONY_RAW
            }
            else -> {
                null
            }
        }
    }

    /**
     * フルパスからファイルハンドルを取得する
     *
     * @param path 画像ファイルまたは動画ファイルのフルパス
     * @return 画像ファイルまたは動画ファイルのファイルハンドル
     */
    @JvmStatic
    fun createDocumentFile(path: String): DocumentFile {
        return if (path.startsWith("content://")) {
            DocumentFile.fromSingleUri(ServalApplication.getInstance(), Uri.parse(path))
                    ?: throw IllegalArgumentException("DocumentFile is null")
        } else {
            // パスのprefix( = "file://" )を除去
            val trimmedPath = path.replace("file://", "")
            DocumentFile.fromFile(File(trimmedPath))
        }
    }

    /**
     * URIからファイルサイズを取得する
     *
     * @param uri ファイルURI(content://形式)
     * @return 画像ファイルまたは動画ファイルのサイズ(エラー時はすべて0を返す)
     */
    @JvmStatic
    fun getFileSizeFromUri(uri: Uri?) : Long {
        // Every failure path returns 0: a null uri, a null descriptor, or an IOException or
        // IllegalArgumentException while opening.
        if (uri == null) {
            return 0
        }

        val resolver = ServalApplication.getInstance().contentResolver
        return try {
            val pfd = resolver.openFileDescriptor(uri, "r")
                    ?: return 0
            // The size comes from the descriptor's statSize, read before use closes it.
            pfd.use {
                pfd.statSize
            }
        } catch (e: IOException) {
            DebugLogger.d("input stream open failed. e: $e")
            0L
        } catch (e: IllegalArgumentException) {
            DebugLogger.d("input stream open failed. e: $e")
            0L
        }
    }

    /**
     * フルパスからファイルサイズを取得する
     *
     * @param path 画像ファイルまたは動画ファイルのフルパス
     * @return 画像ファイルまたは動画ファイルのサイズ(エラー時はすべて0を返す)
     */
    fun getFileSizeFromPath(path: String) : Long {
        // File.length returns 0 for a missing file, which matches the error value stated above.
        return File(path).length()
    }

    /**
     * ファイルのフルパスから、JPEG内のカメラモデル名を取得する
     *
     * @param path 画像ファイルのフルパス
     * @return カメラモデル名
     */
    fun getModelNameFromFilePath(path: String): String? {

        val imageFile = File(path)
        // A missing file returns null without building ExifInterface; any exception while reading
        // EXIF is logged and also gives null, as does an absent Model tag.
        if (!imageFile.exists()) {
            return null
        }
        return try {
            val exif = ExifInterface(imageFile)
            exif.getAttribute(ExifInterface.TAG_MODEL)
        } catch (e:Exception) {
            DebugLogger.e("take modelName error : \$e")
            null
        }
    }

    /**
     * ファイルのUriから、JPEG内のカメラモデル名を取得する
     *
     * @param uri 画像ファイルのUri
     * @return カメラモデル名
     */
    fun getModelNameFromUri(uri: Uri): String? {
        // The uri is passed through ThumbnailUtil.setRequireOriginal before opening; a null stream
        // from openInputStream makes the ?.use call return null.
        val mediaUri = ThumbnailUtil.setRequireOriginal(uri)

        return try {
            ServalApplication.getInstance().contentResolver.openInputStream(mediaUri)?.use {
                val exif = ExifInterface(it)
                exif.getAttribute(ExifInterface.TAG_MODEL)
            }
        } catch (e: Exception) {
            DebugLogger.e("take modelName error : $e")
            null
        }
    }

    /**
     * ファイルのフルパスから、JPEG内のレンズモデル名を取得する
     *
     * @param path 画像ファイルのフルパス
     * @return レンズモデル名
     */
    fun getLensModelFromFilePath(path: String): String? {

        val imageFile = File(path)
        // Same flow as getModelNameFromFilePath, but reads the LensModel tag.
        if (!imageFile.exists()) {
            return null
        }
        return try {
            val exif = ExifInterface(imageFile)
            exif.getAttribute(ExifInterface.TAG_LENS_MODEL)
        } catch (e:Exception) {
            DebugLogger.e("take lensModel error : \$e")
            null
        }
    }

    /**
     * ファイルのUriから、JPEG内のレンズモデル名を取得する
     *
     * @param uri 画像ファイルのUri
     * @return レンズモデル名
     */
    fun getLensModelFromUri(uri: Uri): String? {
        // Same flow as getModelNameFromUri, but reads the LensModel tag.
        val mediaUri = ThumbnailUtil.setRequireOriginal(uri)

        return try {
            ServalApplication.getInstance().contentResolver.openInputStream(mediaUri)?.use {
                val exif = ExifInterface(it)
                exif.getAttribute(ExifInterface.TAG_LENS_MODEL)
            }
        } catch (e: Exception) {
            DebugLogger.e("take lensModel error : $e")
            null
        }
    }


    /**
     * ARWファイルサイズが正しいかチェック
     * (ファイルサイズとARWから想定されるファイルサイズを比較)
     *
     * @param filePath ARWフルパス
     * @return true：サイズが正しくない　false：サイズが正しい
     */
    @JvmStatic
    fun isInvalidArwSize(filePath: String) : Boolean {
        // Non-ARW and missing files return false, so they are not reported as invalid.
        if (!isRawExtension(filePath)) {
            DebugLogger.d("Not ARW file: $filePath")
            return false
        }

        val trueFile = File(filePath)
        if (!trueFile.exists()) {
            DebugLogger.d("File not found: $filePath")
            return false
        }

        val fileSize = trueFile.length()

        try {
            // ArwJpegReaderWrapper.estimateArwSize supplies the expected byte count for this file.
            val estimateArwSize = ArwJpegReaderWrapper.estimateArwSize(filePath)
            // Differences up to TOLERANCE_BYTES (4096) either way are accepted, e.g. a
            // 24000000-byte file with an estimate of 24003000 is off by 3000 and valid, while a
            // 5000-byte gap reports invalid.
            return if (abs(fileSize - estimateArwSize) > TOLERANCE_BYTES) {
                DebugLogger.e("File size is invalid: $filePath, fileSize: $fileSize, estimateArwSize: $estimateArwSize")
                true
            } else {
                false
            }
        } catch (e: Exception) {
            DebugLogger.e(e)
            // エラーの場合は、データ破損とみなす
            return true
        }
    }

    /**
     * 画像ファイルパスから対になる音声ファイルパスを生成します
     *
     * @param photoPath 画像ファイルパス
     * @return 対になる音声ファイルパス
     */
    private fun getRelationVoicePathNew(photoPath: String): String {
        // The path must contain FilePathUtil.currentPhotoDirPath; its first occurrence is swapped
        // for currentAudioDirPath with case-sensitive matching, then the extension changes, e.g.
        // <photoDir>/_DSC0030.JPG becomes <audioDir>/_DSC0030.WAV.
        if (!photoPath.contains(FilePathUtil.currentPhotoDirPath)) {
            return ""
        }

        return replacePhotoNameToVoiceName(
            photoPath.replaceFirst(
                FilePathUtil.currentPhotoDirPath,
                FilePathUtil.currentAudioDirPath,
                false
            )
        )
    }

    /**
     * 音声ファイルパスから対になる画像ファイルパスを生成します
     *
     * @param voicePath 音声ファイルパス
     * @return 画像ファイルパス
     */
    private fun getRelationPhotoPathNew(voicePath: String): String {
        // Reverse of getRelationVoicePathNew: the path must contain currentAudioDirPath, whose
        // first occurrence is swapped for currentPhotoDirPath, and WAV becomes JPG.
        if (!voicePath.contains(FilePathUtil.currentAudioDirPath)) {
            return ""
        }
        return replaceVoiceNameToPhotoName(
            voicePath.replaceFirst(
                FilePathUtil.currentAudioDirPath,
                FilePathUtil.currentPhotoDirPath,
                false
            )
        )
    }

    /**
     * 音声ファイルパスから対になるRAW画像ファイルパスを生成します
     *
     * @param voicePath 音声ファイルパス
     * @return RAW画像ファイルパス
     */
    private fun getRelationRawPhotoPathNew(voicePath: String): String {
        // Same directory swap as getRelationPhotoPathNew, but the extension becomes ARW or arw, so
        // both photo partners of one voice file share directory and base name.
        if (!voicePath.contains(FilePathUtil.currentAudioDirPath)) {
            return ""
        }
        return replaceVoiceNameToRawName(
            voicePath.replaceFirst(
                FilePathUtil.currentAudioDirPath,
                FilePathUtil.currentPhotoDirPath,
                false
            )
        )
    }
}
