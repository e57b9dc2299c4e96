/*
 * Defines the stock actions any app can log, plus the dictionary that holds exception details.
 * Each class declares its keys in a private enum whose names are the JSON keys. Its restriction
 * array is static, built once and shared by every instance. Its typed setters store through
 * setObject, which checks values against those restrictions. Launch declares no fields, Terminate
 * a duration, ScreenView a screen name, and ExceptionInfo the details of an exception.
 */
package com.draratro.csx.bda.actionlog.format;

/**
 * The standard actions, with their type ids.
 */
public class CSXActionLog {

    private CSXActionLog() {}

    /**
     * The app was launched.
     */
    @SuppressWarnings("serial")
    public static class Launch extends ActionLog.Action<Launch> {
        /**
         * Returned as the action type id and written to the container's actionTypeId.
         */
        private static final int TYPE_ID = 43;

        public Launch() {
            // An empty restriction array: Launch declares no fields, so its field map is meant to
            // stay empty.
            super(new Restriction[0]);
        }

        @Override
        public int getActionTypeId() {
            return TYPE_ID;
        }

        @Override
        public String getActionTypeName() {
            return "Launch";
        }
    }

    /**
     * The app was closed; std_duration is the time in milliseconds since launch.
     */
    @SuppressWarnings("serial")
    public static class Terminate extends ActionLog.Action<Terminate> {
        private static final int TYPE_ID = 1011;

        private enum Keys implements CSXActionLogField.Key {
            STD_DURATION("std_duration");

            private final String mKeyName;

            Keys(String keyName) {
                mKeyName = keyName;
            }

            @Override
            public String keyName() {
                return mKeyName;
            }
        }

        /**
         * Optional, ranging from 0 to Long.MAX_VALUE. A negative duration such as -5 is out of
         * range, while leaving it unset is allowed.
         */
        private static final Restriction[] RESTRICTIONS = {
                new RestrictionLong(Keys.STD_DURATION, false, 0, Long.MAX_VALUE)};

        public Terminate() {
            super(RESTRICTIONS);
        }

        /**
         * Boxed Long, matching Type.LONG, whose class is Long; an Integer would not be an instance
         * of it.
         */
        public Terminate setStd_duration(Long duration) {
            return setObject(Keys.STD_DURATION, duration);
        }

        @Override
        public int getActionTypeId() {
            return TYPE_ID;
        }

        @Override
        public String getActionTypeName() {
            return "Terminate";
        }
    }

    /**
     * A screen was shown.
     */
    @SuppressWarnings("serial")
    public static class ScreenView extends ActionLog.Action<ScreenView> {
        private static final int TYPE_ID = 1005;

        private enum Keys implements CSXActionLogField.Key {
            CONTAINER_SCREEN_NAME("containerScreenName");

            private final String mKeyName;

            Keys(String keyName) {
                mKeyName = keyName;
            }

            @Override
            public String keyName() {
                return mKeyName;
            }
        }

        /**
         * Mandatory, 1 to 256 characters, with no regex. An empty name is too short, and a
         * 300-character name is too long.
         */
        private static final Restriction[] RESTRICTIONS = {
                new RestrictionString(Keys.CONTAINER_SCREEN_NAME, true, null, 1, 256)};

        public ScreenView() {
            super(RESTRICTIONS);
        }

        public ScreenView setContainerScreenName(String screenName) {
            return setObject(Keys.CONTAINER_SCREEN_NAME, screenName);
        }

        @Override
        public int getActionTypeId() {
            return TYPE_ID;
        }

        @Override
        public String getActionTypeName() {
            // Differs from the class name; this string, not the class name, is what
            // getActionTypeName reports.
            return "View(Screen)";
        }
    }

    /**
     * An exception that occurred in the app, as ExceptionParser reads it.
     */
    @SuppressWarnings("serial")
    public static class ExceptionInfo extends ActionLog.Dictionary<ExceptionInfo> {

        /**
         * Each keyName is the JSON key under which the matching exception detail is stored.
         */
        private enum Keys implements CSXActionLogField.Key {
            FATAL("fatal"),
            EXCEPTION("exception"),
            FILE_NAME("fileName"),
            LINE_NUMBER("lineNumber"),
            THREAD("thread"),
            STACK_TRACE("stackTrace"),
            DESCRIPTION("description");

            private final String mKeyName;

            Keys(String keyName) {
                mKeyName = keyName;
            }

            @Override
            public String keyName() {
                return mKeyName;
            }
        }

        /**
         * Only fatal and exception are mandatory. lineNumber spans the whole int range, so any int
         * passes. The stack trace may be up to 65536 characters, far more than the other strings
         * allow.
         */
        private static final Restriction[] RESTRICTIONS = {
                new RestrictionBoolean(Keys.FATAL, true),
                new RestrictionString(Keys.EXCEPTION, true, null, 1, 256),
                new RestrictionString(Keys.FILE_NAME, false, null, 0, 256),
                new RestrictionInteger(Keys.LINE_NUMBER, false, Integer.MIN_VALUE, Integer.MAX_VALUE),
                new RestrictionString(Keys.THREAD, false, null, 0, 256),
                new RestrictionString(Keys.STACK_TRACE, false, null, 0, 65536),
                new RestrictionString(Keys.DESCRIPTION, false, null, 0, 1024)};

        public ExceptionInfo() {
            super(RESTRICTIONS);
        }

        public ExceptionInfo setFatal(Boolean fatal) {
            return setObject(Keys.FATAL, fatal);
        }

        public ExceptionInfo setException(String exception) {
            return setObject(Keys.EXCEPTION, exception);
        }

        public ExceptionInfo setFileName(String fileName) {
            return setObject(Keys.FILE_NAME, fileName);
        }

        /**
         * Boxed Integer, to match Type.INTEGER of the lineNumber restriction.
         */
        public ExceptionInfo setLineNumber(Integer lineNumber) {
            return setObject(Keys.LINE_NUMBER, lineNumber);
        }

        public ExceptionInfo setThread(String thread) {
            return setObject(Keys.THREAD, thread);
        }

        public ExceptionInfo setStackTrace(String stackTrace) {
            return setObject(Keys.STACK_TRACE, stackTrace);
        }

        public ExceptionInfo setDescription(String description) {
            return setObject(Keys.DESCRIPTION, description);
        }
    }
}
