/*
 * Output sink with one method per log level, each taking a tag and a message.
 */
package com.draratro.csx.quiver.core.common.logging;

public interface LogWriter {
    void d(String tag, String msg);
    void e(String tag, String msg);
    void i(String tag, String msg);
    void v(String tag, String msg);
    void w(String tag, String msg);
}
