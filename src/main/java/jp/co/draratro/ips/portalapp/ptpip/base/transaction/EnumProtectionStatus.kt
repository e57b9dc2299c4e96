/*
 * Maps object protection status codes to constants with labels. The lookup compares the low 16
 * bits of the input, and UNDEFINED (0xFFFF) is the fallback.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

public enum class EnumProtectionStatus(
    public val value: Int,
    public val string: String,
) {
    NO_PROTECTION(0x0000, "No protection"),
    READ_ONLY(0x0001, "Read-only"),
    /**
     * The codes jump from 0x0001 to 0x8002. Values in between go to the fallback.
     */
    READ_ONLY_DATA(0x8002, "Read-only data"),
    NON_TRANSFERABLE_DATA(0x8003, "Non-transferable data"),
    UNDEFINED(0xFFFF, "Undefined");

    public companion object {
        @JvmStatic
        public fun valueOf(value: Int): EnumProtectionStatus {
            for (type in values()) {
                // Masking keeps the low 16 bits, so 0x18002 resolves to READ_ONLY_DATA. An input
                // whose low 16 bits are 0xFFFF matches UNDEFINED directly, without the assert.
                if (type.value == (0xFFFF and value)) {
                    return type
                }
            }

            AdbAssert.shouldNeverReachHere("Invalid ProtectionStatus: " + StringUtils.format("0x%08X", value))
            return UNDEFINED
        }
    }
}
