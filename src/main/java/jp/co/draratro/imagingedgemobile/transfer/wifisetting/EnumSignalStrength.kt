/*
 * Decodes a signal-strength level from an integer index, running from SIGNAL_LOW at 1 up to
 * SIGNAL_MAX at 4.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting

enum class EnumSignalStrength {
    SIGNAL_INVALID, SIGNAL_LOW, SIGNAL_MIDDLE, SIGNAL_HIGH, SIGNAL_MAX;

    companion object {
        fun getSignalStrength(index: Int): EnumSignalStrength {
            val enumSignalStrength = values()
            // Index 0, negative values and anything above 4 give SIGNAL_INVALID, which isValid
            // reports as false.
            return if (index in enumSignalStrength.indices)
                enumSignalStrength[index]
            else
                SIGNAL_INVALID
        }

        fun isValid(hz: EnumSignalStrength): Boolean {
            return hz != SIGNAL_INVALID
        }
    }
}
