package jp.co.draratro.ips.portalapp.ptpip.displaystring.dataset

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil

/**
 * Data Type.
 */
enum class EnumDataType(
    private val code: Int
) {
    /**
     * Undefined
     */
    Undefined(0x0000),

    /**
     * Signed 8-bit integer
     */
    INT8(0x0001),

    /**
     * Unsigned 8-bit integer
     */
    UINT8(0x0002),

    /**
     * Signed 16-bit integer
     */
    INT16(0x0003),

    /**
     * Unsigned 16-bit integer
     */
    UINT16(0x0004),

    /**
     * Signed 32-bit integer
     */
    INT32(0x0005),

    /**
     * Unsigned 32-bit integer
     */
    UINT32(0x0006),

    /**
     * Signed 64-bit integer
     */
    INT64(0x0007),

    /**
     * Unsigned 64-bit integer
     */
    UINT64(0x0008),

    /**
     * Signed 128-bit integer
     */
    INT128(0x0009),

    /**
     * Unsigned 128-bit integer
     */
    UINT128(0x000A),

    /**
     * Array of signed 8-bit integer
     */
    AINT8(0x4001),

    /**
     * Array of unsigned 8-bit integer
     */
    AUINT8(0x4002),

    /**
     * Array of signed 16-bit integer
     */
    AINT16(0x4003),

    /**
     * Array of unsigned 16-bit integer
     */
    AUINT16(0x4004),

    /**
     * Array of signed 32-bit integer
     */
    AINT32(0x4005),

    /**
     * Array of unsigned 32-bit integer
     */
    AUINT32(0x4006),

    /**
     * Array of signed 64-bit integer
     */
    AINT64(0x4007),

    /**
     * Array of unsigned 64-bit integer
     */
    AUINT64(0x4008),

    /**
     * Array of signed 128-bit integer
     */
    AINT128(0x4009),

    /**
     * Array of unsigned 128-bit integer
     */
    AUINT128(0x400A),

    /**
     * String
     */
    STR(0xFFFF);

    companion object {
        /**
         * Get the EnumDataType custom object corresponding to the given value.
         *
         * @param code [Int]: The data type code
         * @return [EnumDataType]: The EnumDataType
         */
        fun valueOf(code: Int): EnumDataType {
            for (value in entries) {
                // Only the low 16 bits are compared because callers pass a sign-extended short.
                // For example, 0xFFFF read as a short becomes -1, which masks back to 0xFFFF and
                // matches STR.
                if (value.code == (0xFFFF and code)) {
                    return value
                }
            }
            // Unknown codes fall back to Undefined if this call returns. getValue has no branch
            // for Undefined, so it returns -1.
            AdbAssert.shouldNeverReachHere("unknown code [${ObjectUtil.toHexString(code)}]")
            return Undefined
        }
    }
}
