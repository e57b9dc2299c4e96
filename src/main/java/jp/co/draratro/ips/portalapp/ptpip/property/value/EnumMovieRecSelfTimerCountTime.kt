/*
 * Builds the movie self-timer count-time values at runtime from candidate lists or maps, not from
 * a fixed enum. The companion extends AbstractMutableCandidates: each setCandidates overload turns
 * every candidate into an instance, passes the list to the inherited setValues and then sets
 * availability. valueOf and parse only forward to the base class.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog

class EnumMovieRecSelfTimerCountTime private constructor(override val value: Long, private val string: String) : AbstractMutableCandidates.IDeviceProperty {
    companion object : AbstractMutableCandidates<EnumMovieRecSelfTimerCountTime>() {
        /**
         * Because off is a getter, every read creates a new instance with value 0, so callers
         * compare by value rather than by identity.
         */
        @JvmStatic
        val off: EnumMovieRecSelfTimerCountTime
            get() = EnumMovieRecSelfTimerCountTime(0x0, "OFF")
        /**
         * Each call likewise builds a fresh instance, with value 0xFFFF.
         */
        @JvmStatic
        override fun getUndefined(): EnumMovieRecSelfTimerCountTime =
                EnumMovieRecSelfTimerCountTime(0xFFFFL, "Undefined")

        /**
         * Initializes candidates table of self timer under movie mode.
         */
        @JvmStatic
        override fun setCandidates(candidates: List<Long>) {
            AdbLog.trace("EnumMovieRecSelfTimerCountTime Initialized")
            val set: MutableList<EnumMovieRecSelfTimerCountTime> = ArrayList()
            for (candidate in candidates) {
                // A candidate of 0 becomes the "OFF" entry, and any other value gets a generated
                // name; for example, 10 becomes "CountTime10Sec".
                if (candidate == off.value) {
                    set.add(off)
                } else {
                    set.add(
                        EnumMovieRecSelfTimerCountTime(candidate.toLong(), "CountTime" + candidate.toString() + "Sec"))
                }
            }
            setValues(set.toList())
            // An empty candidate list marks the property unavailable.
            setAvailable(set.isNotEmpty())
        }

        /**
         * Initializes candidates table of self timer under movie mode.
         */
        @JvmStatic
        override fun setCandidates(candidatesMap: Map<Long, String>) {
            val set: MutableList<EnumMovieRecSelfTimerCountTime> = ArrayList()
            for (key in candidatesMap.keys) {
                if (key == off.value) {
                    AdbAssert.isTrue(false, "VALUE: Add $off")
                    set.add(off)
                } else {
                    // The name comes from the map's string, not from the key: key 5 mapped to "5"
                    // gives "CountTime5Sec".
                    val valueName = "CountTime" + candidatesMap[key]!! + "Sec"
                    set.add(EnumMovieRecSelfTimerCountTime(key, valueName))
                }
            }
            setValues(set.toList())
            setAvailable(set.isNotEmpty())
        }

        @JvmStatic
        override fun valueOf(value: Long): EnumMovieRecSelfTimerCountTime {
            return super.valueOf(value)
        }

        @JvmStatic
        override fun parse(string: String): EnumMovieRecSelfTimerCountTime {
            return super.parse(string)
        }
    }

    /**
     * Returns "OFF", "Undefined" or the generated name.
     */
    override fun toString(): String {
        return string
    }

}
