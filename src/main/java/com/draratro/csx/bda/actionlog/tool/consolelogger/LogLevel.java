/*
 * Severity comes from declaration order, so inserting a new level shifts the ordinals of every
 * level declared after it.
 */
package com.draratro.csx.bda.actionlog.tool.consolelogger;

/**
 * Log levels in ascending order of severity; a message is written when its level compares at or
 * above the logger's level, so SILENT writes nothing.
 */
public enum LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    SILENT
}
