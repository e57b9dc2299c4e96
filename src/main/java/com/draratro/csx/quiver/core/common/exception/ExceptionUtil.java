/*
 * Static helpers that pack an error code into one number and prefix messages with it.
 */
package com.draratro.csx.quiver.core.common.exception;

public class ExceptionUtil {
    private ExceptionUtil() { }

    /**
     * Example: group 10, module 2, code 5 gives 100205; a module or code of 100 or more spills
     * into the next field.
     */
    public static int formatCode(int group, int module, int code) {
        return group * 10000 + module * 100 + code;
    }

    public static String formatMessage(int errorCode, String message) {
        // An empty message is returned without the prefix; a null message throws
        // NullPointerException here.
        if (message.isEmpty()) {
            return message;
        }
        return "QVR-ERR-" + errorCode + ": " + message;
    }
}
