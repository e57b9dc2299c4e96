package jp.co.draratro.ips.portalapp.btconnection.data

/**
 * Each constant carries its byte code; 0x00 (Unknown) marks an undefined port setting.
 */
enum class EnumPortNumber(val value: Byte) {
    /**
     * Not sure (undefined)
     */
    Unknown(0x00),
    /**
     * Do not use the port number
     */
    None(0x01),
    /**
     * Can be set to arbitrary port number
     */
    CanBe(0x02)
}
