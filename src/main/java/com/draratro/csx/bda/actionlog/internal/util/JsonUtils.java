/*
 * Reads typed values out of org.json objects and arrays in two ways. The get helpers call the
 * library's converting getters and catch JSONException, so they return the caller's default when
 * the key is missing or the value can't be converted. The opt helpers read the raw stored value
 * and return it only when its Java type already matches; otherwise they return null, so no
 * string-to-number or narrowing conversion happens. The is helpers use the same type tests, so
 * callers can check a value or a whole array before reading it.
 */
package com.draratro.csx.bda.actionlog.internal.util;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Tags that choose the per-element test in isArrayType; they are only compared with each other
     * inside this class.
     */
    private static final String TYPE_STRING = "string";
    private static final String TYPE_INTEGER = "integer";
    private static final String TYPE_LONG = "long";

    // [memo] exception will be unused.
    public static String getString(final String key, final JSONObject json, final String defaultValue) {
        try {
            return json.getString(key);
        } catch (final JSONException e) {
            return defaultValue;
        }
    }

    // [memo] exception will be unused.
    public static Integer getInteger(final String key, final JSONObject json, final Integer defaultValue) {
        try {
            return json.getInt(key);
        } catch (final JSONException e) {
            return defaultValue;
        }
    }

    // [memo] exception will be unused.
    public static Long getLong(final String key, final JSONObject json, final Long defaultValue) {
        try {
            return json.getLong(key);
        } catch (final JSONException e) {
            return defaultValue;
        }
    }

    // [memo] exception will be unused.
    public static Boolean getBoolean(final String key, final JSONObject json, final Boolean defaultValue) {
        // A null object returns the default here instead of reaching the library call.
        if (json == null) {
            return defaultValue;
        }

        try {
            return json.getBoolean(key);
        } catch (final JSONException e) {
            return defaultValue;
        }
    }

    // [memo] exception will be unused.
    public static JSONObject getJsonObject(final String key, final JSONObject json) {
        if (json == null) {
            return null;
        }

        try {
            return json.getJSONObject(key);
        } catch (final JSONException e) {
            return null;
        }
    }

    @CheckForNull
    public static String optString(@Nonnull final String key, @Nonnull final JSONObject json) {
        // opt returns null for a missing key, which fails the instanceof test, so a missing key
        // and a non-string value both give null.
        final var value = json.opt(key);

        if (isString(value)) {
            return (String) value;
        } else {
            return null;
        }
    }

    @CheckForNull
    public static String optString(final int index, @Nonnull final JSONArray json) {
        final var value = json.opt(index);

        if (isString(value)) {
            return (String) value;
        } else {
            return null;
        }
    }

    @CheckForNull
    public static Integer optInteger(@Nonnull final String key, @Nonnull final JSONObject json) {
        final var value = json.opt(key);

        // Strict type match: a value the library stored as Long or Double, or a numeric string
        // such as "7", gives null rather than being converted.
        if (isInteger(value)) {
            return (Integer) value;
        } else {
            return null;
        }
    }

    @CheckForNull
    public static Integer optInteger(final int index, @Nonnull final JSONArray json) {
        final var value = json.opt(index);

        if (isInteger(value)) {
            return (Integer) value;
        } else {
            return null;
        }
    }

    @CheckForNull
    public static Long optLong(@Nonnull final String key, @Nonnull final JSONObject json) {
        final var value = json.opt(key);

        // An Integer is widened, so a stored 42 comes back as 42L; any other type gives null.
        return getLongValueFromObject(value);
    }

    @CheckForNull
    public static Long optLong(final int index, @Nonnull final JSONArray json) {
        final var value = json.opt(index);

        return getLongValueFromObject(value);
    }

    @CheckForNull
    public static JSONObject optJsonObject(@Nonnull final String key, @Nonnull final JSONObject json) {
        // Delegates to the library, which returns null when the key is absent or holds something
        // other than an object.
        return json.optJSONObject(key);
    }

    @CheckForNull
    public static JSONObject optJsonObject(final int index, @Nonnull final JSONArray json) {
        return json.optJSONObject(index);
    }

    @CheckForNull
    public static JSONArray optJsonArray(@Nonnull final String key, @Nonnull final JSONObject json) {
        return json.optJSONArray(key);
    }

    @CheckForNull
    public static JSONArray optJsonArray(final int index, @Nonnull final JSONArray json) {
        return json.optJSONArray(index);
    }

    @CheckForNull
    public static Long getLongValueFromObject(@CheckForNull final Object value) {
        // Only Long and Integer qualify, as in isLong; a Double such as 3.0, or a string, gives
        // null.
        Long ret = null;

        if (value instanceof Long) {
            ret = (Long) value;
        } else if (value instanceof Integer) {
            ret = Long.valueOf((int) value);
        }

        return ret;
    }

    public static boolean isString(@CheckForNull final Object value) {
        return value instanceof String;
    }

    public static boolean isInteger(@CheckForNull final Object value) {
        return value instanceof Integer;
    }

    /**
     * Integer counts too, because getLongValueFromObject widens it, so isLong is true exactly when
     * optLong would return non-null for that value.
     */
    public static boolean isLong(@CheckForNull final Object value) {
        return value instanceof Integer || value instanceof Long;
    }

    public static boolean isStringArray(@CheckForNull final Object value) {
        return isArrayType(value, TYPE_STRING);
    }

    public static boolean isIntegerArray(@CheckForNull final Object value) {
        return isArrayType(value, TYPE_INTEGER);
    }

    public static boolean isLongArray(@CheckForNull final Object value) {
        return isArrayType(value, TYPE_LONG);
    }

    private static boolean isArrayType(@CheckForNull final Object value, @Nonnull final String type) {
        // A null or non-array value fails at once.
        if (!(value instanceof JSONArray)) {
            return false;
        }

        final var array = (JSONArray) value;

        // Every element must pass the test, and an empty array returns true because the loop never
        // runs. A JSON null element fails, since it is not a String, Integer or Long.
        for (int i = 0; i < array.length(); i++) {
            final boolean ret;

            if (type.equals(TYPE_STRING)) {
                ret = isString(array.opt(i));
            } else if (type.equals(TYPE_INTEGER)) {
                ret = isInteger(array.opt(i));
            } else if (type.equals(TYPE_LONG)) {
                ret = isLong(array.opt(i));
            } else {
                // An unrecognised tag rejects a non-empty array on its first element.
                return false;
            }

            if (!ret) {
                return false;
            }
        }

        return true;
    }
}
