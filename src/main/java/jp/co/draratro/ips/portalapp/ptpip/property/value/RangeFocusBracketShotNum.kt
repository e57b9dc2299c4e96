package jp.co.draratro.ips.portalapp.ptpip.property.value

/**
 * [DevicePropCode.FocusBracketShotNum] value as a range and it has implementation for that.
 *
 * @property value the value of [DevicePropCode.FocusBracketShotNum].
 */
class RangeFocusBracketShotNum private constructor(val value: Long) {

    /**
     * Returns string represents [RangeFocusBracketShotNum.value].
     *
     * @return String represents [ RangeFocusBracketShotNum.value]
     */
    override fun toString(): String {
        // Decimal digits of value only. No range is checked anywhere in this class.
        return "" + value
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
        // The same value means equal, which keeps this consistent with hashCode below.
        return value == (other as RangeFocusBracketShotNum).value
    }

    /**
     * Returns a hash code value of this object.
     *
     * @return A hash code value of this object.
     */
    override fun hashCode(): Int {
        return (value xor value.ushr(32)).toInt()
    }

    companion object {

        /**
         * Gets a RangeFocusBracketShotNum object.
         *
         * @param value the value of [DevicePropCode.FocusBracketShotNum].
         *
         * @return The RangeFocusBracketShotNum object.
         */
        @JvmStatic
        fun valueOf(value: Long): RangeFocusBracketShotNum {
            // Each call builds a new object, so two results for one value are equal but not
            // identical.
            return RangeFocusBracketShotNum(value)
        }
    }
}
