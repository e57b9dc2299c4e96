/*
 * Turns the one-byte get-set flag of a property descriptor into a constant, using Undefined for
 * any byte it does not list.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.dataset;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/** Get-Set flag */
public enum EnumGetSet {
    Get(0x00),
    GetSet(0x01),
    /**
     * Code 0x02 is also the fallback, so a received 0x02 and an unknown byte such as 0x07 give the
     * same constant, and only the second reaches the assertion.
     */
    Undefined(0x02),
    ;
    private EnumGetSet(final int inCode) {
        mCode = inCode;
    }

    private final int mCode;

    public int getCode() {
        return mCode;
    }

    public static EnumGetSet valueOf(final int inCode) {
        final EnumGetSet[] enums = EnumGetSet.values();
        for (final EnumGetSet enumElement : enums) {
            if (enumElement.getCode() == inCode) {
                return enumElement;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown code [" + ObjectUtil.toHexString(inCode) + "]");
        return Undefined;

    }
}
