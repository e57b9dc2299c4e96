/*
 * Maps each order of date fields to an integer code, starting at 1 rather than 0.
 */
package jp.co.draratro.ips.portalapp.btconnection

enum class EnumDateFormat(val value: Int) {

    /** 年月日のフォーマット。  */
    YMD(0x0001),

    /** 日月年のフォーマット。  */
    DMY(0x0002),

    /** 月日年のフォーマット。  */
    MDY(0x0003),

    /** 月日年のフォーマット。  */
    MDY_E(0x0004)
}
