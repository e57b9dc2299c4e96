package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * A list of values of type Flash mode
 */
public enum EnumFlashMode {
    // spec 0x0000～
    /**
     * Undefined.
     */
    Undefined(0x00000000L, "Undefined"),
    /**
     * Auto flash.
     */
    AutoFlash(0x00000001L, "Auto flash"),
    /**
     * Flash off.
     */
    FlashOff(0x00000002L, "Flash off"),
    /**
     * Fill flash.
     */
    FillFlash(0x00000003L, "Fill flash"),
    /**
     * Red eye auto.
     */
    RedEyeAuto(0x00000004L, "Red eye auto"),
    /**
     * Red eye fill.
     */
    RedEyeFill(0x00000005L, "Red eye fill"),
    /**
     * External Sync.
     */
    ExternalSync(0x00000006L, "External Sync"),
    /**
     * Slow Sync.
     */
    SlowSync(0x00008001L, "Slow Sync"),
    /**
     * Rear Sync.
     */
    RearSync(0x00008003L, "Rear Sync"),
    /**
     * Wireless.
     */
    Wireless(0x00008004L, "Wireless"),
    /**
     * HSS auto.
     */
    HSSAuto(0x00008021L, "HSS auto"),
    /**
     * HSS fill.
     */
    HSSFill(0x00008022L, "HSS fill"),
    /**
     * HSS WL.
     */
    HSSWL(0x00008024L, "HSS WL"),
    /**
     * Slow Sync Red Eye On.
     */
    SlowSyncRedEyeOn(0x00008031L, "Slow Sync Red Eye On"),
    /**
     * Slow Sync Red Eye Off.
     */
    SlowSyncRedEyeOff(0x00008032L, "Slow Sync Red Eye Off"),
    /**
     * Slow Sync Wireless.
     */
    SlowSyncWireless(0x00008041L, "Slow Sync Wireless"),
    /**
     * Rear Sync Wireless.
     */
    RearSyncWireless(0x00008042L, "Rear Sync Wireless"),
    ;

    /**
     * Value.
     */
    private final long mValue;

    /**
     * Its String.
     */
    private final String mString;

    private EnumFlashMode(final long value, final String str) {
        mValue = value;
        mString = str;
    }

    /**
     * Value.
     * @return value
     */
    public long getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return mString;
    }

    /**
     * Convert from the value to EnumFlashMode object.
     * @param value
     *            department of value
     * @return EnumFlashMode
     */
    public static EnumFlashMode valueOf(final long value) {
        for (EnumFlashMode e : EnumFlashMode.values()) {
            // The 16-bit mask keeps bit 15, which separates the 0x80xx codes from the low ones:
            // 0x8001 is SlowSync while 0x0001 is AutoFlash. With an 8-bit mask both would fold to
            // 0x01, and AutoFlash, declared first, would win.
            if (e.getValue() == (value & 0xFFFF)) {
                return e;
            }
        }

        // This is reached for gaps such as 0x0007 or 0x8002. Input 0 matches Undefined and skips
        // it.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");

        return Undefined;
    }

    /**
     * Parse the string to EnumFlashMode object.
     * @param value
     *            department of value
     * @return EnumFlashMode
     */
    public static EnumFlashMode parse(final String value) {
        for (EnumFlashMode e : EnumFlashMode.values()) {
            // The input must equal the display text exactly. "Slow Sync" gives SlowSync, but
            // "SlowSync" does not match.
            if (e.toString().equals(value)) {
                return e;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + value + "]");

        return Undefined;
    }
}
