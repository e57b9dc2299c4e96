/*
 * Shortens and slices strings without splitting characters, in one of three ways: by encoded byte
 * count in a named charset, by a code-point index range, or by UTF-16 length. The methods are
 * independent of one another; the two index-based ones log indexing failures and return null or an
 * empty string.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor;

import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

public final class StringTruncator {
    private StringTruncator() {

    }

    /**
     * Encodes up to min(length, maxBytesCount) chars into a maxBytesCount-byte buffer. The encoder
     * stops at the first character that no longer fits, and decoding those bytes gives the longest
     * whole-character prefix. In UTF-8 with limit 3, "aあb" encodes 'a' in 1 byte, then 'あ' needs 3
     * more and does not fit, so the result is "a".
     */
    static String truncateStringOfBytesCount(String srcString, int maxBytesCount, String encoding) {
        CharsetEncoder encoder = Charset.forName(encoding).newEncoder();
        CharsetDecoder decoder = Charset.forName(encoding).newDecoder();

        final int ENCODE_BUF_SIZE = Math.min(srcString.length(), maxBytesCount);
        CharBuffer charInBuf = CharBuffer.wrap(new char[ENCODE_BUF_SIZE]);

        srcString.getChars(0, ENCODE_BUF_SIZE, charInBuf.array(), 0);

        ByteBuffer encodeOutBuf = ByteBuffer.allocate(maxBytesCount);
        encoder.encode(charInBuf, encodeOutBuf, true);
        ((Buffer) encodeOutBuf).flip();
        ((Buffer) charInBuf).clear();
        // charInBuf was cleared, so the decoded prefix overwrites the source chars, and the final
        // flip limits the returned string to what was decoded.
        decoder.decode(encodeOutBuf, charInBuf, true);

        return ((Buffer) charInBuf).flip().toString();
    }

    /**
     * beginIndex and endIndex count code points, not chars; a null source, an out-of-range pair or
     * a reversed pair gives null. For "a", U+1F600, "b" with 1 and 2, the indexes map to char
     * offsets 1 and 3, and the result is the U+1F600 pair alone.
     */
    public static String substringOfUnicodeCharacter(String srcString, int beginIndex, int endIndex) {
        if ( srcString == null || beginIndex < 0 || beginIndex > endIndex || endIndex > srcString.codePointCount(0, srcString.length())) {
            return null;
        }
        try {
            char[] srcStringChar = srcString.toCharArray();
            int highSurrogateBeginIndex = srcString.offsetByCodePoints(0,beginIndex);
            int highSurrogateEndIndex = srcString.offsetByCodePoints(0,endIndex);

            StringBuilder stringBuilder = new StringBuilder();
            int codePoint;
            for(int i = highSurrogateBeginIndex; i < highSurrogateEndIndex; i += Character.charCount(codePoint)){
                codePoint = Character.codePointAt(srcStringChar, i);
                stringBuilder.append(String.valueOf(Character.toChars(codePoint)));
            }
            return stringBuilder.toString();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.e("iptcedit", e.toString());
            return null;
        }
    }

    /**
     * Keeps whole code points while their end index stays within maxCharCount UTF-16 chars, so a
     * surrogate pair is never cut. For "a" plus U+1F600 with limit 2, 'a' ends at 1 and is kept,
     * while the pair would end at 3, so the loop stops.
     */
    public static String truncateUnicodeStringOfCharCount(String srcString, int maxCharCount) {
        if (maxCharCount <= 0)
            return "";
        try {
            char[] srcStringChar = srcString.toCharArray();
            StringBuilder stringBuilder = new StringBuilder();
            int codePoint;
            for (int i = 0; i < srcStringChar.length; i += Character.charCount(codePoint)) {
                codePoint = Character.codePointAt(srcStringChar, i);
                if ((i+Character.charCount(codePoint)) <=maxCharCount ) {
                    stringBuilder.append(String.valueOf(Character.toChars(codePoint)));
                } else {
                    break;
                }
            }
            return stringBuilder.toString();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.e("iptcedit", e.toString());
            return "";
        }
    }
}
