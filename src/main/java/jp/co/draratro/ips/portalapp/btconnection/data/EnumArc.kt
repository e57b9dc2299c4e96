package jp.co.draratro.ips.portalapp.btconnection.data

/**
 * Each constant carries its byte code; 0x00 (Unknown) marks an undefined setting.
 */
enum class EnumArc(val value: Byte) {
    /**
     * Not sure (undefined)
     */
    Unknown(0x00),
    /**
     * Valid
     */
    On(0x01),
    /**
     * invalid
     */
    Off(0x02)
}
