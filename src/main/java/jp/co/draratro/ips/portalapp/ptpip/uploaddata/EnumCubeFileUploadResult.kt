/*
 * Outcomes passed to cube file upload callbacks; several device codes collapse into NG.
 */
package jp.co.draratro.ips.portalapp.ptpip.uploaddata

enum class EnumCubeFileUploadResult {
    OK,
    NG,
    INVALID_FILE_NAME,
    DEVICE_BUSY,
    TEMPORARY_STORAGE_FULL,
}
