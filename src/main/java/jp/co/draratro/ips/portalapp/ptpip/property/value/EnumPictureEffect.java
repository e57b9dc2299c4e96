package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * This enumerated type shows definition of picture effect.
 */
public enum EnumPictureEffect {

    /**
     * This means status is not defined.
     */
    Undefined(0x00, "Undefined"),

    /**
     * This means picture effect is OFF.
     */
    OFF(0x8000, "OFF"),

    /**
     * This means picture effect is toy camera normal.
     */
    ToyCameraNormal(0x8001, "Toy Camera Normal"),

    /**
     * This means picture effect is toy camera cool.
     */
    ToyCameraCool(0x8002, "Toy Camera Cool"),

    /**
     * This means picture effect is toy camera warm.
     */
    ToyCameraWarm(0x8003, "Toy Camera Warm"),

    /**
     * This means picture effect is toy camera green.
     */
    ToyCameraGreen(0x8004, "Toy Camera Green"),

    /**
     * This means picture effect is toy camera magenta.
     */
    ToyCameraMagenta(0x8005, "Toy Camera Magenta"),

    /**
     * This means picture effect is pop color.
     */
    PopColor(0x8010, "Pop Color"),

    /**
     * This means picture effect is posterization mono.
     */
    PosterizationB_W(0x8020, "Posterization B/W"),

    /**
     * This means picture effect is posterization color.
     */
    PosterizationColor(0x8021, "Posterization Color"),

    /**
     * This means picture effect is retro photo.
     */
    RetroPhoto(0x8030, "Retro Photo"),

    /**
     * This means picture effect is soft high key.
     */
    SoftHighKey(0x8040, "Soft High-key"),

    /**
     * This means picture effect is partial color red.
     */
    PartialColorRed(0x8050, "Partial Color Red"),

    /**
     * This means picture effect is partial color green.
     */
    PartialColorGreen(0x8051, "Partial Color Green"),

    /**
     * This means picture effect is partial color blue.
     */
    PartialColorBlue(0x8052, "Partial Color Blue"),

    /**
     * This means picture effect is partial color yellow.
     */
    PartialColorYellow(0x8053, "Partial Color Yellow"),

    /**
     * This means picture effect is high contrast mono.
     */
    HighContrastMono(0x8060, "High Contrast Mono"),

    /**
     * This means picture effect is soft focus low.
     */
    SoftFocusLow(0x8070, "Soft Focus Low"),

    /**
     * This means picture effect is soft focus mid.
     */
    SoftFocusMid(0x8071, "Soft Focus Mid"),

    /**
     * This means picture effect is soft focus high.
     */
    SoftFocusHigh(0x8072, "Soft Focus High"),

    /**
     * This means picture effect is hdr painting low.
     */
    HDRPaintingLow(0x8080, "HDR Painting Low"),

    /**
     * This means picture effect is hdr painting mid.
     */
    HDRPaintingMid(0x8081, "HDR Painting Mid"),

    /**
     * This means picture effect is hdr painting high.
     */
    HDRPaintingHigh(0x8082, "HDR Painting High"),

    /**
     * This means picture effect is rich tone mono.
     */
    RichToneMono(0x8090, "Rich-tone Mono"),

    /**
     * This means picture effect is automatic miniature.
     */
    MiniatureAuto(0x80A0, "Miniature Auto"),

    /**
     * This means picture effect is miniature top.
     */
    MiniatureTop(0x80A1, "Miniature Top"),

    /**
     * This means picture effect is miniature middle of horizontal.
     */
    MiniatureMiddle_Horizontal(0x80A2, "Miniature Middle(Horizontal)"),

    /**
     * This means picture effect is miniature bottom.
     */
    MiniatureBottom(0x80A3, "Miniature Bottom"),

    /**
     * This means picture effect is miniature right.
     */
    MiniatureRight(0x80A4, "Miniature Right"),

    /**
     * This means picture effect is miniature middle of vertical.
     */
    MiniatureMiddle_Vertical(0x80A5, "Miniature Middle(Vertical)"),

    /**
     * This means picture effect is miniature left.
     */
    MiniatureLeft(0x80A6, "Miniature Left"),

    /**
     * This means picture effect is miniature wator color.
     */
    MiniatureWatorColor(0x80B0, "Miniature Wator Color"),

    /**
     * This means picture effect is miniature illustration low.
     */
    MiniatureIllustrationLow(0x80C0, "Miniature Illustration Low"),

    /**
     * This means picture effect is miniature illustration mid.
     */
    MiniatureIllustrationMid(0x80C1, "Miniature Illustration Mid"),

    /**
     * This means picture effect is miniature illustration high.
     */
    MiniatureIllustrationHigh(0x80C2, "Miniature Illustration High");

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
    private EnumPictureEffect(final long value, final String string) {
        // Effect codes have 0x80 as the upper byte, except Undefined. Each family takes its own
        // step of 0x10, with variants in the low nibble, e.g. 0x8050 to 0x8053 for the Partial
        // Color variants.
        mValue = value;
        mString = string;
    }

    /**
     * @see java.lang.Enum#toString()
     */
    @Override
    public String toString() {
        // Returns the display string that parse compares against. Changing a string changes what
        // parse accepts.
        return mString;
    }

    /**
     * Gets the enum value matched with the given value.
     *
     * @param value input value
     * @return enum value
     */
    public static EnumPictureEffect valueOf(final long value) {
        // Undefined is 0x00, so an input whose low 16 bits are zero returns Undefined from this
        // loop without a report.
        for (EnumPictureEffect compare : EnumPictureEffect.values()) {
            // Unlike the one-byte enums, this compares the low 16 bits, since every effect code is
            // 0x8000 or above. For example, 0x18001 masks to 0x8001 and returns ToyCameraNormal.
            if (compare.getValue() == (value & 0xFFFF)) {
                return compare;
            }
        }
        // Any other 16-bit code absent from the list, such as 0x8006 or 0x0001, ends here and
        // falls back to Undefined.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * Gets value information.
     *
     * @return value data
     */
    public long getValue() {
        // Codes from 0x8000 to 0x80C2 are held as positive longs, so they equal the input after
        // the 16-bit mask in valueOf.
        return mValue;
    }

    /**
     * Parse a string to the enum value matched with the given value.
     *
     * @param string input value
     * @return enum value
     */
    public static EnumPictureEffect parse(final String string) {
        for (EnumPictureEffect compare : EnumPictureEffect.values()) {
            // Display strings must match exactly, including spaces and brackets, e.g. "Miniature
            // Middle(Horizontal)" or "Miniature Wator Color". Null matches nothing.
            if (compare.toString().equals(string)) {
                return compare;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown value [" + string + "]");
        return Undefined;
    }
}
