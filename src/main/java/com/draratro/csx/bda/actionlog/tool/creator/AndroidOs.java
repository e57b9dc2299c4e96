/*
 * Supplies the operating system name, always "Android", and the release string from
 * Build.VERSION.RELEASE for the log container.
 */
package com.draratro.csx.bda.actionlog.tool.creator;

import android.os.Build;

/**
 * Values of the operating system for logs and requests.
 */
public class AndroidOs {

    private static final String OS_NAME = "Android";

    private AndroidOs() {}

    public static String name() {
        return OS_NAME;
    }

    public static String version() {
        return Build.VERSION.RELEASE;
    }
}
