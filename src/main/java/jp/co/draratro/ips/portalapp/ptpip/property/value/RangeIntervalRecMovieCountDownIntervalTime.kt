package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

/**
 * I.R.時の動画撮影の待機時間の値を時間単位に変換して扱うためのクラス.
 *
 * [DevicePropCode.IntervalRecMovieCountDownIntervalTime] の値を扱います。
 */
class RangeIntervalRecMovieCountDownIntervalTime private constructor(
    /**
     * The value of [DevicePropCode.IntervalRecMovieCountDownIntervalTime].
     */
    val value: Long
) {

    /**
     * Returns the value in interval.
     * @return The value in interval.
     */
    override fun toString(): String {
        // For example, 7681 s gives 02:08:01. From 360000 s (100 hours) on, the text is 99:59:59
        // with no marker, the same as for 359999 s.
        val numberOfHours = value / (60 * 60)
        val numberOfMinutes = (value - numberOfHours * 60 * 60) / 60
        // 100時間以上は 99:59:59 と表示します
        if (numberOfHours >= 100) {
            return StringUtils.format("99:59:59")
        }
        // 例:02:08:01 と取得
        val numberOfSeconds = value - numberOfHours * 60 * 60 - numberOfMinutes * 60
        return StringUtils.format("%02d:%02d:%02d", numberOfHours, numberOfMinutes, numberOfSeconds)
    }

    /**
     * Return the Boolean whether it is valid or not.
     * @return Boolean: true if valid.
     */
    fun isValid(): Boolean {
        return AdbAssert.isTrue(MIN <= value, "MIN <= value") && AdbAssert.isTrue(
            value <= MAX,
            "value <= MAX"
        )
    }

    /** {@inheritDoc}  */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Each loaded class has one Class object, so !== here gives the same result as !=.
        if (other == null
            || javaClass !== other.javaClass
        ) {
            return false
        }
        return value == (other as RangeIntervalRecMovieCountDownIntervalTime).value
    }

    /** {@inheritDoc}  */
    override fun hashCode(): Int {
        // Keeps the low 32 bits, which for values in MIN..MAX is the whole value. Each in-range
        // value therefore hashes distinctly.
        return (value and 0xFFFFFFFFL).toInt()
    }

    companion object {

        // The value range of I.R.時の動画撮影の待機時間
        // Count Down Interval Time [sec] = 0 to 4294967295(0xFFFFFFFF)
        const val MIN = 0L // [sec]
        const val MAX = 0xFFFFFFFFL // [sec]

        /**
         * Gets instance of [RangeIntervalRecMovieCountDownIntervalTime] with value.
         *
         * @param value count down interval time
         *
         * @return instance of [RangeIntervalRecMovieCountDownIntervalTime].
         */
        @JvmStatic
        fun valueOf(value: Long): RangeIntervalRecMovieCountDownIntervalTime? {
            // Never returns null as written, though the declared type makes Kotlin callers handle
            // null.
            return RangeIntervalRecMovieCountDownIntervalTime(value)
        }
    }
}
