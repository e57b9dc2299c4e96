/*
 * Turns the 16-bit data type codes of a property descriptor into constants; DevicePropInfoDataset
 * uses the constant to choose how many bytes each default, current, range or enumeration value
 * takes and whether it is signed.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.dataset;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/** PTP Data Type Codes */
public enum EnumDataType {
    Undefined(0x0000),
    INT8(0x0001),
    UINT8(0x0002),
    INT16(0x0003),
    UINT16(0x0004),
    INT32(0x0005),
    UINT32(0x0006),
    INT64(0x0007),
    UINT64(0x0008),
    INT128(0x0009),
    UINT128(0x000A),
    AINT8(0x4001),
    AUINT8(0x4002),
    AINT16(0x4003),
    AUINT16(0x4004),
    AINT32(0x4005),
    AUINT32(0x4006),
    AINT64(0x4007),
    AUINT64(0x4008),
    AINT128(0x4009),
    AUINT128(0x400A),
    /**
     * STR values are read as a one-byte character count followed by two bytes per character, so
     * they have no fixed width.
     */
    STR(0xFFFF),
    ;

    EnumDataType(final int inDataType) {
        mCode = inDataType;
    }

    private final int mCode;

    public int getCode() {
        return mCode;
    }

    /**
     * The parsers already pass unsigned values.
     */
    public static EnumDataType valueOf(final int inDataCode) {
        final EnumDataType[] enums = EnumDataType.values();
        for (final EnumDataType enumElement : enums) {
            // Only the low 16 bits are compared, so even a sign-extended short such as -1
            // (0xFFFFFFFF) still matches STR at 0xFFFF.
            if (enumElement.getCode() == (0xFFFF & inDataCode)) {
                return enumElement;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown code [" + ObjectUtil.toHexString(inDataCode) + "]");
        return Undefined;

    }

}
