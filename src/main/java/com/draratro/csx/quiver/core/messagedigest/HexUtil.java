/*
 * Turns bytes into lower-case hex text, with one character per nibble.
 */
package com.draratro.csx.quiver.core.messagedigest;

/**
 * Hex encoding.
 */
public class HexUtil {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private HexUtil() {}

    /**
     * Encodes bytes as a lower-case hex string, two digits per byte.
     *
     * @param data bytes
     * @return hex string
     */
    public static String encodeHexString(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The mask clears sign extension: byte 0xAF shifts to -6, and -6 & 0x0f is 10, which
            // gives 'a'.
            out[i * 2] = HEX_DIGITS[(data[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX_DIGITS[data[i] & 0x0f];
        }
        return new String(out);
    }
}
