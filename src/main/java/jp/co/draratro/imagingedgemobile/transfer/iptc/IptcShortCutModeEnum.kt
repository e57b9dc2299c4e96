/*
 * Three IPTC shortcut modes, with no data or behavior.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc

enum class IptcShortCutModeEnum {
    FTP_HISTORY,
    IMAGE_LIST,
    DEFAULT
}
