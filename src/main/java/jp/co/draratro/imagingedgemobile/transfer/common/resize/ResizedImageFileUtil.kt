package jp.co.draratro.imagingedgemobile.transfer.common.resize

import android.net.Uri
import android.os.Build
import android.text.TextUtils

import java.io.File
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.c2pa.C2paCertDAO
import jp.co.draratro.imagingedgemobile.transfer.c2pa.C2paData
import jp.co.draratro.imagingedgemobile.transfer.c2pa.C2paNotificationUtil
import jp.co.draratro.imagingedgemobile.transfer.c2pa.C2paUtil
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAction
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paSignResult
import jp.co.draratro.imagingedgemobile.transfer.common.BuildImage
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil
import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcUtilsWrapper
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.common.thumbnail.ThumbnailUtil
import jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop.EnumImageOrientation
import jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop.utils.CropUtils

import org.opencv.core.Core
import org.opencv.core.Mat
import org.opencv.core.MatOfInt
import org.opencv.imgcodecs.Imgcodecs
import org.opencv.imgproc.Imgproc

/**
 * Utility class template for resizing image files.
 * リサイズ済み画像ファイル生成のためのユーティリティクラス.
 */
object ResizedImageFileUtil {

    /**
     * Creates an object of size-resized temporary file of image data.
     * The image data is converted to pixel data, resized if necessary,
     * and saved to a temporary file.
     *
     * 画像データのリサイズされた一時ファイルのオブジェクトを作る.
     * 画像データをピクセルデータに変え、必要に応じてリサイズし、一時データファイルに保存する.
     *
     * @param photoFile    オリジナル画像ファイルオブジェクト (Path of original image file)
     * @param quality      品質 (Quality)
     * @param size         サイズ (Size)
     * @param isUseAngleMeta 回転情報を使うかどうか (Whether to use rotation information)
     * @return 画像一時ファイル (temp image file)
     */
    @JvmStatic
    fun createResizedTempFile(photoFile: PhotoFile, quality: Int, size: Int, isUseAngleMeta: Boolean): File? {
        // createMat already turns the pixels according to Exif Orientation 3, 6 or 8; any rotation
        // below is added on top of that.
        val mat: Mat = createMat(photoFile)
        // ディレクトリ名、ファイル名に使うファイル名を取得
        val fileNameWithoutExtension: String = photoFile.fileNameWithoutExtension
        val orientation = EnumImageOrientation.get(photoFile.documentFile.uri)
        if (isUseAngleMeta) {
            // With isUseAngleMeta, a null orientation for this URI throws NullPointerException.
            CropUtils.rotate(mat, orientation!!)
        }

        // -1 means "not set" for both parameters; any other value, including 0, counts as set.
        val isQualitySet = quality != -1
        val isSizeSet = size != -1
        // 品質、サイズがどちらも設定されていない場合（不変ファイルを作る）
        if (!isQualitySet && !isSizeSet) {
            // Without angle metadata the original bytes are copied untouched. With it, the rotated
            // pixels must be re-encoded, at the fixed quality 95.
            val copyFile = if (!isUseAngleMeta) {
                // コピー元PhotoFileから一時キャッシュフォルダへファイルコピー
                copyJpegFile(photoFile, fileNameWithoutExtension)
            } else {
                // 品質95のJpegファイルを作成
                createTempJpegFile(mat, 95, fileNameWithoutExtension)?.also { file ->
                    // コピーファイルにiptcメタデータの追加
                    setCopyFileOrientationMeta(isUseAngleMeta, photoFile, file)
                    // A re-signed file replaces the JPEG, which createResignedC2paFileIfNeeded has
                    // already deleted; otherwise the unsigned JPEG is returned.
                    val resignedC2paFile = createResignedC2paFileIfNeeded(file, photoFile, setOf(EnumC2paAction.IPTC))
                    if (resignedC2paFile != null) {
                        return resignedC2paFile
                    }
                }
            }
            return copyFile
        }

        /**
         * 一時キャッシュフォルダへ指定品質の一時ファイルを作成
         * リサイズ指定があり画像が指定サイズより大きい場合は、縮小した画像ファイルを作成
         */
        val tmpFile: File? =
            if (isSizeSet && Math.max(mat.height(), mat.width()) > size) {
                createTempJpegFile(resizeMat(mat, size), quality, fileNameWithoutExtension)
            } else {
                createTempJpegFile(mat, quality, fileNameWithoutExtension)
            }

        // c2pa再署名が必要かチェックし、必要な場合は再署名を実施
        return tmpFile?.let { file ->

            // コピーファイルにiptcメタデータの追加
            setCopyFileOrientationMeta(isUseAngleMeta, photoFile, file)
            // The manifest gets IPTC when quality was set and RESIZE when size was set, added to
            // the actions already held by photoFile.
            val actions = mutableSetOf<EnumC2paAction>()
            if (isQualitySet) {
                actions.add(EnumC2paAction.IPTC)
            }
            if (isSizeSet) {
                actions.add(EnumC2paAction.RESIZE)
            }

            // When signing is off, not possible or fails, the unsigned temp file is returned.
            createResignedC2paFileIfNeeded(file, photoFile, actions) ?: file
        } ?: tmpFile
    }

