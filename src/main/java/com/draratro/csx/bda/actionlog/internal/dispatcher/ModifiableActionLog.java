/*
 * Holds one parsed action log as a mutable JSON tree and applies key-path driven operations to it:
 * invalidate marks the log when a targeted value matches, replace overwrites targeted values, and
 * remove drops matching elements from a targeted array. Each public operation hands the key list
 * from an ActionLogKeyPath to a recursive private walker. The walker descends one key per call,
 * fans out over arrays at keys ending in "[]", and edits the shared tree in place. Two flags
 * record the outcome for callers, and getString serialises the edited tree, rewrapping it with
 * errorInfo when the input carried one. Routine "do not match" messages go through a caller-set
 * log level, while number-parse and type failures always log at warning or error.
 */
package com.draratro.csx.bda.actionlog.internal.dispatcher;

import com.draratro.csx.bda.actionlog.format.internal.ActionLogContainer;
import com.draratro.csx.bda.actionlog.internal.logger.ActionLogUtilLogger;
import com.draratro.csx.bda.actionlog.internal.util.JsonUtils;
import com.draratro.csx.bda.actionlog.tool.consolelogger.LogLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * This class represents an ActionLog which can be invalidated, replaced or partly removed.
 *
 */
public class ModifiableActionLog {

    private static final String TAG = "ModifiableActionLog";

    /**
     * Keys of the wrapped form {"actionLog": {...}, "errorInfo": [...]}; input without an
     * errorInfo array is taken to be the bare log object itself.
     */
    private static final String ACTION_LOG_KEY_ACTION_LOG = "actionLog";
    private static final String ACTION_LOG_KEY_ERROR_INFO = "errorInfo";

    /**
     * The log object every operation reads and edits; in the wrapped form it is the inner
     * actionLog object, which is why getString has to rebuild the wrapper.
     */
    private JSONObject mJsonObject = null;
    /**
     * Non-null only when the input carried an errorInfo array; while set, replace and remove
     * return without change and getString rebuilds the wrapper.
     */
    private JSONArray mErrorInfo = null;

    /**
     * Set to true by the invalidate walker when a target matches and never set back to false by
     * it; only setInvalidated can clear it.
     */
    private boolean mIsInvalidated = false;
    /**
     * Set to true by replace after a successful write and also by remove when an array lost at
     * least one element; no method here clears it.
     */
    private boolean mIsReplaced = false;

    // Default log level for messages of the operation process.
    private LogLevel mLogLevelForOperationProcess = LogLevel.WARN;

    /**
     * Constructs ModifiableActionLog from JSON formatted string.
     *
     * @param content JSON formatted string representation of ActionLog
     * @throws JSONException
     */
    public ModifiableActionLog(String content) throws JSONException {

        try {
            JSONObject jsonObject = new JSONObject(content);
            // When optJsonArray finds errorInfo, the wrapped form is assumed; if that form has no
            // actionLog object, getJSONObject throws, and the exception is logged and rethrown, so
            // the constructor fails instead of keeping a partial state.
            mErrorInfo = JsonUtils.optJsonArray(ACTION_LOG_KEY_ERROR_INFO, jsonObject);
            if (mErrorInfo == null) {
                mJsonObject = jsonObject;
            } else {
                mJsonObject = jsonObject.getJSONObject(ACTION_LOG_KEY_ACTION_LOG);
            }
        } catch (JSONException e) {
            ActionLogUtilLogger.getLogger().e(TAG, "Cannot create ModifiableActionLog. content is invalid format." + e);
            throw e;
        }
    }

    /**
     * The actionTypeId of ActionLog
     *
     * @return Identifier of action type
     */
    public String getActionTypeId() {
        // The value must be found by optInteger under the container's actionTypeId key and is
        // returned in decimal form, so 1003 becomes "1003"; when optInteger returns null the
        // method logs an error and returns null.
        Integer actionTypeId = JsonUtils.optInteger(ActionLogContainer.ContainerKey.actionTypeId.keyName(), mJsonObject);
        if (actionTypeId == null) {
            ActionLogUtilLogger.getLogger().e(TAG, "ActionTypeId not found in ActionLog");
            return null;
        }
        return String.valueOf(actionTypeId);
    }

