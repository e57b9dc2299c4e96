/*
 * Names the route an import came through, as the method string written into import action logs.
 * One getEnum turns an FTP connection type into one of the five FTP entries. The other turns a
 * non-FTP import source into its entry, and isFtp groups the FTP entries. Neither getEnum produces
 * MTP_USB, MIGRATION_DCIM or MIGRATION_APP.
 */
package jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.importaction

import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.EnumImportOther
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.EnumWirelessType

import kotlin.jvm.JvmStatic

enum class EnumMethod(val method: String) {
    WIFI("FTP/Wi-Fi"),
    WIFI_TETHERING("FTP/Wi-Fi Tethering"),
    ETHERNET_TETHERING("FTP/Ethernet Tethering"),
    /**
     * Produced from WIRE_TYPE_RNDIS, and its log string reads as USB tethering.
     */
    RANDIS("FTP/USB Tethering"),
    ETHERNET("FTP/Ethernet"),
    CREATORS_APP("Creators App"),
    IMAGING_EDGE_MOBILE("Imaging Edge Mobile"),
    MTP_USB("MTP/USB"),
    XPERIA("Xperia"),
    OLD_FOLDER("Old Folder"),
    MIGRATION_DCIM("Migration/DCIM"),
    MIGRATION_APP("Migration/App");

    /**
     * True for exactly the five entries whose string starts with "FTP/", which are the ones the
     * connection-type getEnum can return.
     */
    val isFtp: Boolean
        get() = when (this) {
            WIFI -> true
            WIFI_TETHERING -> true
            ETHERNET_TETHERING -> true
            ETHERNET -> true
            RANDIS -> true
            else -> false
        }

    companion object {
        /**
         * A null connection type and an unlisted one both give null, so the result cannot tell
         * them apart.
         */
        fun getEnum(wirelessType: EnumWirelessType?): EnumMethod? =
            when (wirelessType) {
                null -> null
                EnumWirelessType.WIRE_TYPE_WIFI -> WIFI
                EnumWirelessType.WIRE_TYPE_TETHERING -> WIFI_TETHERING
                EnumWirelessType.WIRE_TYPE_ETHERNET_TETHERING -> ETHERNET_TETHERING
                EnumWirelessType.WIRE_TYPE_RNDIS -> RANDIS
                EnumWirelessType.WIRE_TYPE_ETHERNET -> ETHERNET
                else -> null
            }

        @JvmStatic
        fun getEnum(type: EnumImportOther): EnumMethod = when (type) {
            EnumImportOther.IEM -> IMAGING_EDGE_MOBILE
            EnumImportOther.XPERIA -> XPERIA
            EnumImportOther.OLD_TTAD -> OLD_FOLDER
            EnumImportOther.CREATORS_APP -> CREATORS_APP
        }
    }
}
