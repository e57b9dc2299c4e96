/*
 * Routes this package's log calls to the logger that ActionLogUtilLogger returns.
 */
package com.draratro.csx.bda.optingmanager;

import com.draratro.csx.bda.actionlog.internal.logger.ActionLogUtilLogger;
import com.draratro.csx.bda.actionlog.tool.consolelogger.AndroidLog;

/**
 * Logger for OptingManager
 */
class OptingManagerLogger {
    public static AndroidLog getLogger() {
        return ActionLogUtilLogger.getLogger();
    }
}
