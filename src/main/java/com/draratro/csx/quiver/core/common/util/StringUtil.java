/*
 * Tests whether a string is null or has length zero.
 */
package com.draratro.csx.quiver.core.common.util;

/**
 * String helpers.
 */
public class StringUtil {

    private StringUtil() {}

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
