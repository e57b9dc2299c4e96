/*
 * Stand-in web API (stubs.webapi): a small JSON reader and writer for the stand-in server, so it
 * needs nothing beyond the JDK. Objects read as LinkedHashMap, arrays as ArrayList, numbers as Long
 * or Double, JSON null as null.
 */
package stubs.webapi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {

    private final String mText;
    private int mPos;

    private Json(String text) {
        mText = text;
    }

    /**
     * @throws IllegalArgumentException when the text is not one JSON value
     */
    static Object parse(String text) {
        Json json = new Json(text);
        Object value = json.readValue();
        json.skipSpace();
        if (json.mPos != text.length()) {
            throw json.error("trailing text");
        }
        return value;
    }

    /**
     * @throws IllegalArgumentException when the text is not a JSON object
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> parseObject(String text) {
        Object value = parse(text);
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("not a JSON object");
        }
        return (Map<String, Object>) value;
    }

    static String write(Object value) {
        StringBuilder sb = new StringBuilder();
        write(value, sb);
        return sb.toString();
    }

    private static void write(Object value, StringBuilder sb) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof String) {
            quote((String) value, sb);
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else if (value instanceof Map) {
            sb.append('{');
            Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) value).entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<?, ?> entry = it.next();
                quote(String.valueOf(entry.getKey()), sb);
                sb.append(':');
                write(entry.getValue(), sb);
                if (it.hasNext()) {
                    sb.append(',');
                }
            }
            sb.append('}');
        } else if (value instanceof Iterable) {
            sb.append('[');
            Iterator<?> it = ((Iterable<?>) value).iterator();
            while (it.hasNext()) {
                write(it.next(), sb);
                if (it.hasNext()) {
                    sb.append(',');
                }
            }
            sb.append(']');
        } else {
            quote(value.toString(), sb);
        }
    }

    private static void quote(String s, StringBuilder sb) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }

    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException("Bad JSON at " + mPos + ": " + message);
    }

    private void skipSpace() {
        while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos))) {
            mPos++;
        }
    }

    private Object readValue() {
        skipSpace();
        if (mPos >= mText.length()) {
            throw error("unexpected end");
        }
        char c = mText.charAt(mPos);
        switch (c) {
            case '{': return readObject();
            case '[': return readArray();
            case '"': return readString();
            case 't': return readWord("true", Boolean.TRUE);
            case 'f': return readWord("false", Boolean.FALSE);
            case 'n': return readWord("null", null);
            default: return readNumber();
        }
    }

    private Object readWord(String word, Object value) {
        if (!mText.startsWith(word, mPos)) {
            throw error("unknown word");
        }
        mPos += word.length();
        return value;
    }

    private Map<String, Object> readObject() {
        Map<String, Object> map = new LinkedHashMap<>();
        mPos++;
        skipSpace();
        if (mPos < mText.length() && mText.charAt(mPos) == '}') {
            mPos++;
            return map;
        }
        while (true) {
            skipSpace();
            if (mPos >= mText.length() || mText.charAt(mPos) != '"') {
                throw error("key expected");
            }
            String key = readString();
            skipSpace();
            expect(':');
            map.put(key, readValue());
            skipSpace();
            if (mPos < mText.length() && mText.charAt(mPos) == ',') {
                mPos++;
                continue;
            }
            expect('}');
            return map;
        }
    }

    private List<Object> readArray() {
        List<Object> list = new ArrayList<>();
        mPos++;
        skipSpace();
        if (mPos < mText.length() && mText.charAt(mPos) == ']') {
            mPos++;
            return list;
        }
        while (true) {
            list.add(readValue());
            skipSpace();
            if (mPos < mText.length() && mText.charAt(mPos) == ',') {
                mPos++;
                continue;
            }
            expect(']');
            return list;
        }
    }

    private void expect(char c) {
        if (mPos >= mText.length() || mText.charAt(mPos) != c) {
            throw error("'" + c + "' expected");
        }
        mPos++;
    }

    private String readString() {
        StringBuilder sb = new StringBuilder();
        mPos++;
        while (true) {
            if (mPos >= mText.length()) {
                throw error("unterminated string");
            }
            char c = mText.charAt(mPos++);
            if (c == '"') {
                return sb.toString();
            }
            // Unescaped control characters, such as a raw newline, are kept in the string here,
            // although the JSON grammar does not allow them inside quotes.
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            if (mPos >= mText.length()) {
                throw error("unterminated escape");
            }
            char e = mText.charAt(mPos++);
            switch (e) {
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'n': sb.append('\n'); break;
                case 'r': sb.append('\r'); break;
                case 't': sb.append('\t'); break;
                case 'u':
                    if (mPos + 4 > mText.length()) {
                        throw error("bad \\u escape");
                    }
                    sb.append((char) Integer.parseInt(mText.substring(mPos, mPos + 4), 16));
                    mPos += 4;
                    break;
                default: sb.append(e);
            }
        }
    }

    private Number readNumber() {
        int start = mPos;
        // The scan takes any run of sign, digit, point and exponent characters, so it also reads
        // forms the JSON grammar rejects: +1, 007 (giving 7), 1. and .5. A run such as 1-2 still
        // fails below as a bad number.
        while (mPos < mText.length() && "+-0123456789.eE".indexOf(mText.charAt(mPos)) >= 0) {
            mPos++;
        }
        String number = mText.substring(start, mPos);
        if (number.isEmpty()) {
            throw error("value expected");
        }
        try {
            if (number.contains(".") || number.contains("e") || number.contains("E")) {
                return Double.parseDouble(number);
            }
            return Long.parseLong(number);
        } catch (NumberFormatException e) {
            throw error("bad number");
        }
    }
}
