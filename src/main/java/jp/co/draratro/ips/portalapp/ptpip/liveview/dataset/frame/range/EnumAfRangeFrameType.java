package jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.range;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * This class contains the AF range frame type.
 */
public enum EnumAfRangeFrameType {
    Undefined(0), // Undefined
    Mario(1),
    Rosario(2),
    DualAf(3);

    private int mType;

    private EnumAfRangeFrameType(final int type) {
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
    public static EnumAfRangeFrameType valueOf(final int type) {
        // This is a linear search over values(). The first constant whose code matches wins, so
        // codes must stay unique.
        EnumAfRangeFrameType af4Frame;

        for (EnumAfRangeFrameType af4Type : values()) {
            af4Frame = af4Type;
            if (af4Frame.getType() == type) {
                return af4Frame;
            }
        }
        // Codes other than 0 to 3 are reported here. If the assert helper returns, they map to
        // Undefined, never to null.
        AdbAssert.shouldNeverReachHere("undefined AF range frame type [" + ObjectUtil.toHexString(type) + "]");

        return Undefined;
    }
}
