/*
 * Turns a container and its optional parts into an ActionLogInfo holding the serialized log, plus
 * a combined error report when validation problems exist. createActionLogInfo builds the JSON
 * once, then feeds the container, service info, action and each content through
 * mergeFormatErrorDetails into one shared array. Each validation detail becomes a
 * FormatErrorDetail entry. The flag and error info change only when that array is non-empty.
 */
package com.draratro.csx.bda.actionlog.format.internal;

import com.draratro.csx.bda.actionlog.format.ActionLog;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the result of creating action log json object.
 */
public class ActionLogInfo {
    /* Empty json string, used as the initial value. */
    private static final String JSON_EMPTY = "{}";
    /* The key to specify action log json data. */
    private static final String KEY_ACTIONLOG = "actionLog";
    /* The key to specify error list. */
    private static final String KEY_ERROR_INFO = "errorInfo";

    /**
     * Both strings start as "{}"; mActionLog is replaced by every createActionLogInfo call, while
     * mFormatErrorInfo keeps "{}" when no errors are found.
     */
    private String mActionLog = JSON_EMPTY;
    private String mFormatErrorInfo = JSON_EMPTY;
    private boolean isFormatError;

    public String getActionLog() {
        return mActionLog;
    }

    public ActionLogInfo setActionLog(String actionLog) {
        mActionLog = actionLog;
        return this;
    }

    public String getFormatErrorInfo() {
        return mFormatErrorInfo;
    }

    public ActionLogInfo setFormatErrorInfo(String errorInfo) {
        mFormatErrorInfo = errorInfo;
        return this;
    }

    public boolean isFormatError() {
        return isFormatError;
    }

    public ActionLogInfo setFormatError(boolean isFormatError) {
        this.isFormatError = isFormatError;
        return this;
    }

    public static ActionLogInfo createActionLogInfo(ActionLogContainer container,
                                                    ActionLog.ServiceInfo serviceInfo, ActionLog.Action action,
                                                    List<ActionLog.Content> contents) throws JSONException {
        ActionLogInfo root = new ActionLogInfo();
        ActionLogJSONObject actionLogJSONObject = container.build();
        JSONArray errors = new JSONArray();
        // The container has no null check, unlike the other parts; it is already dereferenced by
        // build on the line above.
        root.mergeFormatErrorDetails(container, errors);
        if (serviceInfo != null) {
            root.mergeFormatErrorDetails(serviceInfo, errors);
        }
        if (action != null) {
            root.mergeFormatErrorDetails(action, errors);
        }
        if (contents != null) {
            // Each element must be non-null, because mergeFormatErrorDetails calls methods on it
            // directly.
            for (ActionLog.Content content : contents) {
                root.mergeFormatErrorDetails(content, errors);
            }
        }

        root.setActionLog(actionLogJSONObject.toString());

        // Example: two content errors give an array of length 2, so the flag becomes true and the
        // info reads {"actionLog":{...},"errorInfo":[{...},{...}]}.
        if (errors.length() != 0) {
            root.setFormatError(true);
            JSONObject result = new JSONObject();
            // The built object is put as JSON, not as its string, so it nests as an object instead
            // of a quoted string.
            result.put(KEY_ACTIONLOG, actionLogJSONObject);
            result.put(KEY_ERROR_INFO, errors);
            root.setFormatErrorInfo(result.toString());
        }
        return root;
    }

    /**
     * Inner class: creater of error info.
     */
    static class FormatErrorDetail {
        private final JSONObject mErrorDetail = new JSONObject();

        public FormatErrorDetail setErrorPart(String part) {
            put("part", part);
            return this;
        }

        public FormatErrorDetail setTypeId(int typeId) {
            put("typeId", typeId);
            return this;
        }

        public FormatErrorDetail setKey(String key) {
            put("key", key);
            return this;
        }

        public FormatErrorDetail setErrorType(String errorType) {
            put("errorType", errorType);
            return this;
        }

        public FormatErrorDetail setErrorDetail(String errorDetail) {
            put("errorDetail", errorDetail);
            return this;
        }

        /**
         * JSONException is dropped so the setters can keep chaining; with org.json, a null value
         * removes the key, so a missing message leaves that field absent.
         */
        private void put(String key, Object value) {
            try {
                mErrorDetail.put(key, value);
            } catch (JSONException e) {
            }
        }

        public JSONObject toJsonObject() {
            return mErrorDetail;
        }
    }

    /**
     * One entry is made per ErrorDetail across all ValidateErrorInfo values, carrying part, key,
     * the error type's enum name and the message. Actions and Contents also get typeId, so a
     * Content with typeId 5 and one detail yields
     * {"part":...,"key":...,"errorType":...,"errorDetail":...,"typeId":5}.
     */
    private <T extends ActionLogObject> void mergeFormatErrorDetails(T object, JSONArray errors) {
        Map<String, ValidateErrorInfo> errorInfoMap = object.getValidateErrorInfo();
        if (!errorInfoMap.isEmpty()) {
            // The part value is read only when errors exist, so objects without errors never have
            // getPart called.
            String part = object.getPart().getValue();
            FormatErrorDetail detail;

            for (ValidateErrorInfo errorInfo : errorInfoMap.values()) {
                List<ValidateErrorInfo.ErrorDetail> details = errorInfo.getDetails();

                for (ValidateErrorInfo.ErrorDetail d : details) {
                    detail = new FormatErrorDetail().setErrorPart(part).setKey(d.getErrorKey())
                            .setErrorType(d.getErrorType().name()).setErrorDetail(d.getErrorMessage());
                    if (object instanceof ActionLog.Action) {
                        detail.setTypeId(((ActionLog.Action) object).getActionTypeId());
                    } else if (object instanceof ActionLog.Content) {
                        detail.setTypeId(((ActionLog.Content) object).getTypeId());
                        detail.setKey(d.getErrorKey());
                    }
                    // Entries are appended to the caller's array in call order: container first,
                    // then service info, action and contents.
                    errors.put(detail.toJsonObject());
                }
            }
        }
    }
}
