/*
 * Turns the one-byte form flag that follows a property's current value into a constant; it decides
 * what trails the value, with None meaning nothing, Range three values, and Enumeration two
 * counted lists.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.dataset;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/** PTP Form Type */
public enum EnumFormFlag {
    None(0x00),
    Range(0x01),
    Enumeration(0x02),
    DateTime(0x03),
    FixedLengthArray(0x04),
    RegularExpression(0x05),
    ByteArray(0x06),
    /**
     * Undefined sits at 0xFE rather than 0x00, so the fallback for an unknown byte never equals
     * None.
     */
    Undefined(0xFE),
    LongString(0xFF),
    ;

    private EnumFormFlag(final int inFlag) {
        this.mFlag = inFlag;
    }

    private int mFlag;

    public int getFlag() {
        return mFlag;
    }

    /**
     * Matches exactly, so callers must pass the unsigned byte (0 to 255).
     */
    public static EnumFormFlag valueOf(final int inFlag) {

        final EnumFormFlag[] enums = EnumFormFlag.values();
        for (final EnumFormFlag enumElement : enums) {
            if (enumElement.getFlag() == inFlag) {
                return enumElement;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown flag [" + ObjectUtil.toHexString(inFlag) + "]");
        return Undefined;

    }
}
