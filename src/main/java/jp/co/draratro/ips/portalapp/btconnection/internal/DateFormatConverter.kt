/*
 * Maps an integer date-format setting from the camera to the EnumDateFormat entry with an equal
 * value, skipping the first entry.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal

import jp.co.draratro.ips.portalapp.btconnection.EnumDateFormat
import jp.co.draratro.ips.portalapp.common.log.AdbAssert

internal class DateFormatConverter {
    /**
     * Convert value to EnumDateFormat
     *
     * @param value Get Date Format Settings from camera
     */
    fun convert(value: Int): EnumDateFormat {
        // The first entry is skipped by position, so a value equal to its value never matches and
        // reaches the fallback.
        EnumDateFormat.values().forEachIndexed { index, enumDateFormat ->
            if (index == 0) {
                // invalid
                return@forEachIndexed
            }
            if (value == enumDateFormat.value) {
                return EnumDateFormat.values()[index]
            }
        }
        // Any unmatched value is reported here, then YMD is returned instead of throwing.
        AdbAssert.shouldNeverReachHere("Unknown date format value: $value")
        return EnumDateFormat.YMD
    }
}
