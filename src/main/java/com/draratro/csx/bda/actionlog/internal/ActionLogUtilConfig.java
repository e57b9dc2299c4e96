/*
 * Holds the action-log configuration as mutable objects with chainable setters: an active flag,
 * endpoint maps, a dispatch setting for format error reports, a list of log groups each with its
 * own dispatch setting, an operation map and a map from action type to log group. Getters return
 * the stored map and list references and setters store the given references, so callers share
 * these collections with the config. No method checks its input.
 */
package com.draratro.csx.bda.actionlog.internal;

import com.draratro.csx.bda.actionlog.internal.operation.ActionLogOperationMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionLogUtilConfig {

    /**
     * Id of the single group that a new LogGroupInfo starts with.
     */
    public static final String DEFAULT_LOG_GROUP_ID = "0";
    /**
     * 10 * 1024 * 1024 = 10,485,760, the default local queue size limit.
     */
    public static final int DEFAULT_LOCAL_QUEUE_SIZE_MAX = 10 * 1024 * 1024;
    /**
     * New DispatchSetting fields take these defaults: trigger count Integer.MAX_VALUE, delay max 0
     * seconds, 100 payloads, payload length 1 * 1024 * 1024 = 1,048,576 and timeout 60 seconds.
     */
    public static final int DEFAULT_TRIGGER_COUNT = Integer.MAX_VALUE;
    public static final int DEFAULT_DELAY_MAX = 0;
    public static final int DEFAULT_PAYLOAD_COUNT = 100;
    public static final int DEFAULT_PAYLOAD_LENGTH = 1 * 1024 * 1024;
    public static final int DEFAULT_TIME_OUT = 60;

    private boolean mActive = true;
    private Map<String, String> mEndpoints = new HashMap<String, String>();
    private Map<String, String> mCountryToEndpoint = new HashMap<String, String>();
    /**
     * Unlike the other fields this starts as null until setFormatErrorReportSetting is called, so
     * getFormatErrorReportSetting can return null.
     */
    private DispatchSetting mFormatErrorReportSetting;
    private LogGroupInfo mLogGroupInfo = new LogGroupInfo();
    private ActionLogOperationMap mActionLogOperationMap = new ActionLogOperationMap();
    private Map<String, String> mActionTypeToLogGroup = new HashMap<String, String>();


    public boolean isActive() {
        return mActive;
    }

    public ActionLogUtilConfig setActive(boolean active) {
        mActive = active;
        return this;
    }

    public Map<String, String> getEndpoints() {
        return mEndpoints;
    }

    /**
     * Replaces the map reference rather than copying entries, so later changes to the passed map
     * show up through getEndpoints.
     */
    public ActionLogUtilConfig setEndpoints(Map<String, String> endpoints) {
        mEndpoints = endpoints;
        return this;
    }

    public Map<String, String> getCountryToEndpoint() {
        return mCountryToEndpoint;
    }

    public ActionLogUtilConfig setCountryToEndpoint(Map<String, String> countryToEndpoint) {
        mCountryToEndpoint = countryToEndpoint;
        return this;
    }

    public DispatchSetting getFormatErrorReportSetting() {
        return mFormatErrorReportSetting;
    }

    public ActionLogUtilConfig setFormatErrorReportSetting(DispatchSetting formatErrorReportSetting) {
        mFormatErrorReportSetting = formatErrorReportSetting;
        return this;
    }

    public LogGroupInfo getLogGroupInfo() {
        return mLogGroupInfo;
    }

    public ActionLogUtilConfig setLogGroupInfo(LogGroupInfo logGroupInfo) {
        mLogGroupInfo = logGroupInfo;
        return this;
    }

    public ActionLogOperationMap getActionLogOperationMap() {
        return mActionLogOperationMap;
    }

    public ActionLogUtilConfig setActionLogOperationMap(ActionLogOperationMap actionLogOperationMap) {
        mActionLogOperationMap = actionLogOperationMap;
        return this;
    }

    public Map<String, String> getActionTypeToLogGroup() {
        return mActionTypeToLogGroup;
    }

    public ActionLogUtilConfig setActionTypeToLogGroup(Map<String, String> actionTypeToLogGroup) {
        mActionTypeToLogGroup = actionTypeToLogGroup;
        return this;
    }


    /**
     * Dispatch limits for one log group or for format error reports; the int defaults widen into
     * the long fields for queue size and payload length. mPath has no default and stays null until
     * set.
     */
    public static class DispatchSetting {

        private long mLocalQueueSizeMax = DEFAULT_LOCAL_QUEUE_SIZE_MAX;
        private int mTriggerCount = DEFAULT_TRIGGER_COUNT;
        private int mDelayMaxSec = DEFAULT_DELAY_MAX;
        private int mPayloadCountMax = DEFAULT_PAYLOAD_COUNT;
        private long mPayloadLengthMax = DEFAULT_PAYLOAD_LENGTH;
        private String mPath;
        private int mTimeoutSec = DEFAULT_TIME_OUT;

        public long getLocalQueueSizeMax() {
            return mLocalQueueSizeMax;
        }

        public DispatchSetting setLocalQueueSizeMax(long localQueueSizeMax) {
            mLocalQueueSizeMax = localQueueSizeMax;
            return this;
        }

        public int getTriggerCount() {
            return mTriggerCount;
        }

        public DispatchSetting setTriggerCount(int triggerCount) {
            mTriggerCount = triggerCount;
            return this;
        }

        public int getDelayMaxSec() {
            return mDelayMaxSec;
        }

        public DispatchSetting setDelayMaxSec(int delayMaxSec) {
            mDelayMaxSec = delayMaxSec;
            return this;
        }

        public int getPayloadCountMax() {
            return mPayloadCountMax;
        }

        public DispatchSetting setPayloadCountMax(int payloadCountMax) {
            mPayloadCountMax = payloadCountMax;
            return this;
        }

        public long getPayloadLengthMax() {
            return mPayloadLengthMax;
        }

        public DispatchSetting setPayloadLengthMax(long payloadLengthMax) {
            mPayloadLengthMax = payloadLengthMax;
            return this;
        }

        public int getTimeoutSec() {
            return mTimeoutSec;
        }

        public DispatchSetting setTimeoutSec(int timeoutSec) {
            mTimeoutSec = timeoutSec;
            return this;
        }

        public String getPath() {
            return mPath;
        }

        public DispatchSetting setPath(String path) {
            mPath = path;
            return this;
        }
    }


    /**
     * Starts with one LogGroup whose id is DEFAULT_LOG_GROUP_ID and whose dispatch setting holds
     * the defaults; setLogGroupList replaces that list wholesale, so the default group stays only
     * if the new list includes it.
     */
    public static class LogGroupInfo {

        private List<LogGroup> mLogGroupList;

        public LogGroupInfo() {
            mLogGroupList = new ArrayList<LogGroup>();
            mLogGroupList.add(new LogGroup().setLogGroupId(DEFAULT_LOG_GROUP_ID));
        }

        public List<LogGroup> getLogGroupList() {
            return mLogGroupList;
        }

        public LogGroupInfo setLogGroupList(List<LogGroup> logGroupList) {
            mLogGroupList = logGroupList;
            return this;
        }
    }


    /**
     * A fresh LogGroup has a null id and its own default DispatchSetting, so groups share a
     * setting object only when the same one is passed to setDispatchSetting.
     */
    public static class LogGroup {

        private String mLogGroupId;

        private DispatchSetting mDispatchSetting = new DispatchSetting();

        public String getLogGroupId() {
            return mLogGroupId;
        }

        public LogGroup setLogGroupId(String logGroupId) {
            mLogGroupId = logGroupId;
            return this;
        }

        public DispatchSetting getDispatchSetting() {
            return mDispatchSetting;
        }

        public LogGroup setDispatchSetting(DispatchSetting dispatchSetting) {
            mDispatchSetting = dispatchSetting;
            return this;
        }
    }
}
