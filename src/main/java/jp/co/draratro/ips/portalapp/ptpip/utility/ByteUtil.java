/*
 * Static helpers that pack and unpack little-endian unsigned integers, UTF-16LE strings and raw
 * byte runs in packet buffers, plus URL-safe Base64, random 16-byte identifiers and
 * arbitrary-width BigInteger reads. Each put method writes at offset and returns the offset just
 * past what it wrote, so calls can be chained to lay out a packet field by field. No bounds checks
 * are made, so out-of-range offsets surface as ArrayIndexOutOfBoundsException.
 */
package jp.co.draratro.ips.portalapp.ptpip.utility;

import android.util.Base64;

import java.math.BigInteger;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

public class ByteUtil {
    /**
     * URL_SAFE uses '-' and '_' instead of '+' and '/', NO_WRAP omits line breaks and NO_PADDING
     * drops trailing '='. Encode and decode share these flags so round trips match.
     */
    static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private ByteUtil() {
    }

    /**
     * Bytes are little-endian, with data[offset] as the lowest byte. A top byte of 0x80 or more
     * yields a negative long, as Java has no unsigned 64-bit type.
     */
    public static long getUINT64(byte[] data, int offset) {
        return (((data[offset] & 0xFF))
                | ((data[offset + 1] & 0xFF) << 8)
                | ((data[offset + 2] & 0xFF) << 16)
                | ((long) (data[offset + 3] & 0xFF) << 24)
                | ((long) (data[offset + 4] & 0xFF) << 32)
                | ((long) (data[offset + 5] & 0xFF) << 40)
                | ((long) (data[offset + 6] & 0xFF) << 48)
                | ((long) (data[offset + 7] & 0xFF) << 56)
        );
    }

    public static int putUINT64(byte[] data, int offset, long value) {
        data[offset] = (byte) (value & 0xFF);
        data[offset + 1] = (byte) ((value >> 8) & 0xFF);
        data[offset + 2] = (byte) ((value >> 16) & 0xFF);
        data[offset + 3] = (byte) ((value >> 24) & 0xFF);
        data[offset + 4] = (byte) ((value >> 32) & 0xFF);
        data[offset + 5] = (byte) ((value >> 40) & 0xFF);
        data[offset + 6] = (byte) ((value >> 48) & 0xFF);
        data[offset + 7] = (byte) ((value >> 56) & 0xFF);
        return offset + 8;
    }

    /**
     * The fourth byte is widened to long before shifting; as an int, 0xFF << 24 would be negative
     * and sign-extend into the result. Example: bytes 01 02 03 04 give 0x04030201, and FF FF FF FF
     * give 4294967295.
     */
    public static long getUINT32(byte[] data, int offset) {
        return (((data[offset] & 0xFF))
                | ((data[offset + 1] & 0xFF) << 8)
                | ((data[offset + 2] & 0xFF) << 16)
                | ((long) (data[offset + 3] & 0xFF) << 24));
    }

    public static int putUINT32(byte[] data, int offset, long value) {
        data[offset] = (byte) (value & 0xFF);
        data[offset + 1] = (byte) ((value >> 8) & 0xFF);
        data[offset + 2] = (byte) ((value >> 16) & 0xFF);
        data[offset + 3] = (byte) ((value >> 24) & 0xFF);
        return offset + 4;
    }

    /**
     * int overload with the same layout; arithmetic right shifts do no harm because each byte is
     * masked with 0xFF.
     */
    public static int putUINT32(byte[] data, int offset, int value) {
        data[offset] = (byte) (value & 0xFF);
        data[offset + 1] = (byte) ((value >> 8) & 0xFF);
        data[offset + 2] = (byte) ((value >> 16) & 0xFF);
        data[offset + 3] = (byte) ((value >> 24) & 0xFF);
        return offset + 4;
    }

    public static int getUINT16(byte[] data, int offset) {
        return (((data[offset] & 0xFF)) | ((data[offset + 1] & 0xFF) << 8));
    }

    public static int putUINT16(byte[] data, int offset, int value) {
        data[offset] = (byte) (value & 0xFF);
        data[offset + 1] = (byte) ((value >> 8) & 0xFF);
        return offset + 2;
    }

    /**
     * Returned as short so values 128 to 255 stay positive rather than becoming a negative byte.
     */
    public static short getUINT8(byte[] data, int offset) {
        return (short) (data[offset] & 0xFF);
    }

