package jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.audio

import java.util.EnumSet

/**
 * A enum class for the number of channels of an audio stream in a source content.
 */
enum class EnumContentNumberOfChannels(val value: Int) {

    // An invalid value
    UNSPECIFIED(0x00),

    /**
     * The high nibble holds the main channel count and the low nibble the suffix, e.g.
     * CHANNELS_5_1 is 0x51 and STEREO is 0x20.
     */
    MONO(0x10),

    STEREO(0x20),

    CHANNELS_2_1(0x21),

    CHANNELS_3(0x30),

    CHANNELS_3_1(0x31),

    CHANNELS_4(0x40),

    CHANNELS_4_1(0x41),

    CHANNELS_5(0x50),

    CHANNELS_5_1(0x51),

    CHANNELS_5_2(0x52),

    CHANNELS_6(0x60),

    CHANNELS_6_1(0x61),

    CHANNELS_6_2(0x62),

    CHANNELS_7(0x70),

    CHANNELS_7_1(0x71),

    CHANNELS_7_2(0x72),

    CHANNELS_8(0x80),

    CHANNELS_8_1(0x81),

    CHANNELS_8_2(0x82),

    CHANNELS_9(0x90),

    CHANNELS_9_1(0x91),

    CHANNELS_9_2(0x92);

    companion object {

        /**
         * Convert Integer to EnumContentNumberOfChannels.
         *
         * @param inValue the Integer value.
         *
         * @return EnumContentNumberOfChannels corresponding to the inValue.
         */
        fun valueOf(inValue: Int): EnumContentNumberOfChannels {
            val list = EnumSet.allOf(EnumContentNumberOfChannels::class.java)
            // Unlisted codes such as 0x22 fall back to UNSPECIFIED, the same result as an explicit
            // 0x00.
            for (v in list) {
                if (v.value == inValue) {
                    return v
                }
            }

            // A invalid value
            return UNSPECIFIED
        }
    }
}
