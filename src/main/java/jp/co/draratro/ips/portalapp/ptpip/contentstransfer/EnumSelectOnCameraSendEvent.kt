/*
 * Maps the numeric event type carried by a select-on-camera-send event to a named constant. Values
 * with no matching constant raise an assertion and fall back to UNDEFINED.
 */
package jp.co.draratro.ips.portalapp.ptpip.contentstransfer

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

import kotlin.jvm.JvmStatic

/**
 * Enumeration of Select Send List event types.
 */
enum class EnumSelectOnCameraSendEvent(
    /** value of the event type  */
    val value: Int,
    /** string of the event type  */
    val string: String
) {
    /** Send starting is instructed.  */
    START(0x1, "Start"),

    /** Send cancellation is instructed.  */
    CANCEL(0x2, "Cancel"),

    /** Send pausing is instructed.  */
    PAUSE(0x3, "Pause"),

    /**
     * The fallback result for unknown or missing event values; -1 matches none of the defined
     * codes.
     */
    UNDEFINED(-1, "Undefined");

    companion object {
        /**
         * Get an instance from value.
         *
         * @param value Numeric value of event type.
         * @return The instance related with the value.
         */
        @JvmStatic
        fun valueOf(value: Int): EnumSelectOnCameraSendEvent {
            // A linear scan over all constants. An unmatched value is reported as eight-digit hex,
            // so 5 appears as 0x00000005, and UNDEFINED is returned.
            for (type in values()) {
                if (type.value == value) {
                    return type
                }
            }
            AdbAssert.shouldNeverReachHere(
                "Invalid SelectOnCameraSendEvent: " + StringUtils.format(
                    "0x%08X",
                    value
                )
            )
            return UNDEFINED
        }
    }
}
