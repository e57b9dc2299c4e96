/*
 * Reports the device model, read from Build.MODEL, for the log container.
 */
package com.draratro.csx.bda.actionlog.tool.creator;

import android.os.Build;

/**
 * Values of this device for logs and requests.
 */
public class AndroidDevice {

    private AndroidDevice() {}

    public static String model() {
        return Build.MODEL;
    }
}
