/*
 * Maps a single received byte to a Wi-Fi state: 0x00 is unknown, 0x01 is on and 0x02 is off.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.ap

enum class EnumWifiState(val value: Byte) {

    /**
     * 不明
     */
    Unknown(0x00),
    /**
     * ON
     */
    On(0x01),
    /**
     * OFF
     */
    Off(0x02);

    companion object {

        /**
         * <PRE>
         * [byte]をもとに[EnumWifiState]を生成する。
         * </PRE>
         *
         * @param data [byte]
         *
         * @return [EnumWifiState]。辞書に含まれないデータの場合、null。
         */
        fun valueOf(data: ByteArray): EnumWifiState? {
            // Only a one-byte array is looked up. An empty or longer array yields null, and so
            // does an unlisted byte such as 0x03.
            return if (data.size == 1) {
                values().firstOrNull { it.value == data[0] }
            } else null
        }
    }
}
