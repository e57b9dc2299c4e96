package com.draratro.csx.bda.remoteconfig;

/**
 * Validates and parses raw configuration files.
 */
public interface RemoteConfigValidator {

    /**
     * Retrieve default configuration that can be used when configuration reading fails.
     */
    ParsedConfig getDefaultConfig();

    /**
     * Validate and parse raw configuration content.
     *
     * @param rawConfig Raw configuration content.
     * @return Parsed configuration.
     */
    ParsedConfig validate(String rawConfig);

}
