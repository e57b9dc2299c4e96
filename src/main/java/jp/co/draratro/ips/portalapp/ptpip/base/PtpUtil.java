package jp.co.draratro.ips.portalapp.ptpip.base;

import com.google.common.primitives.Bytes;
import com.google.common.primitives.Chars;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;

public class PtpUtil {
    public static String readPtpStringData(ByteBuffer byteBuffer) {
        // The count byte includes the terminating null, so only numof - 1 UTF-16LE characters are
        // decoded. For example, a count of 4 reads 8 bytes, terminator included, and gives 3 characters. A count of 0
        // means an empty string and reads nothing more.
        int numof = byteBuffer.get() & 0xff;
        AdbLog.trace(numof);

        if (numof == 0) {
            return "";
        }

        byte[] data = new byte[(numof - 1) * 2]; // last character is reduced
        byteBuffer.get(data, 0, data.length);
        byteBuffer.getShort(); // consume the null terminator

        String ret = new String(data, 0, data.length, Charset.forName("UTF-16LE"));
        AdbLog.information(ret);
        return ret;
    }

    /**
     * Reads up to and including the first zero byte. The terminator is consumed but not kept. With
     * no zero byte before the buffer ends, ByteBuffer.get() throws BufferUnderflowException.
     */
    public static String readUTF8StringData(ByteBuffer byteBuffer) {
        List<Byte> bytes = new ArrayList<Byte>();
        while (true) {
            byte b = byteBuffer.get();
            if (b == 0) {
                break;
            }
            bytes.add(b);
        }

        if (bytes.isEmpty()) {
            return "";
        }

        AdbLog.trace(bytes.size());

        byte[] data = Bytes.toArray(bytes);
        String ret = new String(data, 0, data.length, Charset.forName("UTF-8"));
        AdbLog.information(ret);
        return ret;
    }

    public static String readUTF16StringData(ByteBuffer byteBuffer) {
        List<Character> chars = new ArrayList<Character>();
        while (true) {
            // getChar() follows the buffer's current byte order. Unlike readPtpStringData, it does
            // not force little-endian.
            char c = byteBuffer.getChar();
            if (c == 0) {
                break;
            }
            chars.add(c);
        }

        if (chars.isEmpty()) {
            return "";
        }

        AdbLog.trace(chars.size());

        char[] data = Chars.toArray(chars);
        String ret = new String(data, 0, data.length);
        AdbLog.information(ret);
        return ret;
    }
}
