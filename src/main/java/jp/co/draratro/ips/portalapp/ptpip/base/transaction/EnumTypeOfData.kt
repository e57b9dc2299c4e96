package jp.co.draratro.ips.portalapp.ptpip.base.transaction

/** Acceptable [value]s for the operation property "Type of Data". */
enum class EnumTypeOfData(
    // the actual PTP wire value
    val value: Int,
    // the literal string describing the value
    val string: String?
) {
    /** Invalid */
    INVALID(0x00000000, "Invalid"),
    /** NAFile */
    NA_FILE(0x00010001, "NAFile"),
    /** Resource file */
    RESOURCE_FILE(0x00010002, "ResourceFile"),
    /** License file */
    LICENSE_FILE(0x00010003, "LicenseFile"),
    /** Icon file */
    ICON_FILE(0x00010004, "IconFile"),
    /** DOv file */
    DOV_FILE(0x00010005, "DOvFile"),
    /** Cube file */
    CUBE_FILE(0x00020001, "CubeFile"),
    /** Camera setting file */
    CAMERA_SETTING_FILE(0x00030001, "CameraSettingFile"),
    /** Service log file (Download only) */
    SERVICE_LOG_FILE(0x00040001, "ServiceLogFile (Download Only)");
}
