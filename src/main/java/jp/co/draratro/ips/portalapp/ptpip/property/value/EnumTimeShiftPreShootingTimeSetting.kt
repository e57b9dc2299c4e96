/*
 * Builds time setting values whose labels show the raw number divided by 1000. The list overload
 * derives its labels and sets availability from whether it has entries. The map overload takes the
 * caller's labels and always sets availability to true. parse and valueOf delegate to the base
 * class.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * The class of TimeShiftPreShootingTimeSetting
 */
class EnumTimeShiftPreShootingTimeSetting private constructor(override val value: Long, private val string: String) : AbstractMutableCandidates.IDeviceProperty {
    override fun toString(): String {
        return string
    }

    companion object : AbstractMutableCandidates<EnumTimeShiftPreShootingTimeSetting>() {
        @JvmStatic
        override fun getUndefined(): EnumTimeShiftPreShootingTimeSetting {
            // The undefined instance is -1 with the label "Undefined".
            return EnumTimeShiftPreShootingTimeSetting(-0x01L, "Undefined")
        }

        /**
         * @inheritDoc
         */
        @JvmStatic
        override fun setCandidates(candidates: List<Long>) {
            AdbLog.trace()
            val tmpValues = ArrayList<EnumTimeShiftPreShootingTimeSetting>()
            for (candidat in candidates) {
                val longValue = candidat
                // The division is done in Double and printed with Double.toString, so 500 gives
                // "0.5", 1000 gives "1.0" and 2500 gives "2.5".
                tmpValues.add(EnumTimeShiftPreShootingTimeSetting(longValue, (longValue.toDouble() / 1000).toString()))
            }
            setValues(tmpValues.toList())
            // An empty list leaves the property unavailable here, unlike the map overload below.
            setAvailable(tmpValues.isNotEmpty())
        }

        /**
         * @inheritDoc
         */
        @JvmStatic
        override fun setCandidates(candidatesMap: Map<Long, String>) {
            AdbLog.trace()
            val newCandidates = ArrayList<EnumTimeShiftPreShootingTimeSetting>()
            for (key in candidatesMap.keys) {
                val value = key
                val str = candidatesMap[value]
                newCandidates.add(EnumTimeShiftPreShootingTimeSetting(value, str!!))
            }
            setValues(newCandidates.toList())
            // This sets availability even for an empty map.
            setAvailable(true)
        }

        @JvmStatic
        override fun parse(string: String): EnumTimeShiftPreShootingTimeSetting {
            return super.parse(string)
        }

        /**
         * @inheritDoc
         */
        @JvmStatic
        public override fun valueOf(value: Long): EnumTimeShiftPreShootingTimeSetting {
            // The result comes from the base class rather than from a new instance built here.
            return super.valueOf(value)
        }
    }
}
