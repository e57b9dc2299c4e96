/*
 * Choices for which media an automatic transfer sends: images, videos or both.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp

enum class EnumFtpSettingsAutoTransferTarget {
    IMAGE_ONLY, VIDEO_ONLY, BOTH
}
