package jp.co.draratro.ips.portalapp.ptpip.mtp.dataset

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

/**
 * This enum class represents the kind of a storage.
 */
enum class EnumStorageType(val code: Int) {
    /**
     * Undefined
     */
    UNDEFINED(0x0000),
    /**
     * Fixed ROM
     */
    FIXED_ROM(0x0001),
    /**
     * Removable ROM
     */
    REMOVABLE_ROM(0x0002),
    /**
     * Fixed RAM. Writable.
     */
    FIXED_RAM(0x0003),
    /**
     * Removable RAM. Writable.
     */
    REMOVABLE_RAM(0x0004);
    companion object {
        /**
         * Returns the corresponding EnumStorageType instance for the specified code. If there is no corresponding EnumStorageType instance found, it
         * returns [UNDEFINED].
         * @param value the storage type code to get a corresponding instance
         * @return the corresponding [EnumStorageType]
         */
        @JvmStatic
        fun valueOf(value: Int): EnumStorageType {
            for (type in EnumStorageType.values()) {
                if (type.code == value) {
                    return type
                }
            }
            // Unknown codes and a real 0x0000 both give UNDEFINED, but only unknown codes assert.
            // For example, 9 is logged as 0x00000009.
            AdbAssert
                .shouldNeverReachHere("Unknown StorageType: " + StringUtils.format("0x%08X", value))
            return EnumStorageType.UNDEFINED
        }
    }
}
