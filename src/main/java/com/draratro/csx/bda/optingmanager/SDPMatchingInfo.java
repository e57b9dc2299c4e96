package com.draratro.csx.bda.optingmanager;

import com.draratro.csx.bda.actionlog.internal.util.StringUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the class to represent matching info.<br/>
 */
public final class SDPMatchingInfo {
    private static final String TAG = (SDPMatchingInfo.class).getSimpleName();
    /**
     * Holds every entry. Through the public setters, values are only non-empty strings or longs,
     * and keys are never null or empty.
     */
    private final JSONObject mJson;

    /**
     * Constructor. Creates an empty instance.
     */
    public SDPMatchingInfo() {
        mJson = new JSONObject();
    }

    /**
     * Copy constructor.
     * @param copyFrom source instance of copy
     */
    public SDPMatchingInfo(final SDPMatchingInfo copyFrom) {
        // A null source is rejected with IllegalArgumentException instead of producing an empty
        // copy.
        if (copyFrom == null) {
            OptingManagerLogger.getLogger().e(TAG, "copyFrom is null");
            throw new IllegalArgumentException("copyFrom is null");
        }

        // Only top-level entries are copied into a new JSONObject. After this, adding or replacing
        // keys on either instance does not affect the other.
        mJson = new JSONObject();
        Iterator<String> it = copyFrom.mJson.keys();

        String key;
        while (it.hasNext()) {
            key = it.next();
            try {
                mJson.put(key, copyFrom.mJson.get(key));
            }
            catch (JSONException e) {
                // expect: broken data in copyFrom.mJson
                OptingManagerLogger.getLogger().e(TAG, "json error", e);
                throw new IllegalArgumentException(e);
            }
        }
    }

    /**
     * Sets a string-value data with specified key name.
     * @param key The key of the data.
     * @param value string-value data.
     * @throws IllegalArgumentException {@code key} or {@code value} argument is illegal.
     */
    public void setString(final String key, final String value) {
        checkKey(key);
        // An empty string value is rejected, unlike attribute maps, which accept null values.
        checkValue(value);
        try {
            mJson.put(key, value);
        }
        catch (JSONException e) {
            // expect: broken data in mJson
            OptingManagerLogger.getLogger().e(TAG, "json error", e);
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Gets a string-value data with specified key name.
     * @param key The key of the data.
     * @return If the data with the specified key associated, returns the data,
     *              otherwise returns {@code null }.
     */
    public String getString(final String key) {
        checkKey(key);
        try {
            // A missing key makes getString throw JSONException, which is turned into null.
            return mJson.getString(key);
        }
        catch (JSONException e) {
            return null;
        }
    }

    /**
     * Sets a number-value data with specified key name.
     * @param key The key of the data.
     * @param value number-value data.
     * @throws IllegalArgumentException {@code key} argument is illegal.
     */
    public void setNumber(final String key, final long value) {
        checkKey(key);
        try {
            // The value is stored as a long, and getNumber reads it back as a boxed Long.
            mJson.put(key, value);
        }
        catch (JSONException e) {
            // expect: broken data in mJson
            OptingManagerLogger.getLogger().e(TAG, "json error", e);
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Gets a number-value data with specified key name.
     * @param key The key of the data.
     * @return If the data with the specified key associated, returns the data,
     *              otherwise returns {@code null }.
     */
    public Long getNumber(final String key) {
        checkKey(key);
        try {
            // A missing key returns null instead of throwing, so callers must check before
            // unboxing.
            return mJson.getLong(key);
        }
        catch (JSONException e) {
            return null;
        }
    }

    /**
     * Get keys of stored data as {@link Iterator}.
     *
     * @return Keys of stored data as {@link Iterator}.
     */
    public Iterator<String> keys() {
        return mJson.keys();
    }

    /**
     * Returns the internal object, not a copy. Changes made through it bypass checkKey and
     * checkValue.
     */
    JSONObject getJsonObject() {
        return mJson;
    }

    private void checkKey(final String key) {
        // Both null and "" are rejected with IllegalArgumentException.
        if (StringUtils.isEmpty(key)) {
            OptingManagerLogger.getLogger().e(TAG, "key is null or empty");
            throw new IllegalArgumentException("key is null or empty");
        }
    }

    private void checkValue(final String value) {
        if (StringUtils.isEmpty(value)) {
            OptingManagerLogger.getLogger().e(TAG, "value is null or empty");
            throw new IllegalArgumentException("value is null or empty");
        }
    }
}
