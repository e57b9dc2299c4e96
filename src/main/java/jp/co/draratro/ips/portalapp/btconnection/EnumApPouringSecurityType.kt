/*
 * Assigns each security type, from automatic through WPA3, an integer code from 0 to 5.
 */
package jp.co.draratro.ips.portalapp.btconnection

enum class EnumApPouringSecurityType(val value: Int) {
    AUTO(0x0000),
    NONE(0x0001),
    WEP(0x0002),
    WPA(0x0003),
    WPA2(0x0004),
    WPA3(0x0005)
}
