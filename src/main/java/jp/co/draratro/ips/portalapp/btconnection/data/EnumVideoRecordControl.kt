package jp.co.draratro.ips.portalapp.btconnection.data

/**
 * Video recording control type
 */
enum class EnumVideoRecordControl(val value: Byte) {
    /**
     * Request video recording start
     */
    VideoRecordStart(0x01),
    /**
     * Request video recording stop
     */
    VideoRecordStop(0x02)
}
