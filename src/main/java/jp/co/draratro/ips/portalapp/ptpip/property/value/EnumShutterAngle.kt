/*
 * Maps the raw Shutter Angle property value to a named angle and back, and maps each angle's
 * display text to its constant. valueOf(Long) matches the masked code against value. parse matches
 * the text toString returns, which differs from the constant name: the enum's built-in
 * valueOf(String) takes "Angle90", while parse takes "90°".
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil
import kotlin.jvm.JvmStatic

/**
 * Shutter Angle (0xD00E): the angle in 0.001 degrees.
 */
enum class EnumShutterAngle(val value: Long, private val string: String) {
    Undefined(0x00L, "Undefined"),
    /**
     * Worked value: 0x2BF2 is 11250 thousandths, so 11.25°; 0x57E40 is 360000, so 360°.
     */
    Angle11_25(0x00002BF2L, "11.25°"),
    Angle22_5(0x000057E4L, "22.5°"),
    Angle45(0x0000AFC8L, "45°"),
    Angle90(0x00015F90L, "90°"),
    Angle144(0x00023280L, "144°"),
    Angle172_8(0x0002A300L, "172.8°"),
    Angle180(0x0002BF20L, "180°"),
    Angle216(0x00034BC0L, "216°"),
    Angle270(0x00041EB0L, "270°"),
    Angle360(0x00057E40L, "360°");

    override fun toString(): String {
        return string
    }

    companion object {
        @JvmStatic
        fun valueOf(_value: Long): EnumShutterAngle {
            // Only the low 32 bits are compared. Unknown values fail the assert and give Undefined.
            val value = 0xFFFFFFFFL and _value
            // A raw 0, or any value whose low 32 bits are 0, matches Undefined here and so never
            // reaches the assert.
            for (eValue in EnumShutterAngle.values()) {
                if (eValue.value == value) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(_value) + "]")
            return Undefined
        }

        @JvmStatic
        fun parse(desc: String?): EnumShutterAngle {
            for (eValue in EnumShutterAngle.values()) {
                if (eValue.toString() == desc) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + desc + "]")
            return Undefined
        }
    }
}
