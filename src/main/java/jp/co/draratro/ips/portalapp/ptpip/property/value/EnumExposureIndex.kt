/*
 * Converts the Exposure Index between raw device values and constants. valueOf keeps the low 24
 * bits and looks for an equal value, toString returns the "ISO" label, and parse maps such a label
 * back. Only the ISO numbers listed here decode. Lookup scans the constants in declaration order.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil
import kotlin.jvm.JvmStatic

/**
 * Exposure Index (0xD022): the ISO number in the low 24 bits.
 */
enum class EnumExposureIndex(val value: Long, private val string: String) {
    /**
     * Undefined uses 0, so a raw zero returns it directly, without the assert.
     */
    Undefined(0x00L, "Undefined"),
    /**
     * Each value is the ISO number itself in hex, for example 0x64 = 100 and 0x19000 = 102400.
     */
    ISO50(0x00000032L, "ISO50"),
    ISO64(0x00000040L, "ISO64"),
    ISO80(0x00000050L, "ISO80"),
    ISO100(0x00000064L, "ISO100"),
    ISO125(0x0000007DL, "ISO125"),
    ISO160(0x000000A0L, "ISO160"),
    ISO200(0x000000C8L, "ISO200"),
    ISO250(0x000000FAL, "ISO250"),
    ISO320(0x00000140L, "ISO320"),
    ISO400(0x00000190L, "ISO400"),
    ISO500(0x000001F4L, "ISO500"),
    ISO640(0x00000280L, "ISO640"),
    ISO800(0x00000320L, "ISO800"),
    ISO1000(0x000003E8L, "ISO1000"),
    ISO1250(0x000004E2L, "ISO1250"),
    ISO1600(0x00000640L, "ISO1600"),
    ISO2000(0x000007D0L, "ISO2000"),
    ISO2500(0x000009C4L, "ISO2500"),
    ISO3200(0x00000C80L, "ISO3200"),
    ISO4000(0x00000FA0L, "ISO4000"),
    ISO5000(0x00001388L, "ISO5000"),
    ISO6400(0x00001900L, "ISO6400"),
    ISO8000(0x00001F40L, "ISO8000"),
    ISO10000(0x00002710L, "ISO10000"),
    ISO12800(0x00003200L, "ISO12800"),
    ISO16000(0x00003E80L, "ISO16000"),
    ISO20000(0x00004E20L, "ISO20000"),
    ISO25600(0x00006400L, "ISO25600"),
    ISO32000(0x00007D00L, "ISO32000"),
    ISO40000(0x00009C40L, "ISO40000"),
    ISO51200(0x0000C800L, "ISO51200"),
    ISO64000(0x0000FA00L, "ISO64000"),
    ISO80000(0x00013880L, "ISO80000"),
    ISO102400(0x00019000L, "ISO102400");

    override fun toString(): String {
        return string
    }

    companion object {
        @JvmStatic
        fun valueOf(_value: Long): EnumExposureIndex {
            // Only the low 24 bits are compared. Unknown values fail the assert and give Undefined.
            val value = 0x00FFFFFFL and _value
            // For example 0x01000064 masks to 0x64 and returns ISO100, because bits above 24 are
            // dropped. A number that is not listed, such as 0x96 (150), reaches the assert.
            for (eValue in EnumExposureIndex.values()) {
                if (eValue.value == value) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(_value) + "]")
            return Undefined
        }

        @JvmStatic
        fun parse(desc: String?): EnumExposureIndex {
            // Labels have no space, so "ISO100" parses but "ISO 100" or "100" reaches the assert.
            for (eValue in EnumExposureIndex.values()) {
                if (eValue.toString() == desc) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + desc + "]")
            return Undefined
        }
    }
}