    public static int putUINT8(byte[] data, int offset, short value) {
        data[offset] = (byte) (value & 0xFF);
        return offset + 1;
    }

    public static int putBytes(byte[] data, int offset, byte[] src) {
        System.arraycopy(src, 0, data, offset, src.length);
        return offset + src.length;
    }

    /**
     * Writes exactly maxLength bytes: a longer src is cut to maxLength, and a shorter one is
     * copied with the rest zero-filled. Example: offset 10, a 3-byte src and maxLength 8 copy to
     * 10..12, zero 13..17 and return 18.
     */
    public static int putBytes(byte[] data, int offset, byte[] src, int maxLength) {
        int length = (src.length <= maxLength) ? src.length : maxLength;
        System.arraycopy(src, 0, data, offset, length);
        if ((src.length) < maxLength) {
            for (int i = src.length + offset; i < offset + maxLength; i++) {
                data[i] = 0;
            }
        }
        return offset + maxLength;
    }

    public static byte[] getBytes(byte[] data, int offset, int size) {
        byte[] bytes = new byte[size];
        System.arraycopy(data, offset, bytes, 0, size);
        return bytes;
    }

    /**
     * maxLength counts bytes, not characters; each UTF-16LE code unit takes two bytes, so "AB"
     * needs 4.
     */
    public static int putString(byte[] data, int offset, String value, int maxLength) {
        return ByteUtil.putBytes(data, offset, value.getBytes(Charset.forName("UTF-16LE")), maxLength);
    }

    public static String getString(byte[] data, int offset, int size) {
        // A trailing pair of zero bytes is treated as a UTF-16 terminator and dropped: the 6 bytes
        // 41 00 42 00 00 00 decode as "AB". Only one pair is stripped, and fields shorter than 2
        // bytes are decoded as they are.
        if ((size >= 2) && (data[offset + size - 1] == 0) && (data[offset + size - 2] == 0)) {
            return new String(data, offset, size - 2, Charset.forName("UTF-16LE"));
        } else {
            return new String(data, offset, size, Charset.forName("UTF-16LE"));
        }
    }

    public static byte[] createStringBytes(Charset charset, String str) {
        return str.getBytes(charset);
    }

    public static byte[] createStringBytes(String str) {
        return createStringBytes(StandardCharsets.UTF_16LE, str);
    }

    public static byte[] decodeBase64(String base64) {
        return Base64.decode(base64, BASE64_FLAGS);
    }

    public static String encodeBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, BASE64_FLAGS);
    }

    /**
     * Fills 16 bytes from a new java.util.Random created on each call.
     */
    public static byte[] createGuid() {
        byte[] data = new byte[16];
        Random random = new Random();
        random.nextBytes(data);
        return data;
    }

    /**
     * Builds the big-endian copy that BigInteger expects, reversing the bytes for any other order.
     * isUinit true passes signum 1, so the bytes are read as an unsigned magnitude: FF FF gives
     * 65535 unsigned but -1 as two's complement.
     */
    public static BigInteger getBigINT(byte[] data, int offset, int size,
                                       boolean isUinit, ByteOrder order) {
        byte[] content = new byte[size];
        if (order == ByteOrder.BIG_ENDIAN) {
            System.arraycopy(data, offset, content, 0, size);
        } else {
            for (int i = 0; i < size; i++) {
                content[i] = data[size + offset - i - 1];
            }
        }

        if (isUinit) {
            return new BigInteger(1, content);
        } else {
            return new BigInteger(content);
        }
    }

    private static String createGmtOffsetString() {
        TimeZone timeZone = TimeZone.getDefault();
        int offset = timeZone.getRawOffset();

        int offsetMinutes;
        char sign;

        if (timeZone.inDaylightTime(new Date())) {
            offset = offset + timeZone.getDSTSavings();
        }

        offsetMinutes = offset / 60000;

        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        } else {
            sign = '+';
        }

        final int chars = 9;
        StringBuilder buffer = new StringBuilder(chars);

        buffer.append(sign);

        appendNumber(buffer, 2, offsetMinutes / 60);
        appendNumber(buffer, 2, offsetMinutes % 60);

        return buffer.toString();
    }

    private static void appendNumber(StringBuilder buffer, int count, int value) {
        String string = Integer.toString(value);
        for (int i = 0; i < count - string.length(); i++) {
            buffer.append('0');
        }
        buffer.append(string);
    }
}
