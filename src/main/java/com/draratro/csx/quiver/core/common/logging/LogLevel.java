/*
 * Lists the log levels; their declaration order is the severity order that thresholds compare
 * against.
 */
package com.draratro.csx.quiver.core.common.logging;

/**
 * Log levels in ascending order of severity; {@link BaseLogger} passes a level that sorts at or
 * above its threshold, so SILENT as threshold passes nothing.
 */
public enum LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    SILENT
}
