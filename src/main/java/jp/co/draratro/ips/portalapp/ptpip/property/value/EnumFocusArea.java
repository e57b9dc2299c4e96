package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * A list of values of type Focus area
 */
public enum EnumFocusArea {
    // spec 0x0000～
    /**
     * Undefined.
     */
    Undefined(0x0000FFFFL, "Undefined"),
    /**
     * Unknown.
     */
    Unknown(0x00000000L, "Unknown"),
    /**
     * Wide.
     */
    Wide(0x00000001L, "Wide"),
    /**
     * Zone.
     */
    Zone(0x00000002L, "Zone"),
    /**
     * Center.
     */
    Center(0x00000003L, "Center"),
    /**
     * Flexible spot S.
     */
    FlexibleSpotS(0x00000101L, "Flexible spot S"),
    /**
     * Flexible spot M.
     */
    FlexibleSpotM(0x00000102L, "Flexible spot M"),
    /**
     * Flexible spot L.
     */
    FlexibleSpotL(0x00000103L, "Flexible spot L"),
    /**
     * Expand flexible spot.
     */
    ExpandFlexibleSpot(0x00000104L, "Expand flexible spot"),
    /**
     * Flexible spot.
     */
    FlexibleSpot(0x00000105L, "Flexible spot"),
    /**
     * Lock on AF wide.
     */
    LockOnAFWide(0x00000201L, "Lock on AF wide"),
    /**
     * Lock on AF zone.
     */
    LockOnAFZone(0x00000202L, "Lock on AF zone"),
    /**
     * Lock on AF center.
     */
    LockOnAFCenter(0x00000203L, "Lock on AF center"),
    /**
     * Lock on AF flexible spot S.
     */
    LockOnAFFlexibleSpotS(0x00000204L, "Lock on AF flexible spot S"),
    /**
     * Lock on AF flexible spot M.
     */
    LockOnAFFlexibleSpotM(0x00000205L, "Lock on AF flexible spot M"),
    /**
     * Lock on AF flexible spot L.
     */
    LockOnAFFlexibleSpotL(0x00000206L, "Lock on AF flexible spot L"),
    /**
     * Lock on expand flexible spot.
     */
    LockOnExpandFlexibleSpot(0x00000207L, "Lock on expand flexible spot"),
    /**
     * Lock on AF flexible spot.
     */
    LockOnAFFlexibleSpot(0x00000208L, "Lock on AF flexible spot"),
    ;

    /**
     * Value.
     */
    private final long mValue;

    /**
     * Its String.
     */
    private final String mString;

    private EnumFocusArea(final long value, final String str) {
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
     * Convert from the value to EnumFocusArea object.
     * @param value
     *            department of value
     * @return EnumFocusArea
     */
    public static EnumFocusArea valueOf(final long value) {
        for (EnumFocusArea e : EnumFocusArea.values()) {
            // Codes in the 0x01xx and 0x02xx ranges share low bytes with the 0x00xx codes. For
            // example, 0x0001 is Wide, 0x0101 is FlexibleSpotS and 0x0201 is LockOnAFWide, so the
            // mask must keep all 16 bits to tell them apart.
            if (e.getValue() == (value & 0xFFFF)) {
                return e;
            }
        }

        // Input 0xFFFF matches Undefined and 0 matches Unknown, so neither reaches here. Codes
        // such as 0x0004 or 0x0106 do.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");

        // The fallback is Undefined, not Unknown, even though Unknown is the constant for code 0.
        return Undefined;
    }

    /**
     * Parse the string to EnumFocusArea object.
     * @param value
     *            department of value
     * @return EnumFocusArea
     */
    public static EnumFocusArea parse(final String value) {
        for (EnumFocusArea e : EnumFocusArea.values()) {
            // The input must equal the display text exactly, e.g. "Lock on AF wide", including
            // spaces and case.
            if (e.toString().equals(value)) {
                return e;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + value + "]");

        return Undefined;
    }
}