    /**
     * Returns null when nothing was signed, and the caller then keeps imageFile. On success
     * imageFile is deleted and the signed output at photoFile.tmpFile's path is returned, so
     * imageFile must not be used afterwards.
     */
    private fun createResignedC2paFileIfNeeded(imageFile: File, photoFile: PhotoFile, actions: Set<EnumC2paAction> = emptySet()): File? {
        // c2pa自動署名しない場合は、処理しない
        if (!C2paCertDAO.isAutoSign()) return null

        // 再署名できない場合
        if (!photoFile.c2paState.canResign) return null

        val c2paData = C2paData().apply {
            this.contentPath = imageFile.absolutePath
            this.parentPath = photoFile.filePath
            this.outputPath = photoFile.tmpFile.absolutePath
            this.title = photoFile.fileName
            this.actions.addAll(photoFile.c2paActions)
            this.actions.addAll(actions)
        }
        val c2paSignResult = C2paUtil.addContentManifest(c2paData)
        // 署名結果を設定
        photoFile.c2paSignResult = c2paSignResult
        // 通知を出す
        C2paNotificationUtil.notifyResult(c2paSignResult)

        // Anything written to the output path by a failed signing is deleted, leaving imageFile as
        // the only result.
        if (c2paSignResult != EnumC2paSignResult.Success) {
            FileUtil.deleteFile(c2paData.outputPath)
            return null
        }

        imageFile.delete()
        return File(c2paData.outputPath)
    }

    /**
     * IPTC data is copied in every case. The Exif Orientation is reset only when isUseAngleMeta is
     * true, which is when CropUtils.rotate turned the pixels.
     */
    private fun setCopyFileOrientationMeta(isUseAngleMeta: Boolean, originalPhotoFile: PhotoFile, copyFile: File) {
        copyIptcData(originalPhotoFile, copyFile)
        // イメージデータのExif情報Orientationに1を設定
        if (isUseAngleMeta) {
            ThumbnailUtil.resetOrientation(copyFile)
        }
    }

    /**
     * Creates a Mat object from the PhotoFile object.
     *
     * PhotoFileオブジェクトをもとに、Matオブジェクトを作成する.
     *
     * @param photoFile 画像ファイルオブジェクト (photoFile Object)
     * @return Mat Mat image data (Mat image data)
     */
    private fun createMat(photoFile: PhotoFile): Mat {

        // Below Android Q the image is decoded straight from the URI path. From Q on, it is first
        // copied to a cache file and decoded from there.
        var imagePath: String? = photoFile.documentFile.uri.path

        if (BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.Q)) {
            // On a failed copy this is an empty string; imread then yields an empty Mat, whose
            // width and height are 0.
            imagePath = createTempFile(photoFile)
        }

        // 画像ファイルパスからMatオブジェクトを作成
        val mat: Mat = Imgcodecs.imread(imagePath)

