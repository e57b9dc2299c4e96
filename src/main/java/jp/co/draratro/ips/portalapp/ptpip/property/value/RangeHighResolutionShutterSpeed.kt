package jp.co.draratro.ips.portalapp.ptpip.property.value

import java.math.BigDecimal
import java.math.RoundingMode

import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * [DevicePropCode.HighResolutionShutterSpeed] value.
 *
 * @property value the value of [DevicePropCode.HighResolutionShutterSpeed].<br></br>
 * 上位32bitは分母、下位32bit分子です。<br></br>
 * 1000/1000 = 1.0となります。<br></br>
 */
class RangeHighResolutionShutterSpeed private constructor(val value: Long) {

    /**
     * The upper 32 bits are the denominator and the lower 32 the numerator, both read unsigned.
     * For example, denominator 4 and numerator 1 give 0.25, rounded HALF_UP to "0.3". A zero
     * denominator makes an infinite or NaN quotient, which BigDecimal rejects with
     * NumberFormatException.
     */
    override fun toString(): String {
        AdbLog.debug(
            java.lang.Double.toString(((value and 0xFFFFFFFFL).toDouble())) +
                "/" + value.ushr(32).toDouble()
        )
        // Numerator / denominator, rounded to one decimal place.
        val bd = BigDecimal((value and 0xFFFFFFFFL).toDouble() / (value.ushr(32))).setScale(
            1,
            RoundingMode.HALF_UP
        )
        return bd.toPlainString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        return value == (other as RangeHighResolutionShutterSpeed).value
    }

    override fun hashCode(): Int {
        return (value xor value.ushr(32)).toInt()
    }

    companion object {

        /**
         * Gets the instance of [RangeHighResolutionShutterSpeed].
         *
         * @param value The value of [DevicePropCode.HighResolutionShutterSpeed].
         *
         * @return The instance of [RangeHighResolutionShutterSpeed].
         */
        @JvmStatic
        fun valueOf(value: Long): RangeHighResolutionShutterSpeed {
            return RangeHighResolutionShutterSpeed(value)
        }

        /**
         * toString never checks for this value. Decoded, -1 has 0xFFFFFFFF over 0xFFFFFFFF, giving
         * 1.0.
         */
        const val NOTHING_TO_DISPLAY = -1L
    }
}
