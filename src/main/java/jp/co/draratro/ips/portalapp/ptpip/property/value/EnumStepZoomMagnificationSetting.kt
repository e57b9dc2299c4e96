/*
 * Builds magnification setting values whose labels show the raw number divided by 1000. The
 * companion fills the candidate list from either a plain list or a value-to-label map and passes
 * it to setValues. Both overloads set the property available even when they receive no entries.
 * parse and valueOf hand off entirely to the base class.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import java.math.BigDecimal
import java.math.RoundingMode
import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * The class of StepZoomMagnificationSetting
 */
class EnumStepZoomMagnificationSetting private constructor(override val value: Long, private val string: String) : AbstractMutableCandidates.IDeviceProperty {
    override fun toString(): String {
        return string
    }

    companion object : AbstractMutableCandidates<EnumStepZoomMagnificationSetting>() {
        @JvmStatic
        override fun getUndefined(): EnumStepZoomMagnificationSetting {
            // The undefined instance is 0xFFFF with the label "Undefined".
            return EnumStepZoomMagnificationSetting(0x0000FFFF, "Undefined")
        }

        /**
         * @inheritDoc
         */
        @JvmStatic
        override fun setCandidates(candidates: List<Long>) {
            AdbLog.trace()
            val tmpValues = ArrayList<EnumStepZoomMagnificationSetting>()
            for (intValue in candidates) {
                val longValue = intValue
                // The division keeps one decimal and rounds down, so 2150 gives "2.1" and 1000
                // gives "1.0". toPlainString keeps the text out of exponent notation.
                val str = BigDecimal(longValue).divide(BigDecimal(1000), 1, RoundingMode.FLOOR).toPlainString()
                tmpValues.add(
                    EnumStepZoomMagnificationSetting(longValue, str)
                )
            }
            setValues(tmpValues.toList())
            // Availability is set to true regardless of list size, which differs from the list
            // overloads in the shutter files that check for emptiness.
            setAvailable(true)
        }

        /**
         * @inheritDoc
         */

        @JvmStatic
        override fun setCandidates(candidatesMap: Map<Long, String>) {
            AdbLog.trace()
            val newCandidates = ArrayList<EnumStepZoomMagnificationSetting>()
            for (key in candidatesMap.keys) {
                val value = key
                val str = candidatesMap[value]
                newCandidates.add(
                    EnumStepZoomMagnificationSetting(value, str!!)
                )
            }
            // As in the list overload, the values are replaced first and availability is then
            // forced true.
            setValues(newCandidates.toList())
            setAvailable(true)
        }

        /**
         * @inheritDoc
         */

        @JvmStatic
        override fun parse(string: String): EnumStepZoomMagnificationSetting {
            return super.parse(string)
        }

        /**
         * @inheritDoc
         */
        @JvmStatic
        public override fun valueOf(value: Long): EnumStepZoomMagnificationSetting {
            // This does not build a new instance from the number; the result comes from the base
            // class.
            return super.valueOf(value)
        }

    }
}
