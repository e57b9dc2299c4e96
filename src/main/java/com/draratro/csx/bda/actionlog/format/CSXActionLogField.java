/*
 * Base field store for every part of an action log. Three insertion-ordered maps, keyed by key
 * name, hold the restrictions, the values set, and the validation errors. Subclasses register
 * restrictions in the constructor, write values with put, and record failures with
 * putFieldErrorInfo. Errors of a nested part are copied in through mergeFormatErrorInfo with their
 * keys prefixed by the part's path. cloneObject gives a copy with maps separate from the
 * original's. The bounds a Restriction describes are not checked in this class.
 */
package com.draratro.csx.bda.actionlog.format;

import com.draratro.csx.bda.actionlog.format.internal.Type;
import com.draratro.csx.bda.actionlog.format.internal.ValidateErrorInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of a part of an action log: the values set, the restriction of each key, and the
 * validation errors found when the values were set.
 */
@SuppressWarnings("serial")
public abstract class CSXActionLogField implements Cloneable {

    /**
     * A field key; its name is the key in the JSON the log becomes.
     */
    public interface Key {
        String keyName();
    }

    /**
     * What a field may hold: its type, whether it is required, and its bounds (string length or
     * regex, number range, list size).
     */
    public static class Restriction {
        private final Key mKey;
        private final Type mType;
        private final boolean mMandatory;
        private final String mRegex;
        private final int mMinLength;
        private final int mMaxLength;
        private final Number mMinimum;
        private final Number mMaximum;
        private final int mMinArraySize;
        private final int mMaxArraySize;

        /**
         * Bounds a type does not use are passed as 0 or null by the typed subclasses below. For
         * example, a string has a null minimum and maximum and array sizes of 0.
         */
        public Restriction(Key key, Type type, boolean mandatory, String regex, int minLength, int maxLength,
                Number minimum, Number maximum, int minArraySize, int maxArraySize) {
            mKey = key;
            mType = type;
            mMandatory = mandatory;
            mRegex = regex;
            mMinLength = minLength;
            mMaxLength = maxLength;
            mMinimum = minimum;
            mMaximum = maximum;
            mMinArraySize = minArraySize;
            mMaxArraySize = maxArraySize;
        }

        public Key getKey() {
            return mKey;
        }

        public Type getType() {
            return mType;
        }

        public boolean isMandatory() {
            return mMandatory;
        }

        public String getRegex() {
            return mRegex;
        }

        public int getMinLength() {
            return mMinLength;
        }

        public int getMaxLength() {
            return mMaxLength;
        }

        public Number getMinimum() {
            return mMinimum;
        }

        public Number getMaximum() {
            return mMaximum;
        }

        public int getMinArraySize() {
            return mMinArraySize;
        }

        public int getMaxArraySize() {
            return mMaxArraySize;
        }
    }

    /**
     * A string; with a regex the whole string must match it, otherwise its length must be within
     * minLength..maxLength.
     */
    public static class RestrictionString extends Restriction {
        public RestrictionString(Key key, boolean mandatory, String regex, int minLength, int maxLength) {
            // e.g. (key, true, null, 1, 256) means required and 1 to 256 characters. The
            // container's timezone instead passes a regex with lengths 0, 0.
            super(key, Type.STRING, mandatory, regex, minLength, maxLength, null, null, 0, 0);
        }
    }

    public static class RestrictionBoolean extends Restriction {
        public RestrictionBoolean(Key key, boolean mandatory) {
            super(key, Type.BOOLEAN, mandatory, null, 0, 0, null, null, 0, 0);
        }
    }

    public static class RestrictionInteger extends Restriction {
        public RestrictionInteger(Key key, boolean mandatory, int minimum, int maximum) {
            // The int bounds are autoboxed to Integer to fill the Number fields.
            super(key, Type.INTEGER, mandatory, null, 0, 0, minimum, maximum, 0, 0);
        }
    }

    public static class RestrictionLong extends Restriction {
        public RestrictionLong(Key key, boolean mandatory, long minimum, long maximum) {
            // The long bounds are autoboxed to Long to fill the Number fields.
            super(key, Type.LONG, mandatory, null, 0, 0, minimum, maximum, 0, 0);
        }
    }

    /**
     * A second restriction with the same key name replaces the first.
     */
    private Map<String, Restriction> mRestrictions = new LinkedHashMap<>();
    /**
     * Keeps the order in which keys were first set, which is the order getFieldValue yields them.
     */
    private Map<String, Object> mFieldValue = new LinkedHashMap<>();
    /**
     * Filled by putFieldErrorInfo and replaced wholesale by setValidateErrorInfo.
     */
    private Map<String, ValidateErrorInfo> mErrorInfo = new LinkedHashMap<>();

    protected CSXActionLogField(Restriction[] restrictions) {
        addRestrictions(restrictions);
    }

