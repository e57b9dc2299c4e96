package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

/**
 * Media recording elapsed time value.
 * DevicePropCode.RecordingDuration の値を扱います。
 *
 * @property value Media recording elapsed time value.
 */
class RangeRecordingDuration private constructor(val value: Long) {

    /**
     * Returns the value in Media recording elapsed time value.
     *
     * @return The value in Media recording elapsed time value
     */
    override fun toString(): String {
        // For example, 7681 s gives 02:08:01. All values of 360000 s (100 hours) and more show
        // 99:59:59.
        val numberOfHours = value / (60 * 60)
        val numberOfMinutes = (value - (numberOfHours * 60 * 60)) / 60
        // 100時間以上は 99:59:59 と表示します
        if (numberOfHours >= 100) {
            return StringUtils.format("99:59:59")
        }
        // 例:02:08:01 と取得
        val numberOfSeconds = value - (numberOfHours * 60 * 60) - (numberOfMinutes * 60)
        return StringUtils.format(
            "%02d:%02d:%02d", numberOfHours, numberOfMinutes, numberOfSeconds
        )
    }

    /**
     * Get an array of time converted the value in Media recording elapsed time value.
     *
     * @return An array of time converted the value in Media recording elapsed time value
     */
    fun toArrayOfTime(): LongArray {
        // Unlike toString, there is no 100-hour cap: 360000 s gives [100, 0, 0]. The order is
        // always hours, minutes, seconds.
        val hours = value / (60 * 60)
        val minutes = (value - (hours * 60 * 60)) / 60
        val seconds = value - (hours * 60 * 60) - (minutes * 60)
        return longArrayOf(hours, minutes, seconds)
    }

    /**
     * Checks whether this is valid or not.
     *
     * @return true if and only if this is valid.
     */
    fun isValid(): Boolean {
        // The range is the full unsigned 32-bit span. The && skips the upper check once the lower
        // one fails.
        return AdbAssert.isTrue(MIN <= value, "MIN <= value") && AdbAssert.isTrue(value <= MAX, "value <= MAX")
    }

    /** {@inheritDoc}  */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        return value == (other as RangeRecordingDuration).value
    }

    override fun hashCode(): Int {
        // -0x1 widens to all ones, so this keeps just the low 32 bits. That is distinct for each
        // value in MIN..MAX.
        return (value and -0x1).toInt()
    }

    companion object {

        // The value range of Recording Duration of a camera.
        // Recording Duration [sec] = 0 to 4294967295[sec](=0xFF FF FF FF)
        const val MIN = 0L // [sec]
        const val MAX = 0xFFFFFFFFL // [sec]

        /**
         * Gets instance of [RangeRecordingDuration] with value.
         *
         * @param value Media recording elapsed time value.
         *
         * @return [RangeRecordingDuration] object.
         */
        @JvmStatic
        fun valueOf(value: Long): RangeRecordingDuration {
            return RangeRecordingDuration(value)
        }
    }
}
