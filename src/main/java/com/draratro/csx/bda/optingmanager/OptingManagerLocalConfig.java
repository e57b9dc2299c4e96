package com.draratro.csx.bda.optingmanager;

/**
 * This class provides local configurations
 */
class OptingManagerLocalConfig {

    public static String getVersion() {
        // Sent as the module version in the User-Agent header.
        return "1.3.7";
    }
}
