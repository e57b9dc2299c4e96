package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

/**
 * Noise reduction remaining time value.
 *
 * @property value Noise reduction remaining time value.
 */
class RangeRemainingNoiseReductionTime private constructor(val value: Long) {

    /**
     * Returns the value in Noise reduction remaining time value.
     *
     * @return The value in Noise reduction remaining time value
     */
    override fun toString(): String {
        // For example, 7681 s gives 02:08:01. From 360000 s (100 hours) on, the text is >99:59:59
        // instead.
        val numberOfHours = value / (60 * 60)
        val numberOfMinutes = (value - (numberOfHours * 60 * 60)) / 60
        // 100 hours or more are shown as ">99:59:59".
        if (numberOfHours < 100) {
            // Returns, for example, 02:08:01.
            val numberOfSeconds = value - (numberOfHours * 60 * 60) - (numberOfMinutes * 60)
            return StringUtils.format(
                "%02d:%02d:%02d",
                numberOfHours,
                numberOfMinutes,
                numberOfSeconds
            )
        } else {
            return ">99:59:59"
        }
    }

    /**
     * Checks whether this is valid or not.
     *
     * @return true if and only if this is valid.
     */
    fun isValid(): Boolean {
        // Only negatives or values above 0xFFFFFFFF fail. Each AdbAssert call gets a message
        // naming the bound it checks.
        return AdbAssert.isTrue(MIN <= value, "MIN <= value") && AdbAssert.isTrue(value <= MAX, "value <= MAX")
    }

    /** {@inheritDoc}  */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        return value == (other as RangeRemainingNoiseReductionTime).value
    }

    /** {@inheritDoc}  */
    override fun hashCode(): Int {
        // Keeps the low 32 bits, which within MIN..MAX is the whole value.
        return (value and -0x1).toInt()
    }

    companion object {

        // The range of Remaining Noise Reduction Time of a camera.
        // Remaining Noise Reduction Time [sec] = 0 to 4294967295(0xFFFFFFFF).
        const val MIN = 0L // [sec]
        const val MAX = 0xFFFFFFFFL // [sec]
        /**
         * This is an Int while value is a Long. Kotlin allows < and > between the two but rejects
         * == at compile time.
         */
        const val NOISE_REDUCTION_ENDING_TIME_VALUE = 4

        /**
         * Gets the [RangeRemainingNoiseReductionTime].
         *
         * @param value the remaining noise reduction time
         *
         * @return the [RangeRemainingNoiseReductionTime]
         */
        @JvmStatic
        fun valueOf(value: Long): RangeRemainingNoiseReductionTime {
            return RangeRemainingNoiseReductionTime(value)
        }
    }
}
