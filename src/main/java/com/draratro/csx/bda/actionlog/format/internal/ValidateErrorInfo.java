/*
 * Collects the validation errors found for one field of an action log as a list of ErrorDetail
 * entries, each holding a key, an ErrorType and a readable message. Each static create...ErrorInfo
 * factory returns an info with exactly one detail whose message is composed from its arguments. A
 * caller merges several such infos into one with addDetails, and readers see the result through
 * getDetails, which they cannot modify.
 */
package com.draratro.csx.bda.actionlog.format.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The validation errors of one field of an action log.
 */
public class ValidateErrorInfo {

    /**
     * Category of a detail, as the matching factories show: SHORT and LONG for string length,
     * SMALL and LARGE for numeric bounds, ARRAY_SMALL and ARRAY_LARGE for element counts, and
     * OTHER for a free message.
     */
    public enum ErrorType {
        REQUIRED,
        NOT_DEFINED_KEY,
        NO_MATCH_INSTANCE_TYPE,
        REGEX,
        SHORT,
        LONG,
        SMALL,
        LARGE,
        ARRAY_SMALL,
        ARRAY_LARGE,
        OTHER
    }

    /**
     * One error: the key it concerns (an indexed or dotted path for nested values), its type and a
     * message.
     */
    public static class ErrorDetail {
        private final String mErrorKey;
        private final ErrorType mErrorType;
        private final String mErrorMessage;

        public ErrorDetail(String errorKey, ErrorType errorType, String errorMessage) {
            mErrorKey = errorKey;
            mErrorType = errorType;
            mErrorMessage = errorMessage;
        }

        public String getErrorKey() {
            return mErrorKey;
        }

        public ErrorType getErrorType() {
            return mErrorType;
        }

        public String getErrorMessage() {
            return mErrorMessage;
        }
    }

    /**
     * Details in the order they were added; addDetails appends another info's details after the
     * existing ones, and duplicates are kept.
     */
    private final List<ErrorDetail> mDetails = new ArrayList<>();

    public ValidateErrorInfo() {
    }

    /**
     * Shared by every factory, so each returned info starts with exactly one detail.
     */
    private static ValidateErrorInfo create(String key, ErrorType type, String message) {
        ValidateErrorInfo info = new ValidateErrorInfo();
        info.addDetail(new ErrorDetail(key, type, message));
        return info;
    }

    public void addDetail(ErrorDetail detail) {
        mDetails.add(detail);
    }

    /**
     * Copies the other info's details as they are now, so details added to other later are not
     * seen here; a null other throws NullPointerException when its list is read.
     */
    public void addDetails(ValidateErrorInfo other) {
        mDetails.addAll(other.mDetails);
    }

    /**
     * A read-only view over the live list, so details added after the view was handed out still
     * show up in it.
     */
    public List<ErrorDetail> getDetails() {
        return Collections.unmodifiableList(mDetails);
    }

    public static ValidateErrorInfo createRequiredErrorInfo(String key) {
        return create(key, ErrorType.REQUIRED, key + " is required.");
    }

    public static ValidateErrorInfo createNotDefinedKeyErrorInfo(String key) {
        return create(key, ErrorType.NOT_DEFINED_KEY, key + " is not a defined key.");
    }

    /**
     * For example, key "count", instanceType "String" and fieldType "Integer" give the message:
     * count is String but must be Integer.
     */
    public static ValidateErrorInfo createNoMatchInstanceTypeErrorInfo(String key, String instanceType, String fieldType) {
        return create(key, ErrorType.NO_MATCH_INSTANCE_TYPE,
                key + " is " + instanceType + " but must be " + fieldType + ".");
    }

    /**
     * The value is quoted in the message; key "id", value "a b" and regex "^[a-z]+$" give: id "a
     * b" does not match ^[a-z]+$.
     */
    public static ValidateErrorInfo createRegexErrorInfo(String key, String regex, String value) {
        return create(key, ErrorType.REGEX, key + " \"" + value + "\" does not match " + regex + ".");
    }

    public static ValidateErrorInfo createOtherErrorInfo(String key, String message) {
        return create(key, ErrorType.OTHER, key + ": " + message);
    }

    /**
     * The length is passed in rather than taken from value, so the message shows whatever length
     * the caller measured.
     */
    public static ValidateErrorInfo createShortErrorInfo(String key, String value, int length, int minLength) {
        return create(key, ErrorType.SHORT, key + " \"" + value + "\" has length " + length
                + ", shorter than " + minLength + ".");
    }

    public static ValidateErrorInfo createLongErrorInfo(String key, String value, int length, int maxLength) {
        return create(key, ErrorType.LONG, key + " \"" + value + "\" has length " + length
                + ", longer than " + maxLength + ".");
    }

    /**
     * The minimum comes before the value in the parameters, though the message puts the value
     * first; key "age", minimum "0" and value "-1" give: age -1 is smaller than 0.
     */
    public static ValidateErrorInfo createSmallErrorInfo(String key, String minimum, String value) {
        return create(key, ErrorType.SMALL, key + " " + value + " is smaller than " + minimum + ".");
    }

    public static ValidateErrorInfo createLargeErrorInfo(String key, String maximum, String value) {
        return create(key, ErrorType.LARGE, key + " " + value + " is larger than " + maximum + ".");
    }

    /**
     * size is the actual element count; key "tags", minArraySize 1 and size 0 give: tags has 0
     * elements, fewer than 1.
     */
    public static ValidateErrorInfo createArraySmallErrorInfo(String key, int minArraySize, int size) {
        return create(key, ErrorType.ARRAY_SMALL, key + " has " + size + " elements, fewer than " + minArraySize + ".");
    }

    public static ValidateErrorInfo createArrayLargeErrorInfo(String key, int maxArraySize, int size) {
        return create(key, ErrorType.ARRAY_LARGE, key + " has " + size + " elements, more than " + maxArraySize + ".");
    }
}
