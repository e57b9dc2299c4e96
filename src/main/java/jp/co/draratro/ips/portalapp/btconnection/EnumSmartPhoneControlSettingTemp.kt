/*
 * Maps the off and on control settings to the integer codes 0 and 1.
 */
package jp.co.draratro.ips.portalapp.btconnection

enum class EnumSmartPhoneControlSettingTemp(val value: Int) {
    OFF(0x0000),
    ON(0x0001)
}