    public void invalidate(ActionLogKeyPath keyPath, ActionLogValueType valueType, String value) {
        // Unlike replace and remove, invalidate still runs when errorInfo is present; the found
        // flag returned by the walker is dropped here, and callers read the outcome through
        // isInvalidated.
        invalidateInternal(mJsonObject, keyPath.getKeyList(), valueType, value);
    }

    public void replace(ActionLogKeyPath keyPath, ActionLogValueType type, String newValue) {

        // if errorInfo exists, stop this operation
        if (mErrorInfo != null) {
            return;
        }

        // Edits land in mJsonObject in place, so a later getString reflects them.
        replaceInternal(mJsonObject, keyPath.getKeyList(), type, newValue);
    }

    public void remove(ActionLogKeyPath keyPath, ActionLogKeyPath keyPathForArrayElement, ActionLogValueType type,
            String value) {
        // if errorInfo exists, stop this operation
        if (mErrorInfo != null) {
            return;
        }

        // keyPath locates the array; keyPathForArrayElement is a path inside each element that
        // selects the value compared with value, and an empty one compares the elements
        // themselves.
        removeInternal(mJsonObject, keyPath.getKeyList(), keyPathForArrayElement, type, value);
    }

    public String getString() {
        JSONObject result;
        // A fresh wrapper is built on each call around the same, possibly edited, log object and
        // the stored errorInfo; a JSONException while filling it makes the method return null.
        if (mErrorInfo != null) {
            result = new JSONObject();
            try {
                result.put(ACTION_LOG_KEY_ACTION_LOG, mJsonObject);
                result.put(ACTION_LOG_KEY_ERROR_INFO, mErrorInfo);
            } catch (JSONException e) {
                return null;
            }
        } else {
            result = mJsonObject;
        }
        return result.toString();
    }

    /**
     * Lets the caller set or clear the invalidated flag directly, without any match taking place.
     */
    public void setInvalidated(boolean isInvalidated) {
        mIsInvalidated = isInvalidated;
    }

    public boolean isInvalidated() {
        return mIsInvalidated;
    }

    public boolean isReplaced() {
        return mIsReplaced;
    }

    /**
     * Only affects messages sent through logAtSavedLogLevel; non-numeric values, unknown types and
     * non-object elements are still logged at warning.
     */
    public void setLogLevelForOperationProcess(LogLevel logLevel) {
        mLogLevelForOperationProcess = logLevel;
    }

