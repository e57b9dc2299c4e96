package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

/**
 * Bulb long-second exposure elapsed time value.
 *
 * @property value Bulb long-second exposure elapsed time value.
 */
class RangeElapsedBulbExposureTime private constructor(val value: Long) {

    /**
     * Returns the value in Bulb long-second exposure elapsed time value.
     *
     * @return The value in Bulb long-second exposure elapsed time value
     */
    override fun toString(): String {
        // For example, 7681 s gives 02:08:01. The cutoff is 360000 s: 359999 gives 99:59:59 and
        // 360000 gives >99:59:59.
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
        // The bounds span the full unsigned 32-bit range, which a Long holds without overflow.
        // Only negatives or values above 0xFFFFFFFF fail.
        return AdbAssert.isTrue(MIN <= value, "MIN <= value") && AdbAssert.isTrue(value <= MAX, "value <= MAX")
    }

    /** {@inheritDoc}  */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        return value == (other as RangeElapsedBulbExposureTime).value
    }

    /** {@inheritDoc}  */
    override fun hashCode(): Int {
        // Keeps the low 32 bits, so within MIN..MAX each value gets its own hash.
        return (value and -0x1).toInt()
    }

    companion object {

        // The range of Elapsed Bulb Exposure Time of a camera.
        // Elapsed Bulb Exposure Time [sec] = 0 to 4294967295(0xFFFFFFFF).
        // [Reference]
        //     Bulb exposure time setting: 2 to 900 sec
        //     : jp.co.draratro.ips.portalapp.ptpip.property.value.RangeBulbExposureTimeSetting#checkBulbExposureTimeSetting
        const val MIN = 0L // [sec]
        const val MAX = 0xFFFFFFFFL // [sec]

        /**
         * Bulb long-second exposure elapsed time value.
         *
         * @param value Bulb long-second exposure elapsed time value.
         *
         * @return Bulb long-second exposure elapsed time value.
         */
        @JvmStatic
        fun valueOf(value: Long): RangeElapsedBulbExposureTime {
            // Out-of-range values are accepted here. Only isValid reports them.
            return RangeElapsedBulbExposureTime(value)
        }
    }
}
