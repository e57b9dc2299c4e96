/*
 * Contract for storing XML by type, checking whether it is available, and reading tag values,
 * which may be null.
 */
package jp.co.draratro.ips.portalapp.ptpip.xml

interface IDdDidAccessor {
    fun setXml(type: EnumXmlType, xml: String)
    fun isAvailable(type: EnumXmlType): Boolean
    fun getValue(type: EnumXmlType, tag: EnumXmlTag): String?
    fun isRemoteControlWithTransferDisabled(): Boolean
}
