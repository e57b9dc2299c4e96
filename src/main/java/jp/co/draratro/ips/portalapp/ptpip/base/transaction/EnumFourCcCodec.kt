/*
 * Maps a FourCC codec identifier, read as an Int, to a codec constant, where ANY stands for code
 * 0. valueOf needs an exact 32-bit match.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

import kotlin.jvm.JvmStatic

/**
 * the enum of FourCcCodec
 */
enum class EnumFourCcCodec(
    val value: Int,
    val string: String
) {
    /** Any codec will be accepted */
    ANY(0x00000000, "Any codec will be accepted"),

    MPG4(0x4D504734, "MPG4"),
    MPG2(0x4D504732, "MPG2"),
    H264(0x48323634, "H264"),
    H265(0x48323635, "H265"),
    /**
     * 0xFFFFFFFF is a Long literal in Kotlin, so toInt is needed. It gives -1, which is the Int
     * that valueOf must receive to return UNDEFINED.
     */
    UNDEFINED(0xFFFFFFFF.toInt(), "Undefined");

    companion object {
        @JvmStatic
        fun valueOf(value: Int): EnumFourCcCodec {
            for (item in values()) {
                if (item.value == value) {
                    return item
                }
            }
            AdbAssert.shouldNeverReachHere("Unknown value: " + StringUtils.format("0x%08X", value))
            return UNDEFINED
        }
    }
}
