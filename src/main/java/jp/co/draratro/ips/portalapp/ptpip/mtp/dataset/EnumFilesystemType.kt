package jp.co.draratro.ips.portalapp.ptpip.mtp.dataset

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

/**
 * This enum class represents the kind of filesystem a storage has.
 */
enum class EnumFilesystemType(val code: Int) {
    /**
     * Undefined
     */
    UNDEFINED(0x0000),
    /**
     * Generic flat
     */
    GENERIC_FLAT(0x0001),
    /**
     * Generic hierarchical
     */
    GENERIC_HIERARCHICAL(0x0002),
    /**
     * DCF
     */
    DCF(0x0003);
    companion object {
        /**
         * Returns the corresponding EnumFilesystemType instance for the specified code. If there is no corresponding EnumFilesystemType instance found, it
         * returns [UNDEFINED].
         * @param value the filesystem type code to get a corresponding instance
         * @return the corresponding [EnumFilesystemType]
         */
        @JvmStatic
        fun valueOf(value: Int): EnumFilesystemType {
            for (type in EnumFilesystemType.values()) {
                if (type.code == value) {
                    return type
                }
            }
            // Unknown codes and a real 0x0000 both give UNDEFINED, but only unknown codes assert.
            // For example, 7 is logged as 0x00000007.
            AdbAssert
                .shouldNeverReachHere("Unknown FilesystemType: " + StringUtils.format("0x%08X", value))
            return EnumFilesystemType.UNDEFINED
        }
    }
}
