package jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx

enum class EnumDiRxTxOpeCode(val code: ByteArray, val sendUuidPrefix: String, val receiveUuidPrefix: String) {
    /**
     * 0x0001 Information Acquisition
     */
    ACQUISITION(byteArrayOf(0x00, 0x01),
                "",
                ""),

    /**
     * Information Delivery and Settings
     */
    DELIVERY(   byteArrayOf(),
                "",
                ""),

    /**
     * Information Conversation Related Operations
     */
    CONVERSATION(byteArrayOf(),
                "",
                ""),

    /**
     * Control Operation
     */
    CONTROL(    byteArrayOf(),
                "",
                ""),

    /**
     * Encrypted information transmission for security pairing
     */
    ENCRYPTED_DELIVERY( byteArrayOf(),
                        "",
                        ""),

    /**
     * Control Camera Operation
     */
    CONTROL_CAMERA( byteArrayOf(),
                    "",
                    ""),

    /**
     * 0x8001 Notification
     */
    NOTIFICATION(   byteArrayOf(0x80.toByte(), 0x01),
                    "",
                    "");

    companion object {
        /**
         * 値番号からのデータ取得
         * @param value バイトデータ
         * @return データ(enum)
         */
        fun valueOf(value: ByteArray): EnumDiRxTxOpeCode? {
            if (value.size != 2) {
                return null
            }
            for (opecode in values()) {
                if (opecode.code contentEquals value) {
                    return opecode
                }
            }
            return null
        }
    }
}
