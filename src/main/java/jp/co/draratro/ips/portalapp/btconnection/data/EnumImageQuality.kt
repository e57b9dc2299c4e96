package jp.co.draratro.ips.portalapp.btconnection.data

/**
 * Codes 0x01 to 0x03 run from high to low quality; Custom (0x04) sits outside that scale.
 */
enum class EnumImageQuality(val value: Byte) {
    /**
     * Not sure (undefined)
     */
    Unknown(0x00),
    /**
     * Picture quality 1 (high)
     */
    HighQuality(0x01),
    /**
     * Picture quality 2 (Standard)
     */
    Normal(0x02),
    /**
     * Picture quality 3 (low)
     */
    LowQuality(0x03),
    /**
     * Custom image quality
     */
    Custom(0x04)
}
