package com.draratro.csx.quiver.analytics;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.draratro.csx.quiver.analytics";
    public static final String BUILD_TYPE = "release";
    public static final String PROJECT_VERSION_MAJOR = "5";
    public static final String PROJECT_VERSION_MINOR = "1";
    public static final String PROJECT_VERSION_PATCH = "1";
    public static final String PROJECT_VERSION_EXT = "sdp";
    public static final String VERSION_NAME = PROJECT_VERSION_MAJOR + "." + PROJECT_VERSION_MINOR + "." + PROJECT_VERSION_PATCH + "-" + PROJECT_VERSION_EXT;
    public static final String FLAVOR = "dispatcherVersionV1";
    public static final AnalyticsDispatcherVersion DEFAULT_DISPATCHER_VERSION = AnalyticsDispatcherVersion.V1;
}
