/*
 * Reduces the detailed import states to the coarser error descriptions written into import action
 * logs. Several states share one description: UNKNOWN and ERROR both become UNKNOWN, and all three
 * not-supported variants become UNSUPPORTED_FILE. Any state not listed falls to else and returns
 * null, so no description is logged for it.
 */
package jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.importaction

import jp.co.draratro.imagingedgemobile.transfer.ftpserver.EnumImportState

enum class EnumImportErrorDescription(val description: String) {
    UNKNOWN("Unknown"),
    UNSUPPORTED_FILE("UnsupportedFile"),
    STORAGE_FULL("StorageFull"),
    TIMEOUT("Timeout"),
    NETWORK_DISCONNECTED("NetworkDisconnected"),
    INVALID_FILE("InvalidFile");

    companion object {
        fun getEnum(state: EnumImportState): EnumImportErrorDescription? = when (state) {
            EnumImportState.UNKNOWN -> UNKNOWN
            EnumImportState.ERROR -> UNKNOWN
            EnumImportState.ERROR_NOT_SUPPORTED_HEIF -> UNSUPPORTED_FILE
            EnumImportState.ERROR_NOT_SUPPORTED_OTHER -> UNSUPPORTED_FILE
            EnumImportState.ERROR_STORAGE -> STORAGE_FULL
            EnumImportState.ERROR_NOT_SUPPORTED_OTHER_MAKER -> UNSUPPORTED_FILE
            EnumImportState.ERROR_TIMEOUT -> TIMEOUT
            EnumImportState.ERROR_WIRELESS -> NETWORK_DISCONNECTED
            EnumImportState.ERROR_FILE_FAILED -> INVALID_FILE
            else -> null
        }
    }
}
