/*
 * Lists the outcomes of importing one file and sorts them into error and non-error states.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver

enum class EnumImportState {
    IMPORTING, IMPORTED, CANCELED, ERROR, ERROR_FILE_FAILED, ERROR_WIRELESS, ERROR_STORAGE, ERROR_TIMEOUT,
    ERROR_NOT_SUPPORTED_RAW, ERROR_NOT_SUPPORTED_HEIF, ERROR_NOT_SUPPORTED_OTHER, ERROR_NOT_SUPPORTED_OTHER_MAKER, UNKNOWN;

    /**
     * CANCELED counts as an error, while UNKNOWN does not; the when has no else, so any new
     * constant must be placed in one branch before the code compiles.
     */
    fun isError(): Boolean {
        return when (this) {
            ERROR, ERROR_FILE_FAILED, ERROR_WIRELESS, ERROR_STORAGE, ERROR_TIMEOUT, ERROR_NOT_SUPPORTED_RAW,
            ERROR_NOT_SUPPORTED_HEIF, ERROR_NOT_SUPPORTED_OTHER, ERROR_NOT_SUPPORTED_OTHER_MAKER, CANCELED -> true
            IMPORTING, IMPORTED, UNKNOWN                                                                   -> false
        }
    }
}