    protected void addRestrictions(Restriction[] restrictions) {
        // A null array and null elements are skipped, so a part can be built with no restrictions
        // at all.
        if (restrictions == null) {
            return;
        }
        for (Restriction restriction : restrictions) {
            if (restriction != null) {
                mRestrictions.put(restriction.getKey().keyName(), restriction);
            }
        }
    }

    protected Restriction getRestriction(String key) {
        return mRestrictions.get(key);
    }

    /**
     * Sets a value; null removes the key.
     */
    protected void put(String key, Object value) {
        // Because null is never stored, every key in the map holds a value, and isEmpty becomes
        // true once every value has been set back to null.
        if (value == null) {
            mFieldValue.remove(key);
        } else {
            mFieldValue.put(key, value);
        }
    }

    protected void removeObject(String key) {
        mFieldValue.remove(key);
    }

    protected void removeFieldErrorInfo(String key) {
        mErrorInfo.remove(key);
    }

    /**
     * Adds errors to those of a key.
     */
    protected void putFieldErrorInfo(String key, ValidateErrorInfo errorInfo) {
        ValidateErrorInfo current = mErrorInfo.get(key);
        // The first error for a key creates its holder, and later errors are appended to it, so
        // errors build up until removeFieldErrorInfo clears the key.
        if (current == null) {
            current = new ValidateErrorInfo();
            mErrorInfo.put(key, current);
        }
        current.addDetails(errorInfo);
    }

    /**
     * Adds the errors of a nested part under a key, their error keys prefixed with the path of the
     * nested part ("key.field", "key[0].field").
     */
    protected void mergeFormatErrorInfo(String key, String pathKey, Map<String, ValidateErrorInfo> errorInfo) {
        // e.g. key "contents", pathKey "contents[0]", and a nested detail with errorKey "name"
        // become a detail "contents[0].name" filed under "contents".
        Map<String, ValidateErrorInfo> prefixed = addIndexToErrorDetailErrorKey(key, pathKey, errorInfo);
        for (ValidateErrorInfo info : prefixed.values()) {
            putFieldErrorInfo(key, info);
        }
    }

    /**
     * @return a copy of the errors with every error key prefixed with pathKey and a dot
     */
    protected Map<String, ValidateErrorInfo> addIndexToErrorDetailErrorKey(String key, String pathKey,
            Map<String, ValidateErrorInfo> errorInfo) {
        Map<String, ValidateErrorInfo> result = new LinkedHashMap<>();
        for (Map.Entry<String, ValidateErrorInfo> entry : errorInfo.entrySet()) {
            ValidateErrorInfo info = new ValidateErrorInfo();
            for (ValidateErrorInfo.ErrorDetail detail : entry.getValue().getDetails()) {
                // Details are rebuilt rather than edited, so the nested part's own error map keeps
                // its unprefixed keys.
                info.addDetail(new ValidateErrorInfo.ErrorDetail(pathKey + "." + detail.getErrorKey(),
                        detail.getErrorType(), detail.getErrorMessage()));
            }
            result.put(entry.getKey(), info);
        }
        return result;
    }

    protected void setValidateErrorInfo(Map<String, ValidateErrorInfo> errorInfo) {
        // Copies the map, so later changes to the argument do not reach this object; the
        // ValidateErrorInfo values are shared.
        mErrorInfo = new LinkedHashMap<>(errorInfo);
    }

    public Map<String, ValidateErrorInfo> getValidateErrorInfo() {
        // Returns the live map, not a copy, so a caller's changes alter this object's errors.
        return mErrorInfo;
    }

    /**
     * @return the values set, by key
     */
    public Map<String, Object> getFieldValue() {
        // Also the live map; changes made through it bypass put and its null rule.
        return mFieldValue;
    }

    public boolean isEmpty() {
        return mFieldValue.isEmpty();
    }

    /**
     * @return a copy with its own values and errors (the values themselves are shared)
     */
    public CSXActionLogField cloneObject() {
        try {
            // super.clone copies only the map references, so each map is replaced below. Without
            // that, the copy and the original would share state.
            CSXActionLogField copy = (CSXActionLogField) super.clone();
            copy.mRestrictions = new LinkedHashMap<>(mRestrictions);
            copy.mFieldValue = new LinkedHashMap<>(mFieldValue);
            // Error holders are recreated and filled with addDetails, so appending errors to the
            // copy leaves the original's holders unchanged.
            copy.mErrorInfo = new LinkedHashMap<>();
            for (Map.Entry<String, ValidateErrorInfo> entry : mErrorInfo.entrySet()) {
                ValidateErrorInfo info = new ValidateErrorInfo();
                info.addDetails(entry.getValue());
                copy.mErrorInfo.put(entry.getKey(), info);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            // Object.clone throws this only for classes that are not Cloneable, and this class is
            // Cloneable.
            throw new IllegalStateException(e);
        }
    }
}
