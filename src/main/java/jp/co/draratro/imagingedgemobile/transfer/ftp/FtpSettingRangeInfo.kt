/*
 * Holds which FTP transfer options are allowed, as three nullable bit-flag sets for format, size
 * and automatic-transfer targets. Each check maps one enum value to the matching flag query. A
 * null flag set, a null enum value or an unmatched value gives false. The combined checks require
 * the setting's auto-transfer, still-image and video targets to all be allowed at once.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp

import java.io.Serializable

/**
 * FTP送信設定範囲情報
 */
class FtpSettingRangeInfo : Serializable {
    /**
     * FTPの転送の伝送フォーマットの可否
     */
    var bitFlagTransferFormat: BitFlagTransferFormat? = null

    /**
     * FTP転送サイズの可否
     */
    var bitFlagTransferSize: BitFlagTransferSize? = null

    /**
     * FTP自動転送設定の可否
     */
    var bitFlagAutoTransferTarget: BitFlagAutoTransferTarget? = null

    /**
     * The return inside let leaves the function with the when result, so the trailing false
     * applies only when the flag set is null.
     */
    fun isTransferFormatAvailable(target: EnumFtpSettingsTransferFormat?): Boolean {
        return bitFlagTransferFormat?.let { transferFormat ->
            return when (target) {
                EnumFtpSettingsTransferFormat.JPEG_ONLY -> transferFormat.isAvailableJpeg()
                EnumFtpSettingsTransferFormat.RAW_ONLY -> transferFormat.isAvailableRaw()
                EnumFtpSettingsTransferFormat.RAW_AND_JPEG -> transferFormat.isAvailableRawAndJpeg()
                EnumFtpSettingsTransferFormat.JPEG_OR_HEIF -> transferFormat.isAvailableJpegOrHeif()
                EnumFtpSettingsTransferFormat.RAW_AND_JPEG_OR_HEIF -> transferFormat.isAvailableRawAndJpegOrHeif()
                else -> false
            }
        } ?: false
    }

    /**
     * Only SMALL and LARGE are checked; any other or null size gives false.
     */
    fun isTransferSizeAvailable(target: EnumFtpSettingsTransferSize?): Boolean {
        return bitFlagTransferSize?.let { transferSize ->
            return when (target) {
                EnumFtpSettingsTransferSize.SMALL -> transferSize.isAvailableSmallSize()
                EnumFtpSettingsTransferSize.LARGE -> transferSize.isAvailableLargeSize()
                else -> false
            }
        } ?: false
    }

    /**
     * For example, IMAGE_ONLY allowed, still target ALL allowed, but video target PROTECT not
     * allowed gives false. All three parts must pass.
     */
    fun isAutoTransferTargetAllAvailable(target: FtpSetting): Boolean {
        return bitFlagAutoTransferTarget?.let {
            return  (isAutoTransferTargetOn(target.autoTransferTarget) &&
                    isStillImageTargetOn(target.imageTarget) &&
                    isWritingVideoTargetOn(target.videoTarget))
        } ?: false
    }

    /**
     * Each target value is checked against its own availability bit; a null target gives false.
     */
    fun isAutoTransferTargetOn(target: EnumFtpSettingsAutoTransferTarget?): Boolean {
        return bitFlagAutoTransferTarget?.let { transferTarget ->
            return when (target) {
                EnumFtpSettingsAutoTransferTarget.IMAGE_ONLY -> transferTarget.isAvailableImageOnly()
                EnumFtpSettingsAutoTransferTarget.VIDEO_ONLY -> transferTarget.isAvailableVideoOnly()
                EnumFtpSettingsAutoTransferTarget.BOTH -> transferTarget.isAvailableImageAndVideo()
                else -> false
            }
        } ?: false
    }

    /**
     * Still-image targets ALL and PROTECT use separate bits; other values give false.
     */
    fun isStillImageTargetOn(target: EnumFtpSettingsImageTarget?): Boolean {
        return bitFlagAutoTransferTarget?.let { transferTarget ->
            return when (target) {
                EnumFtpSettingsImageTarget.ALL -> transferTarget.isAvailableStillImageTarget()
                EnumFtpSettingsImageTarget.PROTECT -> transferTarget.isAvailableStillImageTargetProtect()
                else -> false
            }
        } ?: false
    }

    /**
     * SHOT is checked with the short-video bit; ALL and PROTECT use their own bits.
     */
    fun isWritingVideoTargetOn(target: EnumFtpSettingsVideoTarget?): Boolean {
        return bitFlagAutoTransferTarget?.let { transferTarget ->
            return when (target) {
                EnumFtpSettingsVideoTarget.ALL -> transferTarget.isAvailableVideoTargetAll()
                EnumFtpSettingsVideoTarget.SHOT -> transferTarget.isAvailableVideoTargetShort()
                EnumFtpSettingsVideoTarget.PROTECT -> transferTarget.isAvailableVideoTargetProtect()
                else -> false
            }
        } ?: false
    }

    /**
     * True only when image-only transfer, all still images and all videos are each allowed.
     */
    val availableAutoTransferTargetImageOnly: Boolean get() {
        return bitFlagAutoTransferTarget?.let {
            return isAutoTransferTargetOn(EnumFtpSettingsAutoTransferTarget.IMAGE_ONLY) &&
                    isStillImageTargetOn(EnumFtpSettingsImageTarget.ALL) &&
                    isWritingVideoTargetOn(EnumFtpSettingsVideoTarget.ALL)
        } ?: false
    }

    /**
     * True only when all three flag sets are null; any single non-null set makes it false.
     */
    fun isNotAllAvailableRangeInfo(): Boolean {
        return bitFlagTransferFormat == null &&
                bitFlagTransferSize == null &&
                bitFlagAutoTransferTarget == null
    }
}
