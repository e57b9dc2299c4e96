package com.draratro.csx.bda.actionlog.tool.validator;

import java.util.List;
import java.util.regex.Pattern;

public class Validator {

    /**
     * Check if value matches with the specified regex.
     * 
     * @param value
     * @param regex
     * @return
     */
    public static boolean validateRegex(String value, String regex) {
        if (value == null || regex == null) {
            return false;
        } else if (!Pattern.matches(regex, value)) {
            return false;
        }
        return true;
    }

    /**
     * Check value length is between specified min and max length. return false if value is not specified.
     * 
     * @param value
     * @param min
     * @param max
     * @return
     */
    public static boolean validateString(String value, int min, int max) {
        // Both bounds are inclusive. For "abc", min 1 and max 3 passes, but max 2 fails. If min is
        // greater than max, no value passes.
        return validateStringMin(value, min) && validateStringMax(value, max);
    }

    /**
     * Check value length is less than or equal to specified max length. return false if value is not specified.
     * 
     * @param value
     * @param max
     * @return
     */
    public static boolean validateStringMax(String value, int max) {
        if (value == null) {
            return false;
        } else if (max < value.length()) {
            return false;
        }
        return true;
    }

    /**
     * Check value length is more than or equal to specified min length. return false if value is not specified.
     * 
     * @param value
     * @param min
     * @return
     */
    public static boolean validateStringMin(String value, int min) {
        if (value == null) {
            return false;
        } else if (min > value.length()) {
            return false;
        }
        return true;
    }

    /**
     * Check list size is between specified min and max size. return false if list is null or empty
     * 
     * @param list
     * @param min
     * @param max
     * @return
     */
    public static boolean validateListSize(List list, int min, int max) {
        // An empty list always fails, even when min is 0.
        if (list == null || list.size() == 0 || min > list.size() || max < list.size()) {
            return false;
        }
        return true;
    }

    /**
     * Return true if value is null or empty
     * 
     * @param value
     * @return
     */
    public static boolean isNullOrEmpty(final String value) {
        return (value == null || value.length() <= 0);
    }

    /**
     * Return false if value is null and require is true
     * 
     * @param require
     * @param value
     * @return
     */
    public static boolean validateMandatory(final boolean require, final Object value) {
        // When require is false, a null value passes.
        if (require && value == null) {
            return false;
        }
        return true;
    }
}
