/*
 * Defines the level-named logging calls, verbose through error, each in a tag-and-message form and
 * in a form that also takes a Throwable.
 */
package com.draratro.csx.bda.actionlog.tool.consolelogger;

/**
 * A console logger with the Android log methods.
 */
public interface ILog {
    void v(String tag, String msg);

    void v(String tag, String msg, Throwable tr);

    void d(String tag, String msg);

    void d(String tag, String msg, Throwable tr);

    void i(String tag, String msg);

    void i(String tag, String msg, Throwable tr);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable tr);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable tr);
}