    /**
     * Walks keyPath one key per recursion level and returns true once a target matches, setting
     * mIsInvalidated as a side effect. For ["user", "items[]", "id"] it opens object user, then
     * calls itself on each object in array items with ["id"], stopping at the first element whose
     * id matches. keyPath must hold at least one key, since get(0) on an empty list throws
     * IndexOutOfBoundsException.
     */
    private boolean invalidateInternal(JSONObject jsonObject, List<String> keyPath, ActionLogValueType type, String regex) {

        boolean isFound = false;
        // copy the keyPath, because remove(0) will be called in the bottom
        List<String> copiedKeyList = new ArrayList<>(keyPath);
        String firstKey = copiedKeyList.get(0);

        // The do-while(false) block lets every break act as an early exit straight to the return.
        do {
            // check the last key
            if (1 == copiedKeyList.size()) {
                // A final key ending in "[]" names an array, and the array types match when any
                // single element equals the target.
                if (isArrayKey(firstKey)) {
                    String trimmedKey = removeArrayMark(firstKey);
                    JSONArray array = JsonUtils.optJsonArray(trimmedKey, jsonObject);
                    if (array == null) {
                        logAtSavedLogLevel("Invalidate operation do not match. Array named \"" + trimmedKey
                                + "\" is not included in ActionLog");
                        break;
                    }
                    // Breaks inside this switch only leave the switch; the break after it then
                    // leaves the do block.
                    switch (type) {

                    case STRING_ARRAY:
                        if (!JsonUtils.isStringArray(array)) {
                            logAtSavedLogLevel("Invalidate operation do not match. \"" + trimmedKey
                                    + "\" is not string array");
                            break;
                        }
                        for (int i = 0; i < array.length(); i++) {
                            String element = JsonUtils.optString(i, array);
                            if (element == null) {
                                ActionLogUtilLogger.getLogger().e(TAG,
                                        "Internal error : This case is impossible because it has already been checked by JsonUtils.isStringArray()");
                                continue;
                            }
                            // Pattern.matches needs the whole element to match, so regex "a.*"
                            // matches "abc" but regex "b" does not.
                            if (Pattern.matches(regex, element)) {
                                isFound = true;
                                break;
                            }
                        }
                        if (isFound) {
                            mIsInvalidated = true;
                        }
                        break;

                    case INTEGER_ARRAY:
                        if (!JsonUtils.isIntegerArray(array)) {
                            logAtSavedLogLevel("Invalidate operation do not match. \"" + trimmedKey + "\" is not integer array");
                            break;
                        }
                        int intRegex;
                        try {
                            // The target is parsed once before the scan; a non-numeric target such
                            // as "4x" ends this case with a warning and leaves the flag untouched.
                            intRegex = Integer.parseInt(regex);
                        } catch (NumberFormatException e) {
                            ActionLogUtilLogger.getLogger().w(TAG, "Invalidate operation failed. Value(\"" + regex + "\") is not number");
                            break;
                        }
                        for (int i = 0; i < array.length(); i++) {
                            Integer element = JsonUtils.optInteger(i, array);
                            if (element == null) {
                                ActionLogUtilLogger.getLogger().e(TAG,
                                        "Internal error : This case is impossible because it has already been checked by JsonUtils.isIntegerArray()");
                                continue;
                            }
                            // element is unboxed to int here, so values are compared: an element
                            // 42 equals a target parsed from "42" or from "042".
                            if (element == intRegex) {
                                isFound = true;
                                break;
                            }
                        }
                        if (isFound) {
                            mIsInvalidated = true;
                        }
                        break;

                    case LONG_ARRAY:
                        if (!JsonUtils.isLongArray(array)) {
                            logAtSavedLogLevel("Invalidate operation do not match. \"" + trimmedKey + "\" is not long array");
                            break;
                        }
                        long longRegex;
                        try {
                            longRegex = Long.parseLong(regex);
                        } catch (NumberFormatException e) {
                            ActionLogUtilLogger.getLogger().w(TAG, "Invalidate operation failed. Value(\"" + regex + "\") is not number");
                            break;
                        }
                        for (int i = 0; i < array.length(); i++) {
                            Long element = JsonUtils.optLong(i, array);
                            if (element == null) {
                                ActionLogUtilLogger.getLogger().e(TAG,
                                        "Internal error : This case is impossible because it has already been checked by JsonUtils.isLongArray()");
                                continue;
                            }
                            // Same unboxed value comparison as the integer case, over long values.
                            if (element == longRegex) {
                                isFound = true;
                                break;
                            }
                        }
                        if (isFound) {
                            mIsInvalidated = true;
                        }
                        break;

                    // A scalar type given for an array key lands here, and nothing is marked.
                    default:
                        ActionLogUtilLogger.getLogger().w(TAG, "Invalidate operation failed. Invalid type : " + type.getStringValue());
                        break;
                    }
                    break;
                }

                // A final plain key is compared as a single value; an array type given for it
                // falls to default.
                switch (type) {

                case STRING:
                    String value = JsonUtils.optString(firstKey, jsonObject);
                    // A missing or non-string value and a string that fails the full regex match
                    // both count as no match.
                    if (value == null || !Pattern.matches(regex, value)) {
                        logAtSavedLogLevel("Invalidate operation do not match. \"" + firstKey + "\" is not string");
                        break;
                    }
                    isFound = true;
                    mIsInvalidated = true;
                    break;

                case INTEGER:
                    Integer intValue = JsonUtils.optInteger(firstKey, jsonObject);
                    try {
                        // Because of the short-circuit null check, parseInt only runs when the
                        // field holds an integer; a non-numeric target then goes to the catch
                        // below.
                        if (intValue == null || intValue != Integer.parseInt(regex)) {
                            logAtSavedLogLevel("Invalidate operation do not match. \"" + firstKey + "\" is not integer");
                            break;
                        }
                    } catch (NumberFormatException e) {
                        ActionLogUtilLogger.getLogger().w(TAG, "Invalidate operation failed. Value(\"" + regex + "\") is not number");
                        break;
                    }
                    isFound = true;
                    mIsInvalidated = true;
                    break;

                case LONG:
                    Long longValue = JsonUtils.optLong(firstKey, jsonObject);
                    try {
                        if (longValue == null || longValue != Long.parseLong(regex)) {
                            logAtSavedLogLevel("Invalidate operation do not match. \"" + firstKey + "\" is not long");
                            break;
                        }
                    } catch (NumberFormatException e) {
                        ActionLogUtilLogger.getLogger().w(TAG, "Invalidate operation failed. Value(\"" + regex + "\") is not number");
                        break;
                    }
                    isFound = true;
                    mIsInvalidated = true;
                    break;

                default:
                    ActionLogUtilLogger.getLogger().w(TAG, "Invalidate operation failed. Invalid type : " + type.getStringValue());
                    break;
                }
                break;
            }

            // An intermediate array key fans out over the array's elements with the rest of the
            // path.
            if (isArrayKey(firstKey)) {

                String trimmedKey = removeArrayMark(firstKey);
                JSONArray array = JsonUtils.optJsonArray(trimmedKey, jsonObject);
                if (array == null) {
                    logAtSavedLogLevel("Invalidate operation do not match. Array named \"" + trimmedKey
                            + "\" is not included in ActionLog");
                    break;
                }
                // The head key is dropped once, before the loop, so every element receives the
                // same remaining path; each recursive call copies that list before shortening it,
                // so the loop's list stays intact.
                copiedKeyList.remove(0);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject innerObject = JsonUtils.optJsonObject(i, array);
                    if (innerObject == null) {
                        ActionLogUtilLogger.getLogger().w(TAG,
                                "Invalidate operation failed. \"" + trimmedKey + "\" element is not JSONObject");
                        // A non-object element stops the scan of this array, so later elements are
                        // not examined.
                        break;
                    }
                    isFound = invalidateInternal(innerObject, copiedKeyList, type, regex);
                    // The first matching element ends the scan, since one match is enough to
                    // invalidate.
                    if (isFound) {
                        break;
                    }
                }
                break;
            }

            // Any other intermediate key must name a nested object, into which the walk descends.
            JSONObject innerObject = JsonUtils.optJsonObject(firstKey, jsonObject);
            if (innerObject == null) {
                logAtSavedLogLevel("Invalidate operation do not match. \"" + firstKey + "\" is not included in ActionLog");
                break;
            }
            copiedKeyList.remove(0);
            isFound = invalidateInternal(innerObject, copiedKeyList, type, regex);
        } while (false);

