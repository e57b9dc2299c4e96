/*
 * Null-tolerant helpers that turn objects and arrays into log text, convert boxed arrays, and test
 * arrays, lists, strings, intents and byte arrays for null, emptiness or equality.
 */
package jp.co.draratro.ips.portalapp.ptpip.utility;

import android.content.Intent;
import android.text.TextUtils;

import java.util.Collection;
import java.util.List;

public class ObjectUtil {
    public static String toString(byte[] bytes) {
        return "";
    }

    public static String toString(Object object) {
        String ret = "null";
        if (object != null) {
            ret = object.toString();
        }
        return ret;
    }

    public static String toHexString(int data) {
        return "0x" + Integer.toHexString(data);
    }

    public static String toHexString(long data) {
        return "0x" + Long.toHexString(data);
    }

    public static String toHexString(byte[] bytes) {
        return "";
    }

    public static String toHexString(Collection<Long> lists) {
        return "";
    }

    /**
     * Formats as "{ a, b }". The builder is empty only before the first element, which is how the
     * first element gets "{ " instead of ", ". An empty array gives "{ }" and a null array gives
     * "null". Each element is dereferenced, so every element must be non-null.
     */
    public static String toString(Object[] objects) {
        StringBuilder builder = new StringBuilder();
        if (objects == null) {
            return "null";
        }

        for (Object object : objects) {
            if (builder.length() == 0) {
                builder.append("{ ").append(object.toString());
            } else {
                builder.append(", ").append(object.toString());
            }
        }

        if (builder.length() == 0) {
            builder.append('{');
        }
        builder.append(" }");

        return builder.toString();

    }

    /**
     * Joins elements with bare commas, with no spaces or braces; a null array gives an empty
     * string.
     */
    public static String toCsv(Object[] objects) {

        StringBuilder builder = new StringBuilder();
        if (objects == null) {
            return "";
        }

        for (Object object : objects) {
            if (builder.length() == 0) {
                builder.append(object.toString());
            } else {
                builder.append(",").append(object.toString());
            }
        }

        return builder.toString();
    }

    /**
     * Each element must be an Integer, because the cast unboxes it. Any other type throws
     * ClassCastException and a null element throws NullPointerException.
     */
    public static int[] toInts(Object[] objects) {

        int[] values = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            values[i] = (Integer) objects[i];
        }
        return values;
    }

    public static boolean isNullOrEmpty(Object[] objects) {
        boolean ret = true;

        if (objects == null) {
            return ret;
        }

        if (objects.length != 0) {
            ret = false;
        }

        return ret;
    }

    public static boolean isNullOrEmpty(List<?> list) {
        boolean ret = true;

        if (list == null) {
            return ret;
        }

        if (list.size() != 0) {
            ret = false;
        }

        return ret;
    }

    /**
     * With no arguments the loop does not run, so the result is true.
     */
    public static boolean isNotNull(Object... objects) {
        for (Object object : objects) {
            if (object == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * TextUtils.isEmpty is true for null or zero-length strings, so one such string makes the
     * result false.
     */
    public static boolean isNotNullNorEmpty(String... strings) {
        for (String string : strings) {
            if (TextUtils.isEmpty(string)) {
                return false;
            }
        }

        return true;
    }

    /**
     * An intent whose action is null or empty counts as empty.
     */
    public static boolean isNullOrEmpty(Intent object) {
        if (object == null) {
            return true;
        } else if (TextUtils.isEmpty(object.getAction())) {
            return true;
        }

        return false;
    }

    public static boolean isSameByteArray(byte[] data1, byte[] data2) {
        boolean ret = false;

        // do-while(false) serves as a breakable block, so each failed check jumps straight to the
        // return. Two nulls give false, as does any length or byte mismatch.
        do {
            if ((data1 == null) || (data2 == null)) {
                break;
            }

            if (data1.length != data2.length) {
                break;
            }

            ret = true;
            for (int index = 0; index < data1.length; index++) {
                if (data1[index] != data2[index]) {
                    ret = false;
                    break;
                }
            }
        } while (false);

        return ret;
    }
}
