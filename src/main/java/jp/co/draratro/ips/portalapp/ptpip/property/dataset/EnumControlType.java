/*
 * Turns the one-byte control type that ControlDescDataset reads from a control descriptor into a
 * constant, with Undefined as the fallback when the byte matches no listed code.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.dataset;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

public enum EnumControlType {
    Undefined(0x00),
    Button(0x81),
    Notch(0x82),
    Lock(0x83),
    ;

    private EnumControlType(final int inType) {
        this.mType = inType;
    }

    private int mType;

    public int getType() {
        return mType;
    }

    /**
     * Scans values() for an exact match, with no masking, so the caller's & 0xff is what keeps
     * bytes above 0x7F such as 0x81 positive; an unmatched byte like 0x84 hits the assertion and,
     * if that returns, gives Undefined.
     */
    public static EnumControlType valueOf(final int inType) {
        final EnumControlType[] enums = EnumControlType.values();
        for (final EnumControlType enumElement : enums) {
            if (enumElement.getType() == inType) {
                return enumElement;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown type [" + ObjectUtil.toHexString(inType) + "]");
        return Undefined;

    }

}
