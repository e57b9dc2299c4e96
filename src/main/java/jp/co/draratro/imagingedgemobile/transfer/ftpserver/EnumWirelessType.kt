/*
 * Names the network types, each with a display label, and maps integer codes back to them.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger

enum class EnumWirelessType(val string: String) {
    WIRE_TYPE_OTHER("other"),
    WIRE_TYPE_WIFI("Wi-Fi"),
    WIRE_TYPE_ETHERNET("Ethernet"),
    WIRE_TYPE_RNDIS("Rndis"),
    WIRE_TYPE_TETHERING("Tethering"),
    WIRE_TYPE_ETHERNET_TETHERING("EthernetTethering");

    companion object {
        /**
         * Matches by ordinal in declaration order: 0 is OTHER, 1 WIFI, 2 ETHERNET, 3 RNDIS, 4
         * TETHERING and 5 ETHERNET_TETHERING. Any other value logs a warning and returns OTHER,
         * the same result as code 0.
         */
        @JvmStatic fun getState(state: Int): EnumWirelessType {
            val returnState: EnumWirelessType =
                    when (state) {
                        WIRE_TYPE_WIFI.ordinal         -> WIRE_TYPE_WIFI
                        WIRE_TYPE_RNDIS.ordinal        -> WIRE_TYPE_RNDIS
                        WIRE_TYPE_ETHERNET.ordinal     -> WIRE_TYPE_ETHERNET
                        WIRE_TYPE_TETHERING.ordinal    -> WIRE_TYPE_TETHERING
                        WIRE_TYPE_OTHER.ordinal        -> WIRE_TYPE_OTHER
                        WIRE_TYPE_ETHERNET_TETHERING.ordinal -> WIRE_TYPE_ETHERNET_TETHERING
                        else                           -> {
                            DebugLogger.w("There is no specified state")
                            WIRE_TYPE_OTHER
                        }
                    }
            return returnState
        }
    }
}
