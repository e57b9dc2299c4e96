package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

/**
 * Bulb exposure time setting value.
 *
 * @property value Bulb exposure time setting value.
 */
class RangeBulbExposureTimeSetting private constructor(val value: Long) {

    /**
     * Returns the value in Bulb exposure time setting.
     *
     * @return The value in Bulb exposure time setting
     */
    override fun toString(): String {
        // Splits whole seconds into hours, minutes and seconds by integer division. For example,
        // 3725 gives 01:02:05. MAX 65535 gives 18:12:15, so two hour digits always suffice within
        // range.
        val numberOfHours = value / (60 * 60)
        val numberOfMinutes = (value - (numberOfHours * 60 * 60)) / 60
        val numberOfSeconds = value - (numberOfHours * 60 * 60) - (numberOfMinutes * 60)
        return StringUtils.format("%02d:%02d:%02d", numberOfHours, numberOfMinutes, numberOfSeconds)
    }

    /**
     * Checks whether this is valid or not.
     *
     * @return true if and only if this is valid.
     */
    fun isValid(): Boolean {
        // Checks the MIN..MAX range, not the narrower 2..900 configurable range. The && skips the
        // upper-bound assertion once the lower one fails.
        return AdbAssert.isTrue(MIN <= value, "MIN <= value") && AdbAssert.isTrue(value <= MAX, "value <= MAX")
    }

    /** {@inheritDoc}  */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        return value == (other as RangeBulbExposureTimeSetting).value
    }

    /** {@inheritDoc}  */
    override fun hashCode(): Int {
        return (value xor value.ushr(32)).toInt()
    }

    companion object {
        // CONFIGURABLE_MIN_VALUE[sec]=2 <= Bulb Exposure Time[sec] <= CONFIGURABLE_MAX_VALUE[sec]=900.
        private const val CONFIGURABLE_MAX_VALUE: Long = 900
        private const val CONFIGURABLE_MIN_VALUE: Long = 2

        // The valid range.
        const val MIN = 0L // [sec]
        const val MAX = 65535L // [sec]

        /**
         * Bulb exposure time setting value.
         *
         * @param value Bulb exposure time setting value.
         *
         * @return Bulb exposure time setting value.
         */
        @JvmStatic
        fun valueOf(value: Long): RangeBulbExposureTimeSetting {
            // No range check or clamping happens here. Use isValid or checkBulbExposureTimeSetting
            // for that.
            return RangeBulbExposureTimeSetting(value)
        }

        /**
         * Check whether the Bulb Exposure Time value is within the valid range.
         *
         * Values less than CONFIGURABLE_MIN_VALUE are raised to it,
         * values more than CONFIGURABLE_MAX_VALUE are lowered to it.
         * Values in the range keep the current settings.
         *
         * @param value Bulb exposure time setting value
         * @return Bulb exposure time setting value (Value from 2 to 900)
         */
        @JvmStatic
        fun checkBulbExposureTimeSetting(value: Long): Long {
            // Clamps into 2..900. For example, 1 becomes 2, 901 becomes 900, and any negative
            // becomes 2.
            return if (value in CONFIGURABLE_MIN_VALUE..CONFIGURABLE_MAX_VALUE) {
                // In the valid range, use the value as it is.
                value
            } else if (value > CONFIGURABLE_MAX_VALUE) {
                // Over the MAX value is truncated to the MAX value.
                CONFIGURABLE_MAX_VALUE
            } else {
                // Under the MIN value is raised to the MIN value.
                CONFIGURABLE_MIN_VALUE
            }
        }
    }
}
