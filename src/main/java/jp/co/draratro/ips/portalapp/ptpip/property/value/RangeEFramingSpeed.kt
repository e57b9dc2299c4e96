package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert

/**
 * [DevicePropCode.EFraming_Speed] of range values.
 * @property value [DevicePropCode.EFraming_Speed]'s value.
 */
class RangeEFramingSpeed private constructor(val value: Long) {
    /**
     * Both bounds must stay declared above init. Initializers run in textual order, so moving them
     * below would check against 0.
     */
    var min = 0L
        private set
    val max = 255L

    init {
        // This runs on every valueOf. The Booleans returned by AdbAssert are discarded here.
        AdbAssert.isTrue(value >= min, "value < min")
        AdbAssert.isTrue(value <= max, "value > max")
    }

    /**
     * Returns string represents [RangeEFramingSpeed.value].
     * @return String that represents [RangeEFramingSpeed.value].
     */
    override fun toString(): String {
        return "$value"
    }

    /**
     * Determines if the specified object is equal to `this`.
     *
     * @param other The other object.
     *
     * @return `true` if the specified object is equal to `this`.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        return value == (other as RangeEFramingSpeed).value
    }

    /**
     * Returns a hash code value of this object.
     *
     * @return A hash code value of this object.
     */
    override fun hashCode(): Int {
        // Folds the high 32 bits into the low 32, as java.lang.Long.hashCode does.
        return (value xor value.ushr(32)).toInt()
    }

    companion object {

        /**
         * Gets the instance of [RangeEFramingSpeed].
         *
         * @param value The value of [DevicePropCode.EFraming_Speed].
         *
         * @return The instance of [RangeEFramingSpeed].
         */
        @JvmStatic
        fun valueOf(value: Long): RangeEFramingSpeed {
            return RangeEFramingSpeed(value)
        }
    }
}
