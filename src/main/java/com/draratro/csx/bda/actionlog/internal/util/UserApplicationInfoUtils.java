package com.draratro.csx.bda.actionlog.internal.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Utility for getting application information.
 */
public class UserApplicationInfoUtils {

    /**
     * Returned when the lookup throws or yields an empty label.
     */
    private static final String DEFAULT_APP_NAME = "<unknown>";

    private static final String DEFAULT_VERSION_NAME = "<unknown>";

    /**
     * Gets the user application name to which this library is attached.
     *
     * @param context Context required to get user application information.
     * @return User application name.
     */
    public static String getAppName(final Context context) {
        String appName = DEFAULT_APP_NAME;

        try {
            final String loadedAppName = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .loadLabel(context.getPackageManager()).toString();
            // An empty label keeps the placeholder rather than returning "".
            if (!StringUtils.isEmpty(loadedAppName)) {
                appName = loadedAppName;
            }
        } catch (final PackageManager.NameNotFoundException ex) {
            // app name is default value.
        }

        return appName;
    }

    /**
     * Gets version name for the user application.
     *
     * @return Version name for the user application.
     */
    public static String getVersionName(final Context context) {
        String versionName = DEFAULT_VERSION_NAME;

        try {
            final String loadedVersionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
            // An empty versionName keeps the placeholder.
            if (!StringUtils.isEmpty(loadedVersionName)) {
                versionName = loadedVersionName;
            }
        } catch (final PackageManager.NameNotFoundException ex) {
            // version name is default value.
        }

        return versionName;
    }

    /**
     * Gets the first install time for the user application.
     *
     * @return First install time for the user application.
     */
    public static Long getFirstInstallTime(final Context context) {
        // 0 means unavailable. The value is boxed but never null, so callers should test for 0.
        Long firstInstallTime = 0L;

        try {
            firstInstallTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (final PackageManager.NameNotFoundException ex) {
            // first install time is 0.
        }

        return firstInstallTime;
    }

    /**
     * Gets the last update time for the user application.
     *
     * @return Last update time for the user application.
     */
    public static Long getLastUpdateTime(final Context context) {
        Long lastUpdateTime = 0L;

        try {
            // Milliseconds since the epoch, as PackageInfo reports it. 0 if the package lookup
            // fails.
            lastUpdateTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (final PackageManager.NameNotFoundException ex) {
            // last update time is 0.
        }

        return lastUpdateTime;
    }
}
