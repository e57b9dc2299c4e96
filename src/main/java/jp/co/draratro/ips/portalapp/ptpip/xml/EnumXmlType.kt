/*
 * Distinguishes the two XML document kinds, DD_XML and DID_XML, used by accessors.
 */
package jp.co.draratro.ips.portalapp.ptpip.xml

enum class EnumXmlType {
    DD_XML,
    DID_XML,
}
