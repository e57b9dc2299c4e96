package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * A list of values of type FileFormat(Movie)
 */
public enum EnumFileFormatMovie {
    /**
     * Movie Undefined.
     */
    Undefined(0x0000FFFFL, "Undefined"),
    /**
     * DVD.
     */
    DVD(0x00000001L, "DVD"),
    /**
     * M2PS.
     */
    M2PS(0x00000002L, "M2PS"),
    /**
     * AVCHD.
     */
    AVCHD(0x00000003L, "AVCHD"),
    /**
     * MP4.
     */
    MP4(0x00000004L, "MP4"),
    /**
     * DV.
     */
    DV(0x00000005L, "DV"),
    /**
     * XAVC.
     */
    XAVC(0x00000006L, "XAVC"),
    /**
     * MXF.
     */
    MXF(0x00000007L, "MXF"),
    /**
     * XAVC S 4K.
     */
    XAVCS4K(0x00000008L, "XAVC S 4K"),
    /**
     * XAVC S HD.
     */
    XAVCSHD(0x00000009L, "XAVC S HD"),
    /**
     * XAVC HS 8K.
     */
    XAVCHS8K(0x0000000aL, "XAVC HS 8K"),
    /**
     * XAVC HS 4K.
     */
    XAVCHS4K(0x0000000bL, "XAVC HS 4K"),
    /**
     * XAVC S-L 4K.
     */
    XAVCSL4K(0x0000000cL, "XAVC S-L 4K"),
    /**
     * XAVC S-L HD.
     */
    XAVCSLHD(0x0000000dL, "XAVC S-L HD"),
    /**
     * XAVC S-I 4K.
     */
    XAVCSI4K(0x0000000eL, "XAVC S-I 4K"),
    /**
     * XAVC S-I HD.
     */
    XAVCSIHD(0x0000000fL, "XAVC S-I HD"),
    /**
     * XAVC I.
     */
    XAVCI(0x00000010L, "XAVC I"),
    /**
     * XAVC L.
     */
    XAVCL(0x00000011L, "XAVC L"),
    /**
     * XAVC Proxy.
     */
    XAVCPROXY(0x00000012L, "XAVC Proxy"),
    /**
     * XAVC HS HD.
     */
    XAVCHSHD(0x00000013L, "XAVC HS HD"),
    /**
     * XAVC S-I DCI 4K.
     */
    XAVCSIDCI4K(0x00000014L, "XAVC S-I DCI 4K"),
    ;

    /**
     * Value.
     */
    private final long mValue;

    /**
     * Its String.
     */
    private final String mString;

    private EnumFileFormatMovie(final long value, final String str) {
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
        // parse matches this text, so renaming a display string changes what parse accepts.
        return mString;
    }

    /**
     * Convert from the value to EnumFileFormatMovie object.
     * @param value
     *            department of value
     * @return EnumFileFormatMovie
     */
    public static EnumFileFormatMovie valueOf(final long value) {
        for (EnumFileFormatMovie e : EnumFileFormatMovie.values()) {
            // Only the low 8 bits are compared, so 0x0103 resolves to AVCHD. The largest code,
            // 0x14, fits, but any code added above 0xFF could never match under this mask.
            if (e.getValue() == (value & 0xFF)) {
                return e;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");

        // Undefined holds 0xFFFF, which the 8-bit mask can never produce, so it is returned only
        // here after the assert. Input 0xFFFF masks to 0xFF and ends up here too.
        return Undefined;
    }

    /**
     * Parse the string to EnumFileFormatMovie object.
     * @param value
     *            department of value
     * @return EnumFileFormatMovie
     */
    public static EnumFileFormatMovie parse(final String value) {
        for (EnumFileFormatMovie e : EnumFileFormatMovie.values()) {
            // The display text must match exactly, spaces included. "XAVC S 4K" gives XAVCS4K,
            // while the constant name "XAVCS4K" does not match.
            if (e.toString().equals(value)) {
                return e;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + value + "]");

        return Undefined;
    }
}
