/*
 * Lets the app set the SDK's logging level through its own LogLevel enum, which is mapped onto the
 * console logger's levels and applied to the shared action-log logger. Downloader.prepare reads
 * that logger's level, so the engine's loggers follow only after prepare is called again.
 */
package com.draratro.csx.bda.sdpcore;

import com.draratro.csx.bda.actionlog.internal.logger.ActionLogUtilLogger;
import com.draratro.csx.bda.actionlog.internal.util.CheckUtils;

public class SdkOptions {

    /**
     * set logging level
     *
     * @param logLevel level to apply to the logger
     */
    public static void setLoggingLevel(final LogLevel logLevel) {
        // A null level is rejected here, before the switch could throw on it.
        CheckUtils.checkNotNullArgument(logLevel, "logLevel");
        ActionLogUtilLogger.getLogger().setLoggingLevel(convertLogLevel(logLevel));
    }

    /**
     * Maps by name; SILENT, like any constant not listed, reaches the default branch.
     */
    private static com.draratro.csx.bda.actionlog.tool.consolelogger.LogLevel convertLogLevel(LogLevel logLevel){
        switch(logLevel){
            case VERBOSE:
                return com.draratro.csx.bda.actionlog.tool.consolelogger.LogLevel.VERBOSE;
            case DEBUG:
                return com.draratro.csx.bda.actionlog.tool.consolelogger.LogLevel.DEBUG;
            case INFO:
                return com.draratro.csx.bda.actionlog.tool.consolelogger.LogLevel.INFO;
            case WARN:
                return com.draratro.csx.bda.actionlog.tool.consolelogger.LogLevel.WARN;
            case ERROR:
                return com.draratro.csx.bda.actionlog.tool.consolelogger.LogLevel.ERROR;
            default:
                return com.draratro.csx.bda.actionlog.tool.consolelogger.LogLevel.SILENT;
        }
    }

    public enum LogLevel {
        VERBOSE,
        DEBUG,
        INFO,
        WARN,
        ERROR,
        SILENT
    }

}
