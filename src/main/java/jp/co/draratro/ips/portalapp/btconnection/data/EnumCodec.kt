package jp.co.draratro.ips.portalapp.btconnection.data

/**
 * Each constant carries its byte code; 0x00 (Unknown) marks an undefined codec.
 */
enum class EnumCodec(val value: Byte) {
    /**
     * Not sure (undefined)
     */
    Unknown(0x00),
    /**
     * H.264/AVC
     */
    H264AVC(0x01),
    /**
     * H.265/HEVC
     */
    H265HEVC(0x02)
}
