/*
 * Reports the fixed OS name, and the running device's OS release and model from android.os.Build.
 */
package com.draratro.csx.quiver.core.common.util;

import android.os.Build;

/**
 * Information about the device the SDK runs on, for the user agent.
 */
public class SystemInfo {

    private static final String OS_NAME = "Android";

    private SystemInfo() {}

    public static String getOsName() {
        return OS_NAME;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModelName() {
        return Build.MODEL;
    }
}
