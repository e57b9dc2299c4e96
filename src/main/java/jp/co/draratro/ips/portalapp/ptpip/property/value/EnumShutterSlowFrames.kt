/*
 * Holds a device property value as a Long paired with the text it displays, and its companion
 * builds the set of allowed values. Both setCandidates overloads make one instance per
 * device-supplied entry, pass the list to setValues, and mark the property available only when at
 * least one entry was built. valueOf does not look up the built list; it returns a new instance
 * labelled with the number itself.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

/**
 * The class of ShutterSlowFrames
 */
class EnumShutterSlowFrames private constructor(override val value: Long, private val string: String) : AbstractMutableCandidates.IDeviceProperty {
    override fun toString(): String {
        return string
    }

    companion object : AbstractMutableCandidates<EnumShutterSlowFrames>() {
        @JvmStatic
        override fun getUndefined(): EnumShutterSlowFrames {
            // The undefined instance is value 0 with an empty label.
            return EnumShutterSlowFrames(0L, "")
        }

        /**
         * @inheritDoc
         */
        @JvmStatic
        override fun setCandidates(candidates: List<Long>) {
            val tmpValues = ArrayList<EnumShutterSlowFrames>()
            for (intValue in candidates) {
                val longValue = intValue
                // The label is the plain decimal form of the value, so a candidate of 8 displays
                // as "8".
                tmpValues.add(EnumShutterSlowFrames(longValue, longValue.toString()))
            }
            setValues(tmpValues.toList())
            setAvailable(tmpValues.isNotEmpty())
        }

        @JvmStatic
        override fun setCandidates(candidatesMap: Map<Long, String>) {
            val newCandidates = ArrayList<EnumShutterSlowFrames>()
            for (key in candidatesMap.keys) {
                val value = key
                val str = candidatesMap[value]
                // The map's value type is non-null, so a key taken from its own key set always
                // finds a string here; the !! only narrows the nullable return type of get.
                newCandidates.add(EnumShutterSlowFrames(value, str!!))
            }
            setValues(newCandidates.toList())
            setAvailable(newCandidates.isNotEmpty())
        }

        /**
         * @inheritDoc
         */

        @JvmStatic
        override fun parse(string: String): EnumShutterSlowFrames {
            return super.parse(string)
        }

        /**
         * @inheritDoc
         */
        @JvmStatic
        public override fun valueOf(value: Long): EnumShutterSlowFrames {
            // The trace prints the value in hex padded to two digits, for example 8 becomes
            // "0x08", while the returned label stays decimal.
            AdbLog.trace(StringUtils.format("0x%02X", value))
            return EnumShutterSlowFrames(value, value.toString())
        }
    }
}
