package jp.co.draratro.ips.portalapp.btconnection.data

/**
 * Codes 0x01 to 0x04 run from the highest (2160p) to the lowest (720p) resolution.
 */
enum class EnumResolution(val value: Byte) {
    /**
     * Not sure (undefined)
     */
    Unknown(0x00),
    /**
     * 2160p (4K2K/UHD)
     */
    Resolution4K2160p(0x01),
    /**
     * 1440p (2K)
     */
    Resolution2K1440p(0x02),
    /**
     * 1080p (HD)
     */
    ResolutionHD1080p(0x03),
    /**
     * 720p (HD)
     */
    ResolutionHD720p(0x04)
}
