/*
 * Turns a 32-bit shutter speed code into a display label. The high 16 bits are read as a numerator
 * and the low 16 bits as a denominator. Both setCandidates overloads and valueOf build instances
 * the same way; only the map overload takes its labels from the caller instead of getString. An
 * all-zero code means bulb.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

/**
 * ShutterSpeed
 */
class EnumShutterSpeed private constructor(override val value: Long, private val string: String) : AbstractMutableCandidates.IDeviceProperty {

    override fun toString(): String {
        return string
    }

    /**
     * This is true only for code 0, which is the same case getString labels "BULB".
     */
    val isBulb: Boolean
        get() = value == 0L

    companion object : AbstractMutableCandidates<EnumShutterSpeed>() {
        @JvmStatic
        override fun getUndefined(): EnumShutterSpeed {
            // The undefined instance uses 0xFFFFFFFF with an empty label and is built directly,
            // without passing through getString.
            return EnumShutterSpeed(0xFFFFFFFFL, "")
        }

        /**
         * @inheritDoc
         */
        @JvmStatic
        override fun setCandidates(candidates: List<Long>) {
            val tmpValues = ArrayList<EnumShutterSpeed>()
            for (candidate in candidates) {
                // Each label is derived from the code, so the list overload needs no display
                // strings from the device.
                tmpValues.add(EnumShutterSpeed(candidate, getString(candidate)))
            }
            setValues(tmpValues.toList())
            setAvailable(tmpValues.isNotEmpty())
        }

        @JvmStatic
        override fun setCandidates(candidatesMap: Map<Long, String>) {
            val newCandidates = ArrayList<EnumShutterSpeed>()
            for (key in candidatesMap.keys) {
                val value = key
                val str = candidatesMap[value]
                newCandidates.add(EnumShutterSpeed(value, str!!))
            }
            setValues(newCandidates.toList())
            setAvailable(newCandidates.isNotEmpty())
        }

        /**
         * @inheritDoc
         */

        @JvmStatic
        override fun parse(string: String): EnumShutterSpeed {
            return super.parse(string)
        }

        /**
         * @inheritDoc
         */
        @JvmStatic
        public override fun valueOf(value: Long): EnumShutterSpeed {
            AdbLog.trace(StringUtils.format("0x%08X", value))
            return EnumShutterSpeed(value, getString(value))
        }

        private fun getString(value: Long): String {
            AdbLog.trace(StringUtils.format("0x%08X", value))
            var string: String
            // Splits the code into two halves, for example 0x0001007D gives lowWord 125 and
            // highWord 1.
            val lowWord = value and 0x0000FFFF
            val highWord = (value and 0xFFFF0000) shr 0x10
            if (lowWord.toInt() == 0 && highWord.toInt() == 0) {
                string = "BULB"
            } else if (highWord == 0x00000001L) {
                string = StringUtils.format("%d/%d", highWord, lowWord)
            } else if (lowWord == 0x0000000AL) {
                string = if (highWord % lowWord == 0L) {
                    StringUtils.format("%d\"", highWord / lowWord)
                } else {
                    StringUtils.format("%.1f\"", highWord.toFloat() / lowWord.toFloat())
                }
            } else {
                // Any other split, such as 0x00020003, goes through the assertion and falls back
                // to an empty label.
                AdbAssert.shouldNeverReachHere("Invalid ShutterSpeed: " + StringUtils.format("0x%08X", value))
                string = ""
            }
            AdbLog.trace(StringUtils.format("0x%08X", value), lowWord, highWord, string)
            return string
        }
    }
}
