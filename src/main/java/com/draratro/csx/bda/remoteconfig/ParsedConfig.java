package com.draratro.csx.bda.remoteconfig;

/**
 * A remote config after a {@link RemoteConfigValidator} has validated and parsed it. Each user of
 * remote config has its own implementation.
 */
public interface ParsedConfig {
}
