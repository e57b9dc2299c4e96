package jp.co.draratro.ips.portalapp.ptpip.property.value

/**
 * [DevicePropCode.FocusBracketFocusRange] value as a range and it has implementation for that.
 *
 * @property value the value of [DevicePropCode.FocusBracketFocusRange].
 */
class RangeFocusBracketFocusRange private constructor(val value: Long) {

    /**
     * Returns string represents [RangeFocusBracketFocusRange.value].
     *
     * @return String represents [ RangeFocusBracketFocusRange.value]
     */
    override fun toString(): String {
        // Plain decimal form of value, with no unit or padding. Negatives keep their sign.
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
        // Equality depends only on value and exact class, matching hashCode below.
        return if (value != (other as RangeFocusBracketFocusRange).value) {
            false
        } else true
    }

    /**
     * Returns a hash code value of this object.
     *
     * @return A hash code value of this object.
     */
    override fun hashCode(): Int {
        return (value xor (value ushr 32)).toInt()
    }

    companion object {

        /**
         * Gets a RangeFocusBracketFocusRange object.
         *
         * @param value the value of [DevicePropCode.FocusBracketFocusRange].
         *
         * @return The RangeFocusBracketFocusRange object.
         */
        @JvmStatic
        fun valueOf(value: Long): RangeFocusBracketFocusRange {
            // There is no range check, so any Long is wrapped. Each call creates a new instance,
            // so compare with equals, not ===.
            return RangeFocusBracketFocusRange(value)
        }
    }
}
