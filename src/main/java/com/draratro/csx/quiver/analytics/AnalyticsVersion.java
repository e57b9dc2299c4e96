package com.draratro.csx.quiver.analytics;

/**
 * A collection of version related meta-data related to this library.
 */
public class AnalyticsVersion {

    /**
     * Private constructor to ensure no instances of this class.
     */
    private AnalyticsVersion() {}

    /**
     * Returns the entire version string, as assigned by gradle.
     *
     * @return full version string
     */
    public static String asString() {
        // Built by the generated BuildConfig as major.minor.patch-extension; the current constants
        // give "5.1.1-sdp".
        return BuildConfig.VERSION_NAME;
    }

    /**
     * Returns the extension portion of this library's version, as assigned by
     * gradle.
     *
     * @return the extension part of version string
     */
    public static String getExtension() {
        // The suffix after the hyphen in asString(); "sdp" for the current build.
        return BuildConfig.PROJECT_VERSION_EXT;
    }

    /**
     * Returns the major portion of this library's version, as assigned by
     * gradle.
     *
     * @return the major part of version string
     */
    public static String getMajor() {
        // Returned as a String, so version parts must be parsed before comparing them as numbers.
        return BuildConfig.PROJECT_VERSION_MAJOR;
    }

    /**
     * Returns the minor portion of this library's version, as assigned by
     * gradle.
     *
     * @return the minor part of version string
     */
    public static String getMinor() {
        return BuildConfig.PROJECT_VERSION_MINOR;
    }

    /**
     * Returns the patch portion of this library's version, as assigned by
     * gradle.
     *
     * @return the patch part of version string
     */
    public static String getPatch() {
        return BuildConfig.PROJECT_VERSION_PATCH;
    }
}
