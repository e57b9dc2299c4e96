/*
 * Result values a license file upload can report, from OK through the named failure kinds to
 * OTHER.
 */
package jp.co.draratro.ips.portalapp.ptpip.uploaddata.license

enum class EnumLicenseFileUploadResult {
    OK,
    LOW_BATTERY,
    NO_MEDIA,
    MEDIA_NO_WRITABLE,
    OVER_FILE_SIZE,
    OVER_HEATING,
    OPERATION_LOCK,
    CAPTURING,
    BUSY,
    CANCELED,
    OTHER,
}
