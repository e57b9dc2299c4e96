package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * Defines a value for Property that has EnumCreativeStyle's
 * characteristic.
 */
public enum EnumCreativeStyle {

    /** Undefined. */
    Undefined(0x00, "Undefined"),
    /** "Standard"(0x01). */
    Standard(0x01, "Standard"),
    /** "Vivid"(0x02). */
    Vivid(0x02, "Vivid"),
    /** "Portrait"(0x03). */
    Portrait(0x03, "Portrait"),
    /** "Landscape"(0x04). */
    Landscape(0x04, "Landscape"),
    /** "Sunset"(0x05). */
    Sunset(0x05, "Sunset"),
    /** "B/W(Black & White)"(0x06). */
    BlackAndWhite(0x06, "B/W(Black & White)"),
    /** "Light"(0x07). */
    Light(0x07, "Light"),
    /** "Neutral"(0x08). */
    Neutral(0x08, "Neutral"),
    /** "Clear"(0x09). */
    Clear(0x09, "Clear"),
    /** "Deep"(0x0A). */
    Deep(0x0A, "Deep"),
    /** "Night View"(0x0B). */
    NightView(0x0B, "Night View"),
    /** "Autumn Leaves"(0x0C). */
    AutumnLeaves(0x0C, "Autumn Leaves"),
    /** "Sepia"(0x0D). */
    Sepia(0x0D, "Sepia"),
    /** "Creative BOX1"(0x0E). */
    CreativeBox1(0x0E, "Creative BOX1"),
    /** "Creative BOX2"(0x0F). */
    CreativeBox2(0x0F, "Creative BOX2"),
    /** "Creative BOX3"(0x10). */
    CreativeBox3(0x10, "Creative BOX3"),
    /** "Creative BOX4"(0x11). */
    CreativeBox4(0x11, "Creative BOX4"),
    /** "Creative BOX5"(0x12). */
    CreativeBox5(0x12, "Creative BOX5"),
    /** "Creative BOX6"(0x13). */
    CreativeBox6(0x13, "Creative BOX6"),
    /**
     * Codes run without gaps from 0x01 to 0x13, so any byte from 0x14 to 0xFF is unknown. New
     * entries must keep their codes unique within one byte.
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
    private EnumCreativeStyle(final long value, final String string) {
        mValue = value;
        mString = string;
    }

    /**
     * Gets the value.
     * @return the value
     */
    public long getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return mString;
    }

    /**
     * Returns EnumCreativeStyle corresponding to value.
     * @param value value
     * @return EnumCreativeStyle
     */
    public static EnumCreativeStyle valueOf(final long value) {
        for (EnumCreativeStyle element : values()) {
            // The low byte decides, so 0x10E resolves to CreativeBox1, and 0x00 matches Undefined
            // without the assertion.
            if (element.getValue() == (0xff & value)) { return element; }
        }

        // Unknown bytes are reported here and then returned as Undefined.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * Parse.
     *
     * @param str the string
     * @return the enum EnumCreativeStyle
     */
    public static EnumCreativeStyle parse(final String str) {
        for (EnumCreativeStyle element : values()) {
            // parse needs the exact label forms: "B/W(Black & White)" for BlackAndWhite, and
            // upper-case "BOX" in the Creative BOX labels.
            if (element.toString().equals(str)) { return element; }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + str + "]");
        return Undefined;
    }

}
