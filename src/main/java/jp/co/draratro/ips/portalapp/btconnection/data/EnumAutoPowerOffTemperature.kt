package jp.co.draratro.ips.portalapp.btconnection.data

/**
 * Each constant carries its byte code; 0x00 (Unknown) marks an undefined temperature.
 */
enum class EnumAutoPowerOffTemperature(val value: Byte) {
    /**
     * Not sure (undefined)
     */
    Unknown(0x00),
    /**
     * Normal temperature
     */
    Normal(0x01),
    /**
     * High temperature
     */
    High(0x02)
}
