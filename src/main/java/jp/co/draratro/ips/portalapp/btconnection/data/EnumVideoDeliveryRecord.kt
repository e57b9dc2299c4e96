package jp.co.draratro.ips.portalapp.btconnection.data

/**
 * Each constant carries its byte code; 0x00 (Unknown) marks an undefined permission.
 */
enum class EnumVideoDeliveryRecord(val value: Byte) {
    /**
     * Not sure (undefined)
     */
    Unknown(0x00),
    /**
     * Allowed
     */
    Allowed(0x01),
    /**
     * Not allowed
     */
    NotAllowed(0x02)
}
