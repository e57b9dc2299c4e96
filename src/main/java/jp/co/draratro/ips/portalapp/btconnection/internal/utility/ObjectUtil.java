package jp.co.draratro.ips.portalapp.btconnection.internal.utility;

import java.nio.charset.StandardCharsets;

/**
 * This class is util class for Object.
 */
public class ObjectUtil {
    /** mapping for hex array */
    private static final byte[] HEX_ARRAY = "0123456789ABCDEF".getBytes(StandardCharsets.US_ASCII);

    /**
     * Private constructor in order to prevent instantiation.
     */
    private ObjectUtil() {
    }

    /**
     * Converts object to string.
     * @param obj target object
     * @return String of object
     */
    public static String toString(Object obj) {
        if (obj == null) {
            // A null reference returns the four-character text "null", not a null String.
            return "null";
        } else {
            return obj.toString();
        }
    }

    /**
     * Checks objects are all non-null.
     * @param objs objects to check
     * @return true if all objects is non-null, false if any object is null
     */
    @SuppressWarnings("PMD.OnlyOneReturn")
    public static boolean isNotNull(Object... objs) {
        // An empty argument list skips the loop and returns true. Passing a null array itself
        // throws NullPointerException.
        for (Object obj : objs) {
            if (obj == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Converts the byte array to a string of hexadecimal numbers and return it.
     * @param bytes The byte array - if null, a zero length string will be returned
     * @return The string of hexadecimal numbers.
     */
    public static String bytesToHex(final byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }

        final byte[] hexChars = new byte[bytes.length * 2];
        for (int index = 0; index < bytes.length; index++) {
            final byte oneByte = bytes[index];
            // Masking with 0xff before the shift drops sign extension. Byte 0xA5 (-91) gives 10,
            // which indexes 'A'. Plain -91 >>> 4 would index far past HEX_ARRAY.
            final int v1 = (oneByte & 0xff) >>> 4;
            final int resultIndex1 = index * 2;
            hexChars[resultIndex1] = HEX_ARRAY[v1];

            // This takes the low nibble. 0xA5 & 0xf is 5, so the byte becomes "A5".
            final int v2 = oneByte & 0xf;
            final int resultIndex2 = resultIndex1 + 1;
            hexChars[resultIndex2] = HEX_ARRAY[v2];
        }
        // Every byte written is ASCII, so decoding it as UTF-8 gives the same characters.
        return new String(hexChars, StandardCharsets.UTF_8);
    }

    /**
     * Determine if the value of one bit is "on".
     * @param singleByte The byte to check
     * @param bit The bit mask you want to check
     * @return true when the value of that bit is On
     */
    public static boolean isBitOn(byte singleByte, int bit) {
        // singleByte is sign-extended to int first. For a negative byte, any mask bit above 0x80
        // also reads as on.
        return ((singleByte & bit) != 0);
    }
}
