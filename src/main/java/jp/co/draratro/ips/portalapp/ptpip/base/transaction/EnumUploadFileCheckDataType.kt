package jp.co.draratro.ips.portalapp.ptpip.base.transaction

/**
 * LICENSE_FILE is 0x00060001, matching EnumUploadPartialDataType, not EnumTypeOfData's 0x00010003.
 */
enum class EnumUploadFileCheckDataType(
    /** the actual PTP wire value */
    val value: Int,
    /** the literal string describing the value */
    val string: String?
) {
    /** Invalid */
    INVALID(0x00000000,"Invalid"),

    /** License file */
    LICENSE_FILE(0x00060001,"LicenseFile");
}
