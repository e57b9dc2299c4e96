package jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.audio

import java.util.EnumSet

/**
 * A enum class for the audio codec of an audio stream in a source content.
 */
enum class EnumContentAudioCodec(val value: Int) {

    // An invalid value
    UNSPECIFIED(0x0000),

    LINEAR_PCM(0x0001),

    AAC_LC(0x0180);

    companion object {

        /**
         * Convert Integer to EnumContentAudioCodec.
         *
         * @param inValue the Integer value.
         *
         * @return EnumContentAudioCodec corresponding to the inValue.
         */
        fun valueOf(inValue: Int): EnumContentAudioCodec {
            val list = EnumSet.allOf(EnumContentAudioCodec::class.java)
            // EnumSet iterates in declaration order, so with duplicate codes the first declared
            // wins. Any code not listed yields UNSPECIFIED rather than an exception.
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
