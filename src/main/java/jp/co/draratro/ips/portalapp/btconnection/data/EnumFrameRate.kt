package jp.co.draratro.ips.portalapp.btconnection.data

/**
 * Codes 0x01 to 0x04 are 60, 50, 30 and 25 fps; 0x00 is undefined.
 */
enum class EnumFrameRate(val value: Byte) {
    /**
     * Not sure (undefined)
     */
    Unknown(0x00),
    /**
     * 60 fps
     */
    FrameRate60p(0x01),
    /**
     * 50 fps
     */
    FrameRate50p(0x02),
    /**
     * 30 fps
     */
    FrameRate30p(0x03),
    /**
     * 25 fps
     */
    FrameRate25p(0x04)
}
