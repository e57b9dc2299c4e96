/*
 * Converts a 64-bit extended shutter speed into an instance that carries its display text,
 * splitting the value into a low 32-bit half and a high 32-bit half. The companion holds the
 * current candidate list. setCandidates replaces that list and marks it available only when it is
 * non-empty. valueOf builds a standalone instance outside the list.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

/**
 * This class manages ExtendedShutterSpeed values.
 * Value is UINT64 type.
 * value: 0xTTTTTTTTNNNNNNNN
 *  Numerator as lower 32bits, and Denominator as upper 32bits.
 */
class EnumExtendedShutterSpeed private constructor(override val value: Long, private val string: String) :
    AbstractMutableCandidates.IDeviceProperty {

    companion object : AbstractMutableCandidates<EnumExtendedShutterSpeed>() {
        @JvmStatic
        override fun getUndefined(): EnumExtendedShutterSpeed {
            // Undefined uses -1L, with all bits set, and an empty label, and it skips getString.
            return EnumExtendedShutterSpeed(-1L, "")
        }

        @JvmStatic
        override fun setCandidates(candidates: List<Long>) {
            val shutterSpeedList: MutableList<EnumExtendedShutterSpeed> = ArrayList()
            for (longValue in candidates) {
                // The list form derives each label with getString, so an encoding that getString
                // does not recognise gets an empty label after the assert.
                val value = EnumExtendedShutterSpeed(longValue, getString(longValue))
                shutterSpeedList.add(value)
            }
            setValues(shutterSpeedList.toList())

            setAvailable(shutterSpeedList.isNotEmpty())
        }

        @JvmStatic
        override fun setCandidates(candidatesMap: Map<Long, String>) {
            val shutterSpeedList: MutableList<EnumExtendedShutterSpeed> = ArrayList()
            // Order follows the map's key iteration, and each key comes from the map itself, so
            // the !! lookup always finds its label.
            for (longValue in candidatesMap.keys) {
                val value =
                    EnumExtendedShutterSpeed(longValue, candidatesMap[longValue]!!)
                shutterSpeedList.add(value)
            }
            setValues(shutterSpeedList.toList())

            setAvailable(shutterSpeedList.isNotEmpty())
        }

        @JvmStatic
        override fun parse(string: String): EnumExtendedShutterSpeed {
            return super.parse(string)
        }

        @JvmStatic
        override fun valueOf(value: Long): EnumExtendedShutterSpeed {
            AdbLog.trace(StringUtils.format("0x%016X", value))

            return EnumExtendedShutterSpeed(value, getString(value))
        }

        private fun getString(value: Long): String {
            AdbLog.trace(StringUtils.format("0x%016X", value))
            val numerator = value and 0xFFFFFFFFL
            val denominator = (value and 0xFFFFFFFFL.inv()) ushr 32
            var string = ""
            if ((numerator == 0L) && (denominator == 0L)) {
                string = "BULB"
            } else if (denominator == 1L) {
                // For 0x00000001_000000FA, the low half is 250 and the high half is 1; the high
                // half is printed first, giving "1/250".
                string = StringUtils.format("%d/%d", denominator, numerator)
            } else if (numerator == 10L) {
                // With a low half of 10, a high half of 20 gives 2" and a high half of 15 gives
                // 1.5".
                string = if ((denominator % numerator) == 0L) {
                    StringUtils.format("%d\"", denominator / numerator)
                } else {
                    StringUtils.format("%.1f\"", denominator.toFloat() / numerator)
                }
            } else {
                // Any other combination reaches this call and returns an empty string.
                AdbAssert.shouldNeverReachHere(
                    "Invalid ShutterSpeed: " + StringUtils.format(
                        "0x%016X",
                        value
                    )
                )
            }
            AdbLog.trace(StringUtils.format("0x%016X", value), numerator, denominator, string)
            return string
        }
    }

    override fun toString(): String {
        return string
    }

    /**
     * Only a raw value of zero counts as bulb, which is the same case as both halves being zero in
     * getString.
     */
    fun isBulb(): Boolean {
        return value == 0L
    }
}
