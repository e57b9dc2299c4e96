/*
 * Pairs each IP address setting mode with its integer code in value.
 */
package jp.co.draratro.ips.portalapp.btconnection

enum class EnumApPouringIpAddressSettingType(val value: Int) {
    AUTO(0x0000),
    MANUAL(0x0001)
}
