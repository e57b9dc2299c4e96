/*
 * Checks for null or empty text; a string made only of whitespace does not count as empty.
 */
package com.draratro.csx.bda.actionlog.internal.util;

/**
 * String helpers.
 */
public class StringUtils {

    private StringUtils() {}

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
