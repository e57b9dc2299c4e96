package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * Defines a value for Property that has EnumBatteryLevelIndicator's
 * characteristic.
 */
public enum EnumBatteryLevelIndicator {

    /** Undefined. */
    Undefined(0x00, "Undefined"),
    /** "Fake Battery".*/
    FakeBattery(0x01, "Fake Battery"),
    /** "Unusable".*/
    Unusable(0x02, "Unusable"),
    /** "Pre-End Battery".*/
    PreEndBattery(0x03, "Pre-End Battery"),
    /** "Battery Level 1/4".*/
    BatteryLevel1_4(0x04, "Battery Level 1/4"),
    /** "Battery Level 2/4".*/
    BatteryLevel2_4(0x05, "Battery Level 2/4"),
    /** "Battery Level 3/4".*/
    BatteryLevel3_4(0x06, "Battery Level 3/4"),
    /** "Battery Level 4/4".*/
    BatteryLevel4_4(0x07, "Battery Level 4/4"),
    /** "Battery Level 1/3".*/
    BatteryLevel1_3(0x08, "Battery Level 1/3"),
    /** "Battery Level 2/3".*/
    BatteryLevel2_3(0x09, "Battery Level 2/3"),
    /** "Battery Level 3/3".*/
    BatteryLevel3_3(0x0A, "Battery Level 3/3"),
    /** "Pre-End Battery with USB BusPower Supply".*/
    PreEndBatteryWithUSBBusPowerSupply(0x0B, "Pre-End Battery with USB BusPower Supply"),
    /** "Battery Level 1/4 with USB BusPower Supply".*/
    BatteryLevel1_4WithUSBBusPowerSupply(0x0C, "Battery Level 1/4 with USB BusPower Supply"),
    /** "Battery Level 2/4 with USB BusPower Supply".*/
    BatteryLevel2_4WithUSBBusPowerSupply(0x0D, "Battery Level 2/4 with USB BusPower Supply"),
    /** "Battery Level 3/4 with USB BusPower Supply".*/
    BatteryLevel3_4WithUSBBusPowerSupply(0x0E, "Battery Level 3/4 with USB BusPower Supply"),
    /** "Battery Level 4/4 with USB BusPower Supply".*/
    BatteryLevel4_4WithUSBBusPowerSupply(0x0F, "Battery Level 4/4 with USB BusPower Supply"),
    /** "USB BusPower Supply".*/
    USBBusPowerSupply(0x10, "USB BusPower Supply"),
    /** "Battery not installed"(0xFF). */
    BatteryNotInstalled(0xFF, "Battery not installed"),
    /**
     * 0xFF means no battery is installed, while Undefined keeps 0x00. Codes 0x11 to 0xFE have no
     * constant. Entries must stay unique single bytes, because the lookup returns the first match.
     */
    ;

    /** The value. */
    private final long mValue;
    /** The string. */
    private final String mString;

    /**
     * Constructor.
     * @param value the value
     * @param string the string
     */
    private EnumBatteryLevelIndicator(final long value, final String string) {
        mValue = value;
        mString = string;
    }

    /**
     * Returns value.
     * @return value
     */
    public long getValue() {
        // This returns the declared value without masking, so BatteryNotInstalled reports 0xFF,
        // not -1.
        return mValue;
    }

    @Override
    public String toString() {
        return mString;
    }

    /**
     * Returns EnumBatteryLevelIndicator corresponding to value.
     * @param value value
     * @return EnumBatteryLevelIndicator
     */
    public static EnumBatteryLevelIndicator valueOf(final long value) {
        for (EnumBatteryLevelIndicator element : values()) {
            // Masking to one byte turns a sign-extended -1 into 0xFF, which maps to
            // BatteryNotInstalled. An incoming 0x00 maps to Undefined without the assertion.
            if (element.getValue() == (0xff & value)) { return element; }
        }

        // This is reached only for bytes 0x11 to 0xFE, which are reported and treated as
        // Undefined.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * Parse.
     *
     * @param str the string
     * @return the enum EnumBatteryLevelIndicator
     */
    public static EnumBatteryLevelIndicator parse(final String str) {
        for (EnumBatteryLevelIndicator element : values()) {
            // Labels are full phrases such as "Battery Level 1/4"; any other spelling, or null,
            // yields Undefined.
            if (element.toString().equals(str)) { return element; }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + str + "]");
        return Undefined;
    }

}
