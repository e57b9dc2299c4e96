/*
 * Turns the one-byte enable flag of a property or control descriptor into a constant, using
 * Undefined for any byte it does not list.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.dataset;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/** Flag of enabling */
public enum EnumIsEnable {
    False(0x00),
    True(0x01),
    DispOnly(0x02),
    /**
     * Code 0x03 is also the fallback, so a received 0x03 and an unknown byte such as 0x09 both
     * give Undefined, and only the unknown byte reaches the assertion.
     */
    Undefined(0x03),
    ;

    private EnumIsEnable(final int inCode) {
        mCode = inCode;
    }

    private final int mCode;

    public int getCode() {
        return mCode;
    }

    public static EnumIsEnable valueOf(final int inCode) {
        final EnumIsEnable[] enums = EnumIsEnable.values();
        for (final EnumIsEnable enumElement : enums) {
            if (enumElement.getCode() == inCode) {
                return enumElement;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown code [" + ObjectUtil.toHexString(inCode) + "]");
        return Undefined;

    }
}
