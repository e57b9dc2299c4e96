package com.draratro.csx.quiver.dataloader;

/**
 * Provides the version of the DataLoader SDK.
 */
public class DataLoaderVersion {

    private DataLoaderVersion() {

    }

    /**
     * Gets a string representation of the full SDK version information.
     *
     * @return Version name as a String.
     */
    public static String asString() {

        // The full name joins major, minor and patch with dots and adds the extension after a
        // dash, for example "5.1.1-sdp".
        return BuildConfig.VERSION_NAME;
    }

    public static String getExtension() {

        return BuildConfig.PROJECT_VERSION_EXT;
    }

    public static String getMajor() {

        return BuildConfig.PROJECT_VERSION_MAJOR;
    }

    public static String getMinor() {

        return BuildConfig.PROJECT_VERSION_MINOR;
    }

    public static String getPatch() {

        return BuildConfig.PROJECT_VERSION_PATCH;
    }
}
