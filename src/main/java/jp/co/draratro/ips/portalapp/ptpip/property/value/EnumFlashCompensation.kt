/*
 * Wraps a signed 16-bit flash compensation value, counted in thousandths of an EV, together with
 * its display text. The companion keeps the candidate list. The list overload of setCandidates
 * labels each value with getString, while the map overload uses the supplied labels. Both
 * overloads mark the list available even when it is empty, and valueOf builds a standalone
 * instance with a computed label.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

/**
 * This class manages FlashCompensation values.
 * The value is INT16 type in 0.001EV increments.
 * example:
 * 1.0 EV: +1000(0x03E8)
 * 0.5 EV: +500(0x01F4)
 * 0.0 EV: 0 (0x0000)
 * -0.5 EV: -500(0xFE0C)
 * -1.0 EV: -1000(0xFC18)
 */
class EnumFlashCompensation private constructor(override val value: Long, private val string: String) : AbstractMutableCandidates.IDeviceProperty {

    companion object : AbstractMutableCandidates<EnumFlashCompensation>() {
        @JvmStatic
        override fun getUndefined(): EnumFlashCompensation {
            // The undefined instance is 0xFFFF, the 16-bit all-ones pattern, and is labelled
            // "Undefined" instead of being formatted by getString.
            return EnumFlashCompensation(
                0xFFFF,
                "Undefined"
            )
        }

        @JvmStatic
        override fun setCandidates(candidates: List<Long>) {
            val l: MutableList<EnumFlashCompensation> = ArrayList()

            for (e in candidates) {
                l.add(EnumFlashCompensation(e, getString(e)))
            }
            setValues(l.toList())

            setAvailable(true)
        }

        @JvmStatic
        override fun setCandidates(candidatesMap: Map<Long, String>) {
            val l: MutableList<EnumFlashCompensation> = ArrayList()

            for ((key, value) in candidatesMap) {
                l.add(EnumFlashCompensation(key, value))
            }
            setValues(l.toList())

            setAvailable(true)
        }

        @JvmStatic
        override fun parse(string: String): EnumFlashCompensation {
            return super.parse(string)
        }

        @JvmStatic
        override fun valueOf(value: Long): EnumFlashCompensation {
            AdbLog.trace(StringUtils.format("0x%04X", value))
            return EnumFlashCompensation(
                value,
                getString(value)
            )
        }

        private fun getString(value: Long): String {
            // toShort keeps the low 16 bits as a signed number, so 0xFE0C becomes -500 and formats
            // as -0.5, while 1000 formats as +1.0.
            val compensationEv = value.toShort().toFloat() / 1000f
            // Exact zero is shown as ±0.0 instead of the +0.0 that the %+ format would produce.
            return if (compensationEv == 0f) {
                "±0.0"
            } else StringUtils.format("%+.1f", compensationEv)
        }
    }

    override fun toString(): String {
        return string
    }
}
