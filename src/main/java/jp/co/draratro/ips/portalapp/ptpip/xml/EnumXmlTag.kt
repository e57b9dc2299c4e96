/*
 * Names XML tags by their element text; only X_ServerVersion is defined.
 */
package jp.co.draratro.ips.portalapp.ptpip.xml

enum class EnumXmlTag(val string: String) {
    DID_DEVICE_INFO_SERVER_VERSION("X_ServerVersion");
}
