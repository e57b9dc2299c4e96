/*
 * Provides one process-wide AndroidLog instance through getLogger; the private constructor makes
 * it the only instance this class creates.
 */
package com.draratro.csx.bda.actionlog.internal.logger;

import com.draratro.csx.bda.actionlog.tool.consolelogger.AndroidLog;

/**
 * The logger shared by the action log, opting manager and remote config classes.
 */
public class ActionLogUtilLogger extends AndroidLog {

    private static final ActionLogUtilLogger INSTANCE = new ActionLogUtilLogger();

    private ActionLogUtilLogger() {
    }

    public static ActionLogUtilLogger getLogger() {
        return INSTANCE;
    }
}
