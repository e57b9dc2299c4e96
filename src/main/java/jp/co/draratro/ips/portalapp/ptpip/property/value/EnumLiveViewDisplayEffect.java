package jp.co.draratro.ips.portalapp.ptpip.property.value;

import java.util.LinkedHashMap;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumDevicePropCode;
import jp.co.draratro.ips.portalapp.ptpip.property.dataset.DevicePropInfoDataset;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * This enumerated type shows definition of Live View Display Effect.
 */
public enum EnumLiveViewDisplayEffect {

    /**
     * This means status is not defined.
     */
    Undefined(0xFFFF, "Undefined"),

    /**
     * This means Live View display effect unknown.
     */
    Unknown(0x00000000, "Unknown"),

    /**
     * This means Live View display effect is ON.
     */
    SettingEffectON(0x00000001, "Setting Effect ON"),

    /**
     * This means Live View display effect is OFF.
     */
    SettingEffectOFF(0x00000002, "Setting Effect OFF");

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
    private EnumLiveViewDisplayEffect(final long value, final String string) {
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
    public static EnumLiveViewDisplayEffect valueOf(final long value) {
        for (EnumLiveViewDisplayEffect compare : EnumLiveViewDisplayEffect.values()) {
            // Only the low byte is compared, so Undefined's 0xFFFF never matches here. A zero low
            // byte matches Unknown, and 0x0102 returns SettingEffectOFF.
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
    public static EnumLiveViewDisplayEffect parse(final String string) {
        for (EnumLiveViewDisplayEffect compare : EnumLiveViewDisplayEffect.values()) {
            // Display strings are matched exactly, e.g. "Setting Effect ON". Null matches nothing.
            if (compare.toString().equals(string)) {
                return compare;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown value [" + string + "]");
        return Undefined;
    }

    /**
     * Gets current Live View Display Effect via the given Device Property List.
     *
     * @param devicePropertyList the Device Property List
     * @return the current setting Live View Display Effect
     */
    public static EnumLiveViewDisplayEffect getLiveViewDisplayEffect(final LinkedHashMap<EnumDevicePropCode, DevicePropInfoDataset> devicePropertyList) {
        // The map must hold a LiveViewDisplayEffect entry. LinkedHashMap.get returns null when it
        // does not, and the next line then throws NullPointerException. A null map throws here.
        DevicePropInfoDataset liveViewDisplayEffectInfo = devicePropertyList.get(EnumDevicePropCode.LiveViewDisplayEffect);
        // The current value goes through valueOf, so only its low byte decides the result.
        return EnumLiveViewDisplayEffect.valueOf(liveViewDisplayEffectInfo.getCurrentValue());
    }
}
