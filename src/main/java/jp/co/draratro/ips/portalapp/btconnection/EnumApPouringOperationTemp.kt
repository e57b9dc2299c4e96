/*
 * Gives the start and terminate operations their integer codes, 0 and 1.
 */
package jp.co.draratro.ips.portalapp.btconnection

enum class EnumApPouringOperationTemp(val value: Int) {
    POURING_START(0x0000),
    POURING_TERMINATE(0x0001)
}
