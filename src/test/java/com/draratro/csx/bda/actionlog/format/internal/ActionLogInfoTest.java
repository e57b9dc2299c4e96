/*
 * Builds ActionLogInfo from a version 1.5 container holding an Upload action with three restricted
 * fields, and checks both outcomes. build fills the container's fixed fields from the action and
 * from constants, then hands both to createActionLogInfo. A valid action yields the container
 * JSON. An invalid one sets isFormatError and yields a wrapper holding the unchanged log and one
 * error per bad field.
 */
package com.draratro.csx.bda.actionlog.format.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draratro.csx.bda.actionlog.format.ActionLog;
import com.draratro.csx.bda.actionlog.format.CSXActionLogField;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An action with field restrictions, as the app defines them, put in a log container: its JSON,
 * and the error info a log with invalid fields is sent with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActionLogInfoTest {

    private enum Keys implements CSXActionLogField.Key {
        /**
         * keyName gives the JSON field name, and the tests also pass it as the string key to
         * setObject.
         */
        STATUS("status"), FILE_SIZE("fileSize"), RESIZE("resize");

        private final String mName;

        Keys(String name) {
            mName = name;
        }

        @Override
        public String keyName() {
            return mName;
        }
    }

    @SuppressWarnings("serial")
    private static class Upload extends ActionLog.Action<Upload> {
        Upload() {
            // The errors expected below come in this order, status, fileSize and resize, followed
            // by the undefined key.
            super(new CSXActionLogField.Restriction[]{
                    new CSXActionLogField.RestrictionString(Keys.STATUS, true, null, 1, 5),
                    new CSXActionLogField.RestrictionLong(Keys.FILE_SIZE, true, 0, Long.MAX_VALUE),
                    new CSXActionLogField.RestrictionBoolean(Keys.RESIZE, false)});
        }

        @Override
        public int getActionTypeId() {
            // This id appears both as actionTypeId in the log and as typeId in every error entry.
            return 45002;
        }

        @Override
        public String getActionTypeName() {
            return "Upload";
        }
    }

    private static ActionLogInfo build(Upload action) throws Exception {
        ActionLogContainerV15 container = ActionLogContainerV15.createDefaultContainer();
        // A fixed local time lets the test compare the JSON value literally.
        container.setLocalTime("2026-01-02 03:04:05.006");
        container.setActionTypeName(action.getActionTypeName());
        container.setActionTypeId(action.getActionTypeId());
        container.setAppId("app");
        container.setAction(action);
        return ActionLogInfo.createActionLogInfo(container, null, action, null);
    }

    @Test
    public void validActionBecomesContainerJson() throws Exception {
        Upload action = new Upload();
        action.setObject(Keys.STATUS.keyName(), "ok");
        action.setObject(Keys.FILE_SIZE.keyName(), 10L);
        action.setObject(Keys.RESIZE.keyName(), true);

        ActionLogInfo info = build(action);

        assertFalse(info.isFormatError());
        JSONObject log = new JSONObject(info.getActionLog());
        assertEquals("1.5", log.getString("logVersion"));
        assertEquals(45002, log.getInt("actionTypeId"));
        assertEquals("Upload", log.getString("actionTypeName"));
        assertEquals("2026-01-02 03:04:05.006", log.getString("localTime"));
        assertEquals("app", log.getString("appId"));
        JSONObject fields = log.getJSONObject("action");
        assertEquals("ok", fields.getString("status"));
        assertEquals(10L, fields.getLong("fileSize"));
        assertTrue(fields.getBoolean("resize"));
    }

    @Test
    public void invalidFieldsAreReportedWithTheLog() throws Exception {
        Upload action = new Upload();
        // Each value breaks one rule. "too long" has 8 characters against a limit of 5, giving
        // LONG. -1 is below the minimum 0, giving SMALL. A String in a Boolean field gives
        // NO_MATCH_INSTANCE_TYPE, and a key with no restriction gives NOT_DEFINED_KEY.
        action.setObject(Keys.STATUS.keyName(), "too long");
        action.setObject(Keys.FILE_SIZE.keyName(), -1L);
        action.setObject(Keys.RESIZE.keyName(), "yes");
        action.setObject("undefined", "x");

        ActionLogInfo info = build(action);

        assertTrue(info.isFormatError());
        JSONObject wrapper = new JSONObject(info.getFormatErrorInfo());
        // The invalid value is still present, unchanged, inside actionLog.
        assertEquals("too long", wrapper.getJSONObject("actionLog").getJSONObject("action").getString("status"));
        JSONArray errors = wrapper.getJSONArray("errorInfo");
        StringBuilder found = new StringBuilder();
        for (int i = 0; i < errors.length(); i++) {
            JSONObject error = errors.getJSONObject(i);
            assertEquals("action", error.getString("part"));
            assertEquals(45002, error.getInt("typeId"));
            found.append(error.getString("key")).append('=').append(error.getString("errorType")).append(' ');
        }
        // Every entry, the last included, is followed by a space, so the expected text ends with
        // one.
        assertEquals("status=LONG fileSize=SMALL resize=NO_MATCH_INSTANCE_TYPE undefined=NOT_DEFINED_KEY ",
                found.toString());
    }
}