        // Exif Orientationに応じて画像イメージデータを回転
        val orientation: Int = ThumbnailUtil.getExifOrientation(photoFile.documentFile)
        // Only Exif Orientation values 3, 6 and 8 are applied; any other value, including the
        // mirrored ones, leaves the pixels as decoded.
        when (orientation) {
            8 -> {
                Core.transpose(mat, mat)
                Core.flip(mat, mat, 1) // args:0=>x轴翻转,>0=>y轴翻转,<0=>xy轴同时翻转
            }
            6 -> {
                Core.transpose(mat, mat)
                Core.flip(mat, mat, 0)
            }
            3 -> { // 180度回転
                Core.flip(mat, mat, -1)
            }
            else -> {
            }
        }

        // 一時cacheで使用した写真を削除する
        if (BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.Q)) {
            imagePath?.let {
                FileUtil.deleteFile(imagePath)
            }
        }
        return mat
    }

    private fun createTempFile(photoFile: PhotoFile): String {
        // An empty string, not null, tells the caller the copy failed.
        val tempFile = FileUtil.createTempCacheFile() ?: return String()
        val rc = FileUtil.copyFileFromPublicToLocal(photoFile.documentFile.uri, tempFile)
        return if (rc) {
            tempFile.absolutePath
        } else {
            String()
        }
    }

    /**
     * Copies IPTC data to the specified image file.
     *
     * コピー先の画像ファイルに付与されたIPTCデータを書き込む.
     *
     * @param photoFile コピー元の画像ファイル (photoFile Object)
     * @param file コピー先の画像ファイル (copy file)
     */
    private fun copyIptcData(photoFile: PhotoFile, file: File?){
        if (file == null) {
            DebugLogger.w("file is null.")
            return
        }

        if (!IptcUtilsWrapper.copyIptcForResizeImage(photoFile, file)) {
            DebugLogger.w("metadata copy failed.")
        }
    }

    /**
     * Resize the contents of Mat with original image data. It keeps the aspect ratio of the size.
     *
     * もとの画像データをMat内容でリサイズする.サイズの縦横比はそのまま.
     *
     * @param originalMat        もとの画像データ Mat (Mat image data)
     * @param size               サイズ (Size)
     * @return Mat Mat image data (Mat image data)
     */
    private fun resizeMat(originalMat: Mat, size: Int): Mat {
        val width: Int = originalMat.width()
        val height: Int = originalMat.height()
        // 長辺をsizeに合わせる倍率
        val scale = size / Math.max(height, width).toDouble()
        val newWidth: Int
        val newHeight: Int

        if (width > height) {
            // The 1-pixel floor keeps both sides positive when size is 0 or the short side rounds
            // to 0. A zero target size with zero scale factors is invalid for Imgproc.resize.
            newWidth = Math.max(size, 1)
            newHeight = Math.max(Math.round(height * scale).toInt(), 1)
        } else if (width == height) {
            newWidth = Math.max(size, 1)
            newHeight = Math.max(size, 1)
        } else {
            newWidth = Math.max(Math.round(width * scale).toInt(), 1)
            newHeight = Math.max(size, 1)
        }

        // Only the size and type of this Mat matter; resize overwrites its contents.
        val matDest: Mat = Mat.ones(newHeight, newWidth, originalMat.type())

        // InterArea algorithm (not support animate picture)
        Imgproc.resize(originalMat, matDest, matDest.size(), 0.0, 0.0, Imgproc.INTER_AREA)

        return matDest
    }

    /**
     * Create an image object of the specified quality based on the processing result.
     * A timestamp is added to the file name.
     *
     * 処理結果をもとに、指定された品質の画像オブジェクトを作成する.
     * ファイル名にはタイムスタンプを付与する.
     *
     * @param newMat        Mat 処理後のMatデータ (Mat (image data after the process))
     * @param quality       品質 (Quality)
     * @param fileName      ファイル名 (実拡張子なし) (File name (no actual extension))
     * @return File 画像ファイル (image file)
     */
    private fun createTempJpegFile(newMat: Mat?, quality: Int, fileName: String): File? {
        if (newMat == null || TextUtils.isEmpty(fileName)) {
            return null
        }

        // The name follows <fileName>_<quality>_<long side>_<yyyyMMddHHmmss>.jpg. Calls within the
        // same second with equal inputs produce the same name and overwrite each other.
        val newFileName: String = generateFileName(newMat, quality, fileName)

        val params: ArrayList<Int> = ArrayList()
        params.add(Imgcodecs.IMWRITE_JPEG_QUALITY)
        params.add(quality)
        val ps = MatOfInt()
        ps.fromList(params)
        try {
            // ファイル出力
            Imgcodecs.imwrite("${FilePathUtil.tempCacheDirPath}$newFileName", newMat, ps)
        } catch (e: Exception) {
            DebugLogger.w(e.toString())
        }

        return File(FilePathUtil.tempCacheDirPath, newFileName)
    }

    /**
     * Although quality cannot be set, the original data is copied to the cache folder with the same image data as the temporary storage file.
     * コピーをかける画像データをテンポラリーとしてキャッシュフォルダへ同質データとしてコピーする.
     *
     * @param photoFile     photoFile Object
     * @param fileName      ファイル名 (実拡張子なし) (File name (no actual extension))
     * @return File 画像ファイル (image file)
     */
    private fun copyJpegFile(photoFile: PhotoFile, fileName: String): File? {
        if (TextUtils.isEmpty(fileName)) {
            return null
        }
        // A directory named by the current milliseconds lets the copy keep the original file name
        // without overwriting copies made at other times.
        val tempDirPath = FilePathUtil.tempCacheDirPath + System.currentTimeMillis() + "/"
        FileUtil.createDir(tempDirPath)

        val dest = File(tempDirPath, photoFile.fileName)

        // コピー元PhotoFileから一時キャッシュフォルダへファイルコピー
        FileUtil.copyFileFromPublicToLocal(photoFile.documentFile.uri, dest)

        // IPTC埋め込みタイプを取得
        val iptcEmbeddingMethod = ServalPreferenceUtil.getIptcEmbeddingMethod()
        // Adding the action changes photoFile itself, so later calls with the same PhotoFile see a
        // non-empty action set and take the IPTC path below.
        if (iptcEmbeddingMethod == 1) {
            photoFile.c2paActions.add(EnumC2paAction.IPTC)
        }

        // With no pending actions the copy is only re-signed. Certificate problems are reported
        // through a notification, and the plain copy is returned.
        if (photoFile.c2paActions.isEmpty()) {
            // 再署名できない場合は、ここまで
            if (!photoFile.c2paState.canResign) return dest

            val c2paCertData = C2paCertDAO.getCert()
            // 自動再署名設定がオフの場合は、ここまで
            if (!c2paCertData.isAutoSign) return dest

            // 署名用証明書が選択されていない場合
            if (!c2paCertData.isCertImported) {
                C2paNotificationUtil.notifyResult(EnumC2paSignResult.NoCertError)
                return dest
            }

            // 署名用の証明書の有効期限が切れている場合
            if (c2paCertData.isDateInvalid) {
                C2paNotificationUtil.notifyResult(EnumC2paSignResult.CertExpiredError)
                return dest
            }

            // jpegの場合はインスタンスIDを更新
            if (photoFile.isJpeg) {
                val uri = Uri.fromFile(dest)
                // Updating the instance ID modifies dest; if no signed file results, dest is
                // re-copied from the original below, which undoes that change.
                val c2paReason = IptcUtilsWrapper.updateInstanceId(uri)
                DebugLogger.d("instanceId: $c2paReason")
            }

            // 再署名が必要かチェック
            val resignedC2paFile = createResignedC2paFileIfNeeded(dest, photoFile)
            if (resignedC2paFile != null) return resignedC2paFile

            // コピー先ファイルを消して、原本から再コピーする
            dest.delete()
            FileUtil.copyFileFromPublicToLocal(photoFile.documentFile.uri, dest)
            return dest
        }

        // アクションがある場合
        val iptcData = IptcUtilsWrapper.getIptcData(photoFile)
        if (iptcData != null) {
            val uri = Uri.fromFile(dest)
            val isIptcWritten = IptcUtilsWrapper.writeIptcWithDateFormatChange(iptcData, uri)
            DebugLogger.d("isIptcWritten: $isIptcWritten")
        }

        val resignedC2paFile = createResignedC2paFileIfNeeded(dest, photoFile)
        if (resignedC2paFile != null) {
            return resignedC2paFile
        }

        return dest
    }

    /**
     * ファイル名の生成を行う.
     * フォーマット： "ファイル名_品質_サイズ_タイムスタンプ.拡張子"
     *
     * @param newMat        Mat 処理後のMatデータ (Mat (image data after the process))
     * @param quality       品質 (Quality)
     * @param fileName      ファイル名 (実拡張子なし) (File name (no actual extension))
     * @return 生成したファイル名 (Generated file name)
     */
    private fun generateFileName(newMat: Mat, quality: Int, fileName: String): String {
        //format results by year/month/day/hour/minute/second
        val sdf = SimpleDateFormat("yyyyMMddHHmmss")

        val sizeWidth: Int = newMat.width()
        val sizeHeight: Int = newMat.height()

        var sizeLarge: Int = sizeWidth
        if (sizeWidth < sizeHeight) {
            sizeLarge = sizeHeight
        }
        val newFileName: String = "${fileName}_${quality}_${sizeLarge}_${sdf.format(Date())}.jpg"

        return newFileName
    }

    /**
     * Estimates the upload size by encoding a real temp file and then deleting it. The result is
     * in whole MB, at least 1: 2,500,000 bytes gives 2.39 MB, which rounds to 2, and 400 KB gives
     * 1.
     */
    @JvmStatic
    fun getCompressFileSize(photoFile: PhotoFile, quality: Int, size: Int): Long {
        var fileSizeMB = getFileSizeMB(photoFile)

        // 品質かサイズを指定している場合
        if (quality != -1 || size != -1) {
            // テンポラリ用ファイル名を作成
            val tmpFileName = photoFile.fileNameWithoutExtension

            // 一時キャッシュフォルダへ一時ファイルを作成
            val resizedImageFile: Mat = createMat(photoFile)
            // The "_tmp" suffix keeps this estimate file apart from the name used for the real
            // resized file.
            val tmpFile: File? =
                if (size != -1 && Math.max(resizedImageFile.height(), resizedImageFile.width()) > size) {
                    createTempJpegFile(resizeMat(resizedImageFile, size), quality, "${tmpFileName}_tmp")
                } else {
                    createTempJpegFile(resizedImageFile, quality, "${tmpFileName}_tmp")
                }

            // 元の写真からIPTCコピー
            copyIptcData(photoFile, tmpFile)

            // コピーした一時ファイルのファイルサイズを取得し、返却値に設定
            if (tmpFile != null) {
                fileSizeMB = getFileSizeMB(tmpFile)
                // コピーした一時ファイルを削除する
                tmpFile.delete()
            }
        }

        // 1MB未満は1MBとし、四捨五入して返却する
        return Math.round(if (fileSizeMB < 1) 1.0 else fileSizeMB)
    }

    /**
     * Returns the file size (MB) of a PhotoFile object.
     * PhotoFileオブジェクトのファイルサイズ（MB）を取得する.
     * @param photoFile 画像ファイルオブジェクト (photoFile Object)
     * @return ファイルサイズ(MB) (File size (MB))
     */
    private fun getFileSizeMB(photoFile: PhotoFile): Double {
        // From Android Q the length comes from the DocumentFile; below that, from photoFile.file.
        if (BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.Q)) {
            return convertSizeFromByteToMB(photoFile.documentFile.length())
        } else {
            return getFileSizeMB(photoFile.file)
        }
    }

    /**
     * Returns the file size (MB) of an image file object.
     * 画像ファイルオブジェクトのファイルサイズ（MB）を取得する.
     * @param file 画像ファイルオブジェクト (File Object)
     * @return ファイルサイズ(MB) (File size (MB))
     */
    private fun getFileSizeMB(file: File): Double {
        return convertSizeFromByteToMB(file.length())
    }

    /**
     * Returns the value of byte size to MB.
     * バイト数をMB単位の数値に変換して返す.
     * @param byteSize バイト数 (byte size)
     * @return ファイルサイズ(MB) (File size (MB))
     */
    private fun convertSizeFromByteToMB(byteSize: Long): Double {
        // Divides by 1,048,576 and rounds up to two decimals, so any nonzero size is at least 0.01
        // MB; 1,572,864 bytes, for example, gives 1.50.
        return BigDecimal(byteSize).divide(BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_UP).toDouble()
    }
}
