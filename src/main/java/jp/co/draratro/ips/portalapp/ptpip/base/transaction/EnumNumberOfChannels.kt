/*
 * Maps the channel-layout codes 0–22 to constants with readable labels. The lookup compares only
 * the low 16 bits of the input with each constant's code. An unmatched input is reported and falls
 * back to UNUSED.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import android.annotation.SuppressLint
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

/**
 * Definition of NumberOfChannels.
 */
public enum class EnumNumberOfChannels(
    public val value: Int,
    public val string: String
) {
    /**
     * UNUSED (code 0) is also the fallback for unknown codes.
     */
    UNUSED(0, "Unused"),
    MONO(1, "Mono (1 channel)"),
    STEREO(2, "Stereo (2 channels)"),
    /**
     * Codes are sequential indices, not channel counts. For example, 3 means 2.1 channels and 4
     * means 3 channels.
     */
    CHANNELS_2_1(3, "2.1 channels"),
    CHANNELS_3(4, "3 channels"),
    CHANNELS_3_1(5, "3.1 channels"),
    CHANNELS_4(6, "4 channels"),
    CHANNELS_4_1(7, "4.1 channels"),
    CHANNELS_5(8, "5 channels"),
    CHANNELS_5_1(9, "5.1 channels"),
    CHANNELS_6(10, "6 channels"),
    CHANNELS_6_1(11, "6.1 channels"),
    CHANNELS_7(12, "7 channels"),
    CHANNELS_7_1(13, "7.1 channels"),
    CHANNELS_8(14, "8 channels"),
    CHANNELS_8_1(15, "8.1 channels"),
    CHANNELS_9(16, "9 channels"),
    CHANNELS_9_1(17, "9.1 channels"),
    /**
     * The .2 layouts follow the 9.1 entry as codes 18–22, so their codes do not sit next to their
     * .1 counterparts.
     */
    CHANNELS_5_2(18, "5.2 channels"),
    CHANNELS_6_2(19, "6.2 channels"),
    CHANNELS_7_2(20, "7.2 channels"),
    CHANNELS_8_2(21, "8.2 channels"),
    CHANNELS_9_2(22, "9.2 channels");

    public companion object {
        @JvmStatic
        @SuppressLint("DefaultLocale")
        public fun valueOf(value: Int): EnumNumberOfChannels {
            for (type in values()) {
                // Masking keeps the low 16 bits, so 0x00010002 becomes 2 and returns STEREO.
                if (type.value == (0xffff and value)) {
                    return type
                }
            }
            // After masking, any value of 23 or more (such as 0x17) reaches this point. The
            // message shows the unmasked input.
            AdbAssert.shouldNeverReachHere("Invalid NumberOfChannels: " + StringUtils.format("0x%08X", value))
            return UNUSED
        }
    }
}
