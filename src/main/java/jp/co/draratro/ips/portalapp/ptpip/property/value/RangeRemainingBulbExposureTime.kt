package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

/**
 * Bulb long-second exposure remaining time value.
 *
 * @property value Bulb long-second exposure remaining time value.
 */
class RangeRemainingBulbExposureTime private constructor(val value: Long) {

    /**
     * Returns the value in Bulb long-second exposure remaining time value.
     *
     * @return The value in Bulb long-second exposure remaining time value
     */
    override fun toString(): String {
        // No hour cap is needed, since MAX 65535 s gives 18:12:15. For example, 905 s gives
        // 00:15:05.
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
        // Checks 0..65535, which is wider than the 2..900 setting range, so any clamped setting
        // passes.
        return AdbAssert.isTrue(MIN <= value, "MIN <= value") && AdbAssert.isTrue(value <= MAX, "value <= MAX")
    }

    /** {@inheritDoc}  */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        return value == (other as RangeRemainingBulbExposureTime).value
    }

    /** {@inheritDoc}  */
    override fun hashCode(): Int {
        // Folds the high 32 bits into the low 32, as java.lang.Long.hashCode does. Equal values
        // always hash alike.
        return (value xor value.ushr(32)).toInt()
    }

    companion object {

        // The range of Remaining Bulb Exposure Time of a camera.
        // Remaining Bulb Exposure Time [sec] = 0 to 65535(0xFFFF).
        // [Reference]
        //     Bulb exposure time setting: 2 to 900 sec
        //     : jp.co.draratro.ips.portalapp.ptpip.property.value.RangeBulbExposureTimeSetting#checkBulbExposureTimeSetting
        const val MIN = 0L // [sec]
        const val MAX = 65535L // [sec]

        /**
         * Bulb long-second exposure remaining time value.
         *
         * @param value Bulb long-second exposure remaining time value.
         *
         * @return Bulb long-second exposure remaining time value.
         */
        @JvmStatic
        fun valueOf(value: Long): RangeRemainingBulbExposureTime {
            return RangeRemainingBulbExposureTime(value)
        }
    }
}
