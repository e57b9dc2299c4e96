/*
 * Static guards that return the checked value, so a caller can validate and assign in one
 * expression. On failure they throw IllegalArgumentException or IllegalStateException with a
 * message naming the argument, its rule and, where useful, the bad value.
 */
package com.draratro.csx.bda.actionlog.internal.util;

import java.util.regex.Pattern;

/**
 * Argument and state checks that throw with a message naming what failed.
 */
public class CheckUtils {

    private CheckUtils() {}

    /**
     * @throws IllegalStateException with the message when the state does not hold
     */
    public static void checkState(boolean state, String message) {
        if (!state) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * @throws IllegalArgumentException when the argument is null
     */
    public static <T> T checkNotNullArgument(T argument, String name) {
        if (argument == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
        return argument;
    }

    /**
     * @throws IllegalArgumentException when the argument is null or empty
     */
    public static String checkNotEmptyArgument(String argument, String name) {
        // Empty means null or zero length, so a string of spaces passes.
        if (StringUtils.isEmpty(argument)) {
            throw new IllegalArgumentException(name + " must not be null or empty");
        }
        return argument;
    }

    /**
     * @param nullable whether null passes
     * @throws IllegalArgumentException when the value does not match the whole regex
     */
    public static String checkRegex(String value, String regex, boolean nullable, String name) {
        // Null is handled before the pattern is used, because Matcher throws on a null input.
        if (value == null) {
            if (nullable) {
                return null;
            }
            throw new IllegalArgumentException(name + " must not be null");
        }
        // The pattern is compiled on every call, and matches requires the whole value to fit, so
        // the regex "[0-9]+" rejects "12a" even without anchors.
        if (!Pattern.compile(regex).matcher(value).matches()) {
            throw new IllegalArgumentException(name + " must match " + regex + ": " + value);
        }
        return value;
    }

    /**
     * @throws IllegalArgumentException when the value is outside min..max (both included)
     */
    public static int checkRange(int value, int min, int max, String name) {
        // Both bounds are inclusive: with min 1 and max 10, both 1 and 10 pass, while 0 and 11
        // throw.
        if (value < min || value > max) {
            throw new IllegalArgumentException(name + " must be in range [" + min + ", " + max + "]: " + value);
        }
        return value;
    }
}
