/*
 * Represents ISO sensitivity codes whose low 24 bits hold the ISO number and whose top nibble
 * marks extended range. The properties decode these bit fields from value. valueOf and parse map a
 * raw code or a description back to a constant, and after an assert call they fall back to
 * Undefined. Each standard constant has an Extended twin whose value is the same number plus
 * 0x10000000.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil
import kotlin.jvm.JvmStatic

/** Current ISO Sensitivity Enum.  */
enum class EnumISOCurrentSensitivity(

    /** Value  */
    val value: Long,

    /** Description. */
    val description: String) {

    /**
     * Undefined's value 0 is lower than every other code. It is also what both lookups return when
     * nothing matches.
     */
    Undefined(0x00000000L, "Undefined"),
    /**
     * Each hex value equals the ISO number in decimal. For example, 0x64 is 100 and 0x320 is 800,
     * so the masked value reads directly as the sensitivity.
     */
    ISO10(0x0000000AL, "ISO10"),
    ISO12(0x0000000CL, "ISO12"),
    ISO16(0x00000010L, "ISO16"),
    ISO20(0x00000014L, "ISO20"),
    ISO25(0x00000019L, "ISO25"),
    ISO32(0x00000020L, "ISO32"),
    ISO40(0x00000028L, "ISO40"),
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
    ISO102400(0x00019000L, "ISO102400"),
    ISO128000(0x0001F400L, "ISO128000"),
    ISO160000(0x00027100L, "ISO160000"),
    ISO204800(0x00032000L, "ISO204800"),
    ISO256000(0x0003E800L, "ISO256000"),
    ISO320000(0x0004E200L, "ISO320000"),
    ISO409600(0x00064000L, "ISO409600"),
    ISO512000(0x0007D000L, "ISO512000"),
    ISO640000(0x0009C400L, "ISO640000"),
    ISO819200(0x000C8000L, "ISO819200"),

    /**
     * Extended constants set bit 28. For example, 0x10000064 gives isExtended true and isoValue
     * "100", the same number as ISO100.
     */
    ExtISO10(0x1000000AL, "Extended ISO10"),
    ExtISO12(0x1000000CL, "Extended ISO12"),
    ExtISO16(0x10000010L, "Extended ISO16"),
    ExtISO20(0x10000014L, "Extended ISO20"),
    ExtISO25(0x10000019L, "Extended ISO25"),
    ExtISO32(0x10000020L, "Extended ISO32"),
    ExtISO40(0x10000028L, "Extended ISO40"),
    ExtISO50(0x10000032L, "Extended ISO50"),
    ExtISO64(0x10000040L, "Extended ISO64"),
    ExtISO80(0x10000050L, "Extended ISO80"),
    ExtISO100(0x10000064L, "Extended ISO100"),
    ExtISO125(0x1000007DL, "Extended ISO125"),
    ExtISO160(0x100000A0L, "Extended ISO160"),
    ExtISO200(0x100000C8L, "Extended ISO200"),
    ExtISO250(0x100000FAL, "Extended ISO250"),
    ExtISO320(0x10000140L, "Extended ISO320"),
    ExtISO400(0x10000190L, "Extended ISO400"),
    ExtISO500(0x100001F4L, "Extended ISO500"),
    ExtISO640(0x10000280L, "Extended ISO640"),
    ExtISO800(0x10000320L, "Extended ISO800"),
    ExtISO1000(0x100003E8L, "Extended ISO1000"),
    ExtISO1250(0x100004E2L, "Extended ISO1250"),
    ExtISO1600(0x10000640L, "Extended ISO1600"),
    ExtISO2000(0x100007D0L, "Extended ISO2000"),
    ExtISO2500(0x100009C4L, "Extended ISO2500"),
    ExtISO3200(0x10000C80L, "Extended ISO3200"),
    ExtISO4000(0x10000FA0L, "Extended ISO4000"),
    ExtISO5000(0x10001388L, "Extended ISO5000"),
    ExtISO6400(0x10001900L, "Extended ISO6400"),
    ExtISO8000(0x10001F40L, "Extended ISO8000"),
    ExtISO10000(0x10002710L, "Extended ISO10000"),
    ExtISO12800(0x10003200L, "Extended ISO12800"),
    ExtISO16000(0x10003E80L, "Extended ISO16000"),
    ExtISO20000(0x10004E20L, "Extended ISO20000"),
    ExtISO25600(0x10006400L, "Extended ISO25600"),
    ExtISO32000(0x10007D00L, "Extended ISO32000"),
    ExtISO40000(0x10009C40L, "Extended ISO40000"),
    ExtISO51200(0x1000C800L, "Extended ISO51200"),
    ExtISO64000(0x1000FA00L, "Extended ISO64000"),
    ExtISO80000(0x10013880L, "Extended ISO80000"),
    ExtISO102400(0x10019000L, "Extended ISO102400"),
    ExtISO128000(0x1001F400L, "Extended ISO128000"),
    ExtISO160000(0x10027100L, "Extended ISO160000"),
    ExtISO204800(0x10032000L, "Extended ISO204800"),
    ExtISO256000(0x1003E800L, "Extended ISO256000"),
    ExtISO320000(0x1004E200L, "Extended ISO320000"),
    ExtISO409600(0x10064000L, "Extended ISO409600"),
    ExtISO512000(0x1007D000L, "Extended ISO512000"),
    ExtISO640000(0x1009C400L, "Extended ISO640000"),
    ExtISO819200(0x100C8000L, "Extended ISO819200");

    /**
     * Returning description means parse(x.toString()) yields x for every constant, because each
     * description is distinct.
     */
    override fun toString(): String {
        return description
    }

    /**
     * ISO値文字列
     * @return ISO値文字列
     */
    val isoValue: String
        /**
         * JvmName keeps the Java getter named getISOValue. Masking with 0x00FFFFFF drops the flag
         * bits, so 0x10000C80 gives "3200", as decimal text with no "ISO" prefix.
         */
        @JvmName("getISOValue")
        get() = ((value and 0x00FFFFFFL).toString())

    /**
     * ISO値が低域・高域拡張域ISOか否か
     * @return 拡張域ISOならtrue
     */
    val isExtended: Boolean
        get() = ((value and 0xF0000000L) == 0x10000000L)

    /**
     * ISO値がマルチフレームNRか否か
     * @return マルチフレームNRならtrue
     */
    val isMultiFrameNr: Boolean
        get() = ((value and 0x0F000000L) == 0x01000000L)

    /**
     * ISO値がマルチフレームNR(高)か否か
     * @return マルチフレームNR(高)ならtrue
     */
    val isMultiFrameNrHigh: Boolean
        get() = ((value and 0x0F000000L) == 0x02000000L)

    companion object {
        /**
         * Returns an [EnumISOCurrentSensitivity] corresponding to a specified value.
         *
         * @param _value Value
         * @return Corresponding Enum
         */
        @JvmStatic
        fun valueOf(_value: Long): EnumISOCurrentSensitivity {
            // The full 64-bit value is compared with no mask, so flag bits must match exactly.
            // 0x10000064 gives ExtISO100, while a code with other bits set, such as 0x01000064,
            // matches no constant and returns Undefined.
            for (value in values()) {
                if (value.value == _value) {
                    return value
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(_value) + "]")
            return Undefined
        }

        /**
         * Returns an [EnumISOCurrentSensitivity] corresponding to a string.
         *
         * @param desc Value
         * @return Corresponding Enum
         */
        @JvmStatic
        fun parse(desc: String): EnumISOCurrentSensitivity {
            // Matching is exact against description, so "ISO100" gives ISO100 and "Extended
            // ISO100" gives ExtISO100. A bare number such as "100" matches nothing and ends at the
            // assert.
            for (value in values()) {
                if (value.description == desc) {
                    return value
                }
            }
            AdbAssert.shouldNeverReachHere("unknown description [$desc]")
            return Undefined
        }
    }
}
