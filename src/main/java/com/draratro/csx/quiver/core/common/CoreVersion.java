/*
 * Holds the core library's version name and returns it unchanged; the class cannot be
 * instantiated.
 */
package com.draratro.csx.quiver.core.common;

/**
 * Version of the Quiver core library, as shown in the user agent ("Core/x.y.z").
 */
public class CoreVersion {

    private static final String VERSION_NAME = "1.0.0";

    private CoreVersion() {}

    /**
     * Returns the entire version string.
     *
     * @return full version string
     */
    public static String asString() {
        return VERSION_NAME;
    }
}
