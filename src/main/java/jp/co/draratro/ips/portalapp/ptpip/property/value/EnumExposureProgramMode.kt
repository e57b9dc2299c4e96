/*
 * Converts the exposure program mode between raw device values and constants. valueOf keeps the
 * low 16 bits and matches them, toString gives the short display label, and parse maps that label
 * back. Both lookups scan in declaration order.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil
import kotlin.jvm.JvmStatic

/**
 * Exposure Program Mode (0x500E), PTP values 0x0001 to 0x0007.
 */
enum class EnumExposureProgramMode(val value: Long, private val string: String) {
    Undefined(0x0000L, "Undefined"),
    /**
     * The first four labels are single letters, so parse("M") gives Manual while parse("Manual")
     * reaches the assert.
     */
    Manual(0x0001L, "M"),
    ProgramAuto(0x0002L, "P"),
    AperturePriority(0x0003L, "A"),
    ShutterPriority(0x0004L, "S"),
    ProgramCreative(0x0005L, "Program Creative"),
    ProgramAction(0x0006L, "Program Action"),
    Portrait(0x0007L, "Portrait");

    override fun toString(): String {
        return string
    }

    companion object {
        @JvmStatic
        fun valueOf(_value: Long): EnumExposureProgramMode {
            // Only the low 16 bits are compared, so a sign-extended INT16 matches too. Unknown values fail the assert and give Undefined.
            val value = 0xFFFFL and _value
            // For example 0x10003 masks to 0x0003 and gives AperturePriority. 0x0008 matches
            // nothing, and 0x0000 returns Undefined without the assert.
            for (eValue in EnumExposureProgramMode.values()) {
                if (eValue.value == value) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(_value) + "]")
            return Undefined
        }

        @JvmStatic
        fun parse(desc: String?): EnumExposureProgramMode {
            for (eValue in EnumExposureProgramMode.values()) {
                if (eValue.toString() == desc) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + desc + "]")
            return Undefined
        }
    }
}
