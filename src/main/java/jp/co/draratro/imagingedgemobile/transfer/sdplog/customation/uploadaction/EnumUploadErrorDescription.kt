/*
 * Translates an FTP upload state into the error label recorded for an upload failure, so each
 * failure kind gets a fixed description string. getEnum is the only entry point, and it never
 * returns null.
 */
package jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.uploadaction

import jp.co.draratro.imagingedgemobile.transfer.common.upload.FtpUploadItem

/**
 * Enum class to define the error description in upload error
 */
enum class EnumUploadErrorDescription(val description: String) {
    NETWORK_DISCONNECTED("NetworkDisconnected"),
    FILE_NOT_FOUND("FileNotFound"),
    SERVER_NOT_FOUND("ServerNotFound"),
    AUTHENTICATION("AuthenticationError"),
    INTERNAL_SERVER("InternalServerError"),
    CERTIFICATE("CertificateError"),
    /**
     * OTHER and UNKNOWN share the text "Unknown", so the logged description alone cannot tell them
     * apart.
     */
    OTHER("Unknown"),
    UNKNOWN("Unknown");

    companion object {
        /**
         * Get enum of error description
         */
        fun getEnum(state: FtpUploadItem.EnumFtpUploadState) : EnumUploadErrorDescription {
            // Any state not listed here falls through to OTHER, not UNKNOWN. Only the UNKNOWN
            // state itself maps to UNKNOWN.
            return when (state) {
                FtpUploadItem.EnumFtpUploadState.ERROR_OFFLINE -> NETWORK_DISCONNECTED
                FtpUploadItem.EnumFtpUploadState.ERROR_FILE_NOT_FOUND -> FILE_NOT_FOUND
                FtpUploadItem.EnumFtpUploadState.ERROR_SERVER_NOT_FOUND -> SERVER_NOT_FOUND
                FtpUploadItem.EnumFtpUploadState.ERROR_AUTHENTICATION -> AUTHENTICATION
                FtpUploadItem.EnumFtpUploadState.ERROR_SERVER -> INTERNAL_SERVER
                FtpUploadItem.EnumFtpUploadState.ERROR_CERTIFICATE -> CERTIFICATE
                FtpUploadItem.EnumFtpUploadState.ERROR_OTHER -> OTHER
                FtpUploadItem.EnumFtpUploadState.UNKNOWN -> UNKNOWN
                else -> OTHER
            }
        }
    }
}
