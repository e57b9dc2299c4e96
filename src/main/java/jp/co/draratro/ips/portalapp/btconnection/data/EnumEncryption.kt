package jp.co.draratro.ips.portalapp.btconnection.data

/**
 * Byte codes: 0x00 undefined, 0x01 no encryption, 0x02 and 0x03 AES.
 */
enum class EnumEncryption(val value: Byte) {
    /**
     * Not sure (undefined)
     */
    Unknown(0x00),
    /**
     * No encryption
     */
    None(0x01),
    /**
     * AES (128 bits)
     */
    Aes128(0x02),
    /**
     * AES (256 bits)
     */
    Aes256(0x03)
}
