package jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.tracking;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * Codes are 0 Undefined, 1 NonAutoFocus and 2 AutoFocus. getType returns the code and valueOf maps
 * it back.
 */
public enum EnumTrackingFrameType {
    Undefined(0), // Undefined
    NonAutoFocus(1),
    AutoFocus(2);

    private int mType;

    private EnumTrackingFrameType(final int type) {
        mType = type;
    }

    /**
     * @return type @see #mType
     */
    public int getType() {
        return mType;
    }

    /**
     * Returns defined type of enumeration
     * If no value is found, Undefined is returned.
     * @param type object id
     * @return Defined value
     */
    public static EnumTrackingFrameType valueOf(final int type) {
        EnumTrackingFrameType af2Frame;

        for (EnumTrackingFrameType afType : values()) {
            af2Frame = afType;
            if (af2Frame.getType() == type) {
                return af2Frame;
            }
        }
        // Unknown codes are reported. If the assert helper returns, they map to Undefined rather
        // than null.
        AdbAssert.shouldNeverReachHere("undefined tracking frame type [" + ObjectUtil.toHexString(type) + "]");

        return Undefined;
    }
}
