/*
 * Gives the normal and high settings the integer codes 0 and 1 in value.
 */
package jp.co.draratro.ips.portalapp.btconnection

enum class EnumAutoPowerOffTemp(val value: Int) {
    NORMAL(0x0000),
    HIGH(0x0001)
}
