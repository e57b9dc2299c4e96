package com.draratro.csx.quiver.analytics;

import com.draratro.csx.quiver.core.common.logging.BaseLogger;

/**
 * Responsible for handling all loggers local to the Analytics module.
 */
public class AnalyticsLogger extends BaseLogger {

    /**
     * AnalyticsLogger is a singleton class.
     */
    private static final AnalyticsLogger INSTANCE = new AnalyticsLogger();

    /**
     * Private constructor to ensure singleton.
     */
    private AnalyticsLogger() { }

    /**
     * Returns the singleton instance of AnalyticsLogger.
     * @return  AnalyticsLogger's instance.
     */
    public static AnalyticsLogger getInstance() {
        // Created once when the class loads, so every caller in the module shares this one logger.
        return INSTANCE;
    }

}
