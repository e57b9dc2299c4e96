package jp.co.draratro.imagingedgemobile.transfer.common.resize

import java.io.File

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile

/**
 * Factory for creating 'Resized Image File' object.
 * リサイズされた画像ファイルを作成する.
 *
 * Creates the specified build process, creates the resized image data temporary file,
 * and can get temporary file information.
 * 指定ビルド処理を作り、リサイズされた画像データの一時ファイルを作成し、一時ファイル情報を取得できる.
 */
class ResizedImageFileBuilder(photoFile: PhotoFile?) {

    /**
     * リサイズ後のファイルを作成後、ファイルの回転情報を利用するフラグ
     */
    private var mIsUseAngleMeta = false
    private var mResizedImageTempFile: File? = null
    /**
     * The defaults are real values, not -1. Without setQuality the JPEG is written at quality 95,
     * and without setSizeToFitBox an image is shrunk only when its long side exceeds 10000 pixels.
     * The unchanged-copy path is reached only when both setters receive -1.
     */
    private var mQuality = 95
    private var mSizeToFitBox = 10000
    private var mPhotoFile: PhotoFile? = null

    init {
        if (photoFile == null) {
            DebugLogger.w("null input")
        }
        mPhotoFile = photoFile
    }

    /**
     * Set the quality of the resized image file data.
     * The quality range is 0-100.
     * - -1: Do not change quality.
     *
     * リサイズされた画像ファイルデータの品質を設定する.
     * 品質の範囲は0-100
     * - -1: を入力すると、品質を変更しない。
     *
     * @param quality
     * @return ResizedImageBuilder
     */
    fun setQuality(quality: Int): ResizedImageFileBuilder {
        if (quality == -1) {
            DebugLogger.d("do not change quality")
            mQuality = quality
            return this
        }
        if (quality in 0..100) {
            mQuality = quality
            return this
        }
        // An out-of-range value keeps the previous quality; the builder is still returned so call
        // chains continue.
        DebugLogger.w("illegal value")
        return this
    }

    /**
     * Sets the size of the resized image file data.
     * The size range is an integer of 0 or more.
     * If the image dimension exceeds the specified value, it is shrunk to fit.
     * - -1: Do not change the size.
     *
     * リサイズされた画像ファイルデータのサイズを設定する.
     * サイズの範囲は0以上の整数
     * 指定値より画像寸法が大きい場合は縮小する
     * - -1: を入力すると、サイズを変更しない。
     *
     * @param size
     * @return ResizedImageBuilder
     */
    fun setSizeToFitBox(size: Int): ResizedImageFileBuilder {
        if (size == -1) {
            DebugLogger.d("do not change size")
            mSizeToFitBox = size
            return this
        }
        // Other negatives are ignored. 0 is accepted and ends up as the 1-pixel minimum applied in
        // resizeMat.
        if (size < 0) {
            DebugLogger.w("illegal value")
            return this
        }
        mSizeToFitBox = size
        return this
    }

    /**
     * Creates a temporary file for resized image data based on the build process.
     * If the quality and size are not set, a JPEG image file is created and returned.
     *
     * ビルド処理に基づき、リサイズされた画像データの一時ファイルを作成する.
     * 品質やサイズがセットされていない場合、JPEG形式画像ファイルを作成して返す.
     *
     * @return Temp ResizedImage file
     */
    fun createTempFile(): File? {
        // The file is built at most once. Once a file exists, or when no PhotoFile was given, this
        // returns null; use getTempFile to read back the built file.
        if (mResizedImageTempFile == null && mPhotoFile != null) {
            mPhotoFile?.let {
                mResizedImageTempFile = ResizedImageFileUtil.createResizedTempFile(it,
                        mQuality, mSizeToFitBox, mIsUseAngleMeta)
            }
            return mResizedImageTempFile
        }
        return null
    }

    /**
     * Get the temporary resized image data file object. If it cannot be obtained, create new object and return.
     *
     * リサイズされた画像データの一時ファイルオブジェクトを取得する
     * 取得できない場合は、新規作成し返す.
     *
     * @return Temp ResizedImage file
     */
    val tempFile: File? get() = mResizedImageTempFile ?: createTempFile()

    /**
     * Temp data is deleted.
     * 一時データを削除する.
     */
    fun destroy() {
        if (mResizedImageTempFile != null) {
            mResizedImageTempFile?.apply {
                delete()
            }
        }
        mPhotoFile = null
    }

    /**
     * This is read only when the file is built, so it must be set before createTempFile or
     * getTempFile is first called.
     */
    fun setIsUseAngleMeta(isUseAngleMeta: Boolean) {
        mIsUseAngleMeta = isUseAngleMeta
    }
}
