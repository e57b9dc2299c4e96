package jp.co.draratro.ips.portalapp.ptpip.property.value;

import java.util.LinkedHashMap;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumDevicePropCode;
import jp.co.draratro.ips.portalapp.ptpip.property.dataset.DevicePropInfoDataset;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * This enumerated type shows definition of Live View status.
 */
public enum EnumLiveViewStatus {

    /**
     * This means status is not defined.
     */
    Undefined(0xFFFF, "Undefined"),

    /**
     * This means Live View support but disable just now.
     */
    LiveViewSupportButDisableJustNow(0x00, "LiveView Support but Disable just now"),

    /**
     * This means Live View support and enable.
     */
    LiveViewSupportAndEnable(0x01, "LiveView Support and Enable"),

    /**
     * This means Live View does not support.
     */
    LiveViewNotSupport(0x02, "LiveView Not Support");

    /** Holds value information. */
    private final long mValue;

    /** Represents this enum value by string. */
    private final String mString;

    /**
     * Sets given parameters.
     *
     * @param value value information.
     * @param string name of this enum value.
     */
    private EnumLiveViewStatus(final long value, final String string) {
        mValue = value;
        mString = string;
    }

    /**
     * @see java.lang.Enum#toString()
     */
    @Override
    public String toString() {
        return mString;
    }

    /**
     * Gets the enum value matched with the given value.
     *
     * @param value input value
     * @return enum value
     */
    public static EnumLiveViewStatus valueOf(final long value) {
        for (EnumLiveViewStatus compare : EnumLiveViewStatus.values()) {
            // Only the low byte is compared, so Undefined's 0xFFFF never matches. A zero low byte
            // means LiveViewSupportButDisableJustNow, and 0x0101 means LiveViewSupportAndEnable.
            if (compare.getValue() == (value & 0xFF)) {
                return compare;
            }
        }
        // Low bytes 0x03 to 0xFF end here and fall back to Undefined.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * Gets value information.
     *
     * @return value data
     */
    public long getValue() {
        return mValue;
    }

    /**
     * Parse a string to the enum value matched with the given value.
     *
     * @param string input value
     * @return enum value
     */
    public static EnumLiveViewStatus parse(final String string) {
        for (EnumLiveViewStatus compare : EnumLiveViewStatus.values()) {
            // Display strings are matched exactly and case-sensitively, e.g. "LiveView Not
            // Support". Null matches nothing.
            if (compare.toString().equals(string)) {
                return compare;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown value [" + string + "]");
        return Undefined;
    }

    /**
     * Gets current Live View status via the given Device Property List.
     *
     * @param devicePropertyList the Device Property List
     * @return the current setting Live View status
     */
    public static EnumLiveViewStatus getLiveViewStatus(final LinkedHashMap<EnumDevicePropCode, DevicePropInfoDataset> devicePropertyList) {
        // The map must contain a LiveViewStatus entry. A missing key makes get return null, and
        // the following call then throws NullPointerException.
        DevicePropInfoDataset liveViewStatusInfo = devicePropertyList.get(EnumDevicePropCode.LiveViewStatus);
        // When the current value's low byte is outside 0x00 to 0x02, the result is Undefined,
        // provided the report in valueOf returns.
        return EnumLiveViewStatus.valueOf(liveViewStatusInfo.getCurrentValue());
    }
}
