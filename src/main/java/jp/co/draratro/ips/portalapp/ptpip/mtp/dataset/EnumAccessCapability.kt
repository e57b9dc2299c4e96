package jp.co.draratro.ips.portalapp.ptpip.mtp.dataset

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

/**
 * This enum class represents the access capability of a storage.
 */
enum class EnumAccessCapability(val code: Int) {
    /**
     * Read write
     */
    READ_WRITE(0x0000),
    /**
     * Read only without object deletion
     */
    READ_ONLY_WITHOUT_OBJECT_DELETION(0x0001),
    /**
     * Read only with object deletion
     */
    READ_ONLY_WITH_OBJECT_DELETION(0x0002),
    /**
     * Undefined
     */
    UNDEFINED(0xFFFF);
    companion object {
        /**
         * Returns the corresponding EnumAccessCapability instance for the specified code. If there is no corresponding EnumAccessCapability instance found, it
         * returns [UNDEFINED].
         * @param value the access capability code to get a corresponding instance
         * @return the corresponding [EnumAccessCapability]
         */
        @JvmStatic
        fun valueOf(value: Int): EnumAccessCapability {
            for (capability in EnumAccessCapability.values()) {
                if (capability.code == value) {
                    return capability
                }
            }
            // An unknown code is asserted and then mapped to UNDEFINED, so callers always get a
            // non-null value. An actual 0xFFFF matches UNDEFINED above without asserting.
            AdbAssert
                .shouldNeverReachHere("Unknown AccessCapability: " + StringUtils.format("0x%08X", value))
            return EnumAccessCapability.UNDEFINED
        }
    }
}
