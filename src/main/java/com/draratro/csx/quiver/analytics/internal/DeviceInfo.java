/*
 * Builds the User-Agent string sent with uploads from the framework name "Analytics", the library
 * version, and the app id, name and version taken from the given config; a new string is built on
 * every call.
 */
package com.draratro.csx.quiver.analytics.internal;

import com.draratro.csx.quiver.analytics.AnalyticsConfig;
import com.draratro.csx.quiver.analytics.AnalyticsVersion;
import com.draratro.csx.quiver.core.common.useragent.UserAgent;

/**
 * Describes this device and library to the log server, as the User-Agent of uploads.
 */
public class DeviceInfo {

    private static final String FRAMEWORK_NAME = "Analytics";

    public String getUserAgent(AnalyticsConfig config) {
        return new UserAgent.Builder(FRAMEWORK_NAME, AnalyticsVersion.asString())
                .setAppId(config.getAppId())
                .setAppName(config.getAppName())
                .setAppVersion(config.getAppVersion())
                .build()
                .toString();
    }
}
