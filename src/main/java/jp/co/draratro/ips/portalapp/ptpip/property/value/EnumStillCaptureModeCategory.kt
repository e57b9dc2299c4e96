/*
 * Defines a fixed set of still capture mode categories, each keyed by a numeric code and carrying
 * a display label. valueOf maps a device code back to its category, and hasExposureValue reports
 * whether a category carries an exposure step.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

/**
 * The enum of StillCaptureMode
 */

enum class EnumStillCaptureModeCategory constructor(
    val value: Long,
    val string: String
) {
    /**
     * -1 is not a device code, and valueOf returns this entry for any code that no other category
     * claims.
     */
    Undefined(-0x01L, "Undefined"),
    Single(0x00L, "Single"),
    Continuous(0x01L, "Continuous"),
    TimeLapse(0x02L, "TimeLapse"),
    SelfTimer(0x03L, "SelfTimer"),
    ContinuousBracket(0x04L, "ContinuousBracket"),
    SingleBracket(0x05L, "SingleBracket"),
    WhiteBalance(0x06L, "WhiteBalance"),
    DROBracket(0x07L, "DROBracket"),
    ContinuousSelfTimer(0x08L, "ContinuousSelfTimer"),
    SpotBurstShooting(0x09L, "SpotBurstShooting"),
    FocusBracket(0x0AL, "FocusBracket");

    override fun toString(): String {
        return string
    }

    /**
     * @return Return true if this category has ExposureValue, else return false.
     */
    fun hasExposureValue(): Boolean {
        return hasExposureValueCategory.contains(this)
    }

    companion object {
        /**
         * Only the two bracket categories count as having an exposure value; WhiteBalance and
         * DROBracket do not.
         */
        private val hasExposureValueCategory = setOf(
            ContinuousBracket, SingleBracket
        )

        fun valueOf(value: Long): EnumStillCaptureModeCategory {
            // A linear scan returns the first match, so 0x04 gives ContinuousBracket and 0x0B
            // gives Undefined.
            for (category in values()) {
                if (category.value == value) {
                    return category
                }
            }
            return Undefined
        }
    }
}