        return isFound;
    }

    /**
     * Walks keyList like invalidateInternal but writes newValue into every matching target instead
     * of stopping at the first. Each write replaces the key in the enclosing JSONObject, which is
     * part of the tree held by mJsonObject, so getString sees the change. mIsReplaced becomes true
     * after any successful write.
     */
    private void replaceInternal(JSONObject jsonObject, List<String> keyList, ActionLogValueType type, String newValue) {
        // copy the keyList, because remove(0) will be called in the bottom
        List<String> copiedKeyList = new ArrayList<>(keyList);
        String currentKey = copiedKeyList.get(0);

        do {
            // if the last key
            if (1 == copiedKeyList.size()) {

                if (isArrayKey(currentKey)) {
                    String trimmedKey = removeArrayMark(currentKey);
                    JSONArray array = JsonUtils.optJsonArray(trimmedKey, jsonObject);
                    if (array == null) {
                        logAtSavedLogLevel("Replace operation do not match. Array named \"" + trimmedKey
                                + "\" is not included in ActionLog");
                        break;
                    }

                    // An array target is rebuilt, not edited: the new array keeps the old length
                    // with every slot set to newValue, so [3, 7, 9] replaced with "0" under
                    // INTEGER_ARRAY becomes [0, 0, 0].
                    JSONArray replacedArray = new JSONArray();
                    switch (type) {

                    case STRING_ARRAY:
                        // The existing array must hold only strings; otherwise the mismatch is
                        // logged at the saved level and nothing is written.
                        if (!JsonUtils.isStringArray(jsonObject.opt(trimmedKey))) {
                            logAtSavedLogLevel("Replace operation do not match. \"" + trimmedKey + "\" is not string array");
                            break;
                        }

                        for (int i = 0; i < array.length(); i++) {
                            replacedArray.put(newValue);
                        }

                        try {
                            jsonObject.put(trimmedKey, replacedArray);
                        } catch (JSONException e) {
                            ActionLogUtilLogger.getLogger().w(TAG,
                                    "Replace operation failed. Cannot replace \"" + trimmedKey + "\"", e);
                            break;
                        }

                        mIsReplaced = true;
                        break;

                    case INTEGER_ARRAY:
                        if (!JsonUtils.isIntegerArray(jsonObject.opt(trimmedKey))) {
                            logAtSavedLogLevel("Replace operation do not match. \"" + trimmedKey + "\" is not integer array");
                            break;
                        }
                        Integer replacedValue;
                        try {
                            // newValue is parsed before any slot is filled, so a non-numeric value
                            // leaves the original array in place.
                            replacedValue = Integer.valueOf(newValue);
                        } catch (NumberFormatException e) {
                            ActionLogUtilLogger.getLogger().w(TAG, "Replace operation failed. Value(\"" + newValue + "\") is not number");
                            break;
                        }

                        for (int i = 0; i < array.length(); i++) {
                            replacedArray.put(replacedValue);
                        }

                        try {
                            jsonObject.put(trimmedKey, replacedArray);
                        } catch (JSONException e) {
                            ActionLogUtilLogger.getLogger().w(TAG,
                                    "Replace operation failed. Cannot replace \"" + trimmedKey + "\"", e);
                            break;
                        }

                        mIsReplaced = true;
                        break;

                    case LONG_ARRAY:
                        if (!JsonUtils.isLongArray(jsonObject.opt(trimmedKey))) {
                            logAtSavedLogLevel("Replace operation do not match. \"" + trimmedKey + "\" is not long array");
                            break;
                        }
                        Long replacedLongValue;
                        try {
                            replacedLongValue = Long.valueOf(newValue);
                        } catch (NumberFormatException e) {
                            ActionLogUtilLogger.getLogger().w(TAG, "Replace operation failed. Value(\"" + newValue + "\") is not number");
                            break;
                        }

                        for (int i = 0; i < array.length(); i++) {
                            replacedArray.put(replacedLongValue);
                        }

                        try {
                            jsonObject.put(trimmedKey, replacedArray);
                        } catch (JSONException e) {
                            ActionLogUtilLogger.getLogger().w(TAG,
                                    "Replace operation failed. Cannot replace \"" + trimmedKey + "\"", e);
                            break;
                        }

                        mIsReplaced = true;
                        break;

                    default:
                        ActionLogUtilLogger.getLogger().w(TAG, "Replace operation failed. Invalid type : " + type.getStringValue());
                        break;
                    }

                    break;
                }

                // A final plain key keeps its name and receives the converted value, provided its
                // current value already has the requested type.
                switch (type) {

                case STRING:
                    if (!JsonUtils.isString(jsonObject.opt(currentKey))) {
                        logAtSavedLogLevel("Replace operation do not match. \"" + currentKey + "\" is not string");
                        break;
                    }
                    try {
                        jsonObject.put(currentKey, newValue);
                    } catch (JSONException e) {
                        ActionLogUtilLogger.getLogger().w(TAG,
                                "Replace operation failed. Cannot replace \"" + currentKey + "\"", e);
                        break;
                    }

                    mIsReplaced = true;
                    break;

                case INTEGER:
                    if (!JsonUtils.isInteger(jsonObject.opt(currentKey))) {
                        logAtSavedLogLevel("Replace operation do not match. \"" + currentKey + "\" is not integer");
                        break;
                    }
                    try {
                        // For "12" the key gets the integer 12; for "twelve" parseInt throws, and
                        // the key keeps its old value.
                        jsonObject.put(currentKey, Integer.parseInt(newValue));
                    } catch (NumberFormatException e) {
                        ActionLogUtilLogger.getLogger().w(TAG, "Replace operation failed. Value(\"" + newValue + "\") is not number");
                        break;
                    } catch (JSONException e) {
                        ActionLogUtilLogger.getLogger().w(TAG,
                                "Replace operation failed. Cannot replace \"" + currentKey + "\"", e);
                        break;
                    }

                    mIsReplaced = true;
                    break;

                case LONG:
                    if (!JsonUtils.isLong(jsonObject.opt(currentKey))) {
                        logAtSavedLogLevel("Replace operation do not match. \"" + currentKey + "\" is not long");
                        break;
                    }
                    try {
                        jsonObject.put(currentKey, Long.parseLong(newValue));
                    } catch (NumberFormatException e) {
                        ActionLogUtilLogger.getLogger().w(TAG, "Replace operation failed. Value(\"" + newValue + "\") is not number");
                        break;
                    } catch (JSONException e) {
                        ActionLogUtilLogger.getLogger().w(TAG,
                                "Replace operation failed. Cannot replace \"" + currentKey + "\"", e);
                        break;
                    }

                    mIsReplaced = true;
                    break;

                default:
                    ActionLogUtilLogger.getLogger().w(TAG, "Replace operation failed. Invalid type : " + type.getStringValue());
                    break;
                }

                break;
            }

            if (isArrayKey(currentKey)) {
                // if the key is array type, the key is trimmed and apply re-cursively to the elements in the array
                String trimmedKey = removeArrayMark(currentKey);
                JSONArray array = JsonUtils.optJsonArray(trimmedKey, jsonObject);
                if (array == null) {
                    logAtSavedLogLevel("Replace operation do not match. Array named \"" + trimmedKey
                            + "\"  is not included in ActionLog");
                    break;
                }

                copiedKeyList.remove(0);

                // Unlike invalidate, the scan does not stop after a hit: every object element gets
                // the replacement, but a non-object element ends the loop and leaves later
                // elements unchanged.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject innerObject = JsonUtils.optJsonObject(i, array);
                    if (innerObject == null) {
                        ActionLogUtilLogger.getLogger().w(TAG,
                                "Replace operation failed. \"" + trimmedKey + "\" element is not JSONObject");
                        break;
                    }

                    replaceInternal(innerObject, copiedKeyList, type, newValue);
                }

                break;
            }

            // Plain intermediate keys must name nested objects; a missing one ends this branch
            // with a log at the saved level.
            JSONObject innerJsonObject = JsonUtils.optJsonObject(currentKey, jsonObject);
            if (innerJsonObject == null) {
                logAtSavedLogLevel("Replace operation do not match. \"" + currentKey + "\"  is not included in ActionLog");
                break;
            }

            copiedKeyList.remove(0);

            replaceInternal(innerJsonObject, copiedKeyList, type, newValue);
        } while (false);
    }

    /**
     * Walks keyList down to an array and drops every element whose selected value matches value,
     * writing a shortened copy back under the same key. Intermediate keys work as in
     * replaceInternal, fanning out over all object elements of arrays. The final key must end in
     * "[]", because removeArrayMark is applied to it unconditionally.
     */
    private void removeInternal(JSONObject jsonObject, List<String> keyList, ActionLogKeyPath keyPathForArrayElement,
            ActionLogValueType type, String value) {
        // copy the keyList, because remove(0) will be called in the bottom
        List<String> copiedKeyList = new ArrayList<>(keyList);
        String currentKey = copiedKeyList.get(0);

        do {
            if (1 == copiedKeyList.size()) {
                // If copiedKeyList has only one element, it have to be an array type key.
                String trimmedKey = removeArrayMark(currentKey);
                JSONArray array = JsonUtils.optJsonArray(trimmedKey, jsonObject);
                if (array == null) {
                    logAtSavedLogLevel("Remove operation do not match. Array named \"" + trimmedKey
                            + "\" is not included in ActionLog");
                    break;
                }

                // With an empty element path the elements themselves are compared, so an array
                // type such as INTEGER_ARRAY becomes INTEGER; with a non-empty path,
                // matchesValueForKeyPath converts the type when it reaches the end of that path.
                List<String> keyPathList = keyPathForArrayElement.getKeyList();
                if (keyPathList.size() == 0) {
                    type = convertElementTypeFromArrayType(type);
                }

                // Create array copying array
                JSONArray resultArray;
                try {
                    // The copy is made through a text round trip, so removals from resultArray
                    // never disturb array, which is still being read.
                    resultArray = new JSONArray(array.toString());
                } catch (JSONException e) {
                    ActionLogUtilLogger.getLogger().w(TAG, "Failed to create JSONArray");
                    break;
                }
                // Walking backwards keeps index i aligned in both arrays, because removals only
                // happen at positions above i: for [1, 2, 1] and value "1", i=2 removes to [1, 2],
                // i=1 keeps, and i=0 removes to [2].
                for (int i = array.length() - 1; i >= 0; i--) {
                    try {
                        // Iterate from end of array for removing same value
                        if (matchesValueForKeyPath(array.get(i), keyPathList, type, value)) {
                            resultArray.remove(i);
                        }
                    } catch (JSONException e) {
                        ActionLogUtilLogger.getLogger().w(TAG, "Failed to get JSONArray element", e);
                        // A failed read ends the whole operation before anything is written, so
                        // the stored array stays unchanged.
                        return;
                    }
                }
                // If resultArray is different from original array, replace to new object
                if (resultArray.length() != array.length()) {
                    // Only a shrink counts as a change, so a remove that matches nothing leaves
                    // both the tree and mIsReplaced untouched; remove reports through the same
                    // flag as replace.
                    try {
                        jsonObject.put(trimmedKey, resultArray);
                        mIsReplaced = true;
                    } catch (JSONException e) {
                        ActionLogUtilLogger.getLogger().w(TAG, "Remove operation failed. Cannot overwrite \"" + trimmedKey + "\"");
                    }
                }

                break;
            }

            if (isArrayKey(currentKey)) {
                // if the key is array type, the key is trimmed and apply re-cursively to the elements in the array
                String trimmedKey = removeArrayMark(currentKey);
                JSONArray array = JsonUtils.optJsonArray(trimmedKey, jsonObject);
                if (array == null) {
                    logAtSavedLogLevel("Remove operation do not match. Array named \"" + trimmedKey
                            + "\" is not included in ActionLog");
                    break;
                }

                copiedKeyList.remove(0);

                for (int i = 0; i < array.length(); i++) {
                    JSONObject innerObject = JsonUtils.optJsonObject(i, array);
                    if (innerObject == null) {
                        ActionLogUtilLogger.getLogger().w(TAG,
                                "Remove operation failed. \"" + trimmedKey + "\" element is not JSONObject");
                        break;
                    }

                    removeInternal(innerObject, copiedKeyList, keyPathForArrayElement, type, value);
                }

                break;
            }

            JSONObject innerJsonObject = JsonUtils.optJsonObject(currentKey, jsonObject);
            if (innerJsonObject == null) {
                logAtSavedLogLevel("Remove operation do not match. \"" + currentKey + "\" is not included in ActionLog");
                break;
            }

            copiedKeyList.remove(0);
            removeInternal(innerJsonObject, copiedKeyList, keyPathForArrayElement, type, value);
        } while (false);
    }

    /**
     * Check the value of element matches the pattern in the case that the keyPath directs to paths of object type.
     *
     * when keyPath.size() is 0, keyPath is not referred.
     *
     * @param element target JSON object
     * @param keyPathList KeyPath for checking element
     * @param type Target value type
     * @param pattern Pattern of value
     * @return true if the target value is match
     */
    private boolean matchesValueForKeyPath(Object element, List<String> keyPathList, ActionLogValueType type, String pattern) {

        // Null covers both a null element and a key absent from the parent object, because the
        // recursive call below passes the result of opt().
        if (element == null) {
            return false;
        }

        boolean isMatch = false;
        // An empty path means element is the value itself and is compared by type; otherwise
        // element must be an object and the path is followed further.
        boolean isSameSize = (keyPathList != null && keyPathList.size() == 0);
        List<String> keyPathListClone = new ArrayList<>(keyPathList);

        if (isSameSize) {
            switch (type) {
            case STRING:
                if (JsonUtils.isString(element)) {
                    // Strings are matched against the whole pattern, as in invalidate.
                    isMatch = Pattern.matches(pattern, (String) element);
                }
                break;
            case INTEGER:
                if (JsonUtils.isInteger(element)) {
                    try {
                        // A non-numeric pattern returns false at once, and removeInternal moves on
                        // to its next element, so this warning repeats for each integer element
                        // compared.
                        isMatch = (Integer.parseInt(pattern) == ((Integer) element).intValue());
                    } catch (NumberFormatException e) {
                        ActionLogUtilLogger.getLogger().w(TAG, "Remove operation failed. \"" + pattern + "\" is not integer value.");
                        return false;
                    }
                }
                break;
            case LONG:
                if (JsonUtils.isLong(element)) {
                    try {
                        isMatch = (Long.parseLong(pattern) == JsonUtils.getLongValueFromObject(element).longValue());
                    } catch (NumberFormatException e) {
                        ActionLogUtilLogger.getLogger().w(TAG, "Remove operation failed. \"" + pattern + "\" is not long value.");
                        return false;
                    }
                }
                break;
            // An array type that was never converted, such as STRING_ARRAY with a path ending in a
            // plain key, lands here and gives no match.
            default:
                ActionLogUtilLogger.getLogger().w(TAG,
                        "Remove operation failed. Illegal inner value type(\"" + type.getStringValue() + "\").");
                break;
            }
        } else {
            // A scalar element reached with keys still left cannot be walked, so it never matches.
            if (!(element instanceof JSONObject)) {
                ActionLogUtilLogger.getLogger().w(TAG, "Remove operation failed. Illegal inner type.");
                return false;
            }
            final String currentKey = keyPathListClone.get(0);
            do {
                // An array key inside the element matches when any of its elements matches the
                // remaining path, e.g. path ["tags[]"] with STRING_ARRAY and "foo" matches an
                // element whose tags array contains "foo".
                if (isArrayKey(currentKey)) {
                    String trimmedKey = removeArrayMark(currentKey);
                    JSONArray array = JsonUtils.optJsonArray(trimmedKey, (JSONObject) element);
                    if (array == null) {
                        logAtSavedLogLevel("Remove operation do not match. Array named \"" + trimmedKey
                                + "\" is not included in ActionLog");
                        return false;
                    }

                    keyPathListClone.remove(0);
                    // Once the path is used up, the array's elements are compared directly, so the
                    // array type becomes its element type here.
                    if (keyPathListClone.size() == 0) {
                        type = convertElementTypeFromArrayType(type);
                    }
                    for (int j = 0; j < array.length(); j++) {
                        try {
                            if (matchesValueForKeyPath(array.get(j), keyPathListClone, type, pattern)) {
                                return true;
                            }
                        } catch (JSONException e) {
                            // An unreadable element is skipped and the search continues with the
                            // next one.
                            ActionLogUtilLogger.getLogger().w(TAG, "Failed to get JSONArray element", e);
                        }
                    }
                } else {
                    keyPathListClone.remove(0);
                    // Get next object and check the element
                    if (matchesValueForKeyPath(((JSONObject) element).opt(currentKey), keyPathListClone, type, pattern)) {
                        return true;
                    }
                }
            } while (false);
        }

        return isMatch;
    }

    private boolean isArrayKey(String key) {
        // Array keys are marked by a trailing "[]", as in "items[]".
        return key.endsWith("[]");
    }

    private String removeArrayMark(String key) {
        // Cuts the key at its last "[]", so "items[]" becomes "items"; for a key without "[]",
        // lastIndexOf gives -1 and substring throws StringIndexOutOfBoundsException.
        return key.substring(0, key.lastIndexOf("[]"));
    }

    private ActionLogValueType convertElementTypeFromArrayType(ActionLogValueType type) {
        // Maps each array type to the type of its elements; any other type is returned unchanged.
        switch (type) {
        case STRING_ARRAY:
            return ActionLogValueType.STRING;
        case INTEGER_ARRAY:
            return ActionLogValueType.INTEGER;
        case LONG_ARRAY:
            return ActionLogValueType.LONG;
        default:
            break;
        }
        return type;
    }

    private void logAtSavedLogLevel(String message) {
        // Routes "do not match" messages to the level chosen through
        // setLogLevelForOperationProcess, WARN by default; a level outside the five cases listed
        // falls to default and the message is dropped.
        switch (mLogLevelForOperationProcess) {
        case VERBOSE:
            ActionLogUtilLogger.getLogger().v(TAG, message);
            break;
        case DEBUG:
            ActionLogUtilLogger.getLogger().d(TAG, message);
            break;
        case INFO:
            ActionLogUtilLogger.getLogger().i(TAG, message);
            break;
        case WARN:
            ActionLogUtilLogger.getLogger().w(TAG, message);
            break;
        case ERROR:
            ActionLogUtilLogger.getLogger().e(TAG, message);
            break;
        default:
            break;
        }
    }
}
