/*
 * Turns a downloaded remote-config string into an OptingManagerRemoteConfig. Content that is
 * malformed or out of range is logged and becomes null instead of an exception. No default config
 * is supplied when a download is unusable.
 */
package com.draratro.csx.bda.optingmanager;

import com.draratro.csx.bda.actionlog.internal.util.CheckUtils;
import com.draratro.csx.bda.remoteconfig.ParsedConfig;
import com.draratro.csx.bda.remoteconfig.RemoteConfigValidator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Validates and parses the downloaded remote config
 */
class OptingManagerRemoteConfigValidator implements RemoteConfigValidator {

    private static final String TAG = "OptingManagerRemoteConfigValidator";

    public OptingManagerRemoteConfigValidator() {
    }

    @Override
    public ParsedConfig validate(String content) {
        try {
            // All five keys are required, because the typed getters throw JSONException when a key
            // is missing or has the wrong type.
            JSONObject root = new JSONObject(content);
            OptingManagerRemoteConfig parsedConfig = new OptingManagerRemoteConfig();

            parsedConfig.setOptingManagerActive(root.getBoolean("opting_manager_active"));
            // base_service_id is limited to 1 to 32 characters because it becomes a segment of the
            // request path.
            parsedConfig.setBaseServiceId(CheckUtils.checkRegex(
                    root.getString("base_service_id"), "^[.A-Za-z0-9-_]{1,32}$", false,
                    "parsedConfig.base_service_id"));
            // "^.+$" only demands a non-empty endpoint.
            parsedConfig.setEndpoint(CheckUtils.checkRegex(
                    root.getString("endpoint"), "^.+$", false,
                    "parsedConfig.endpoint"));
            // The timeout must be at least 1, while retry_count may be 0. For example, timeout 0
            // makes the whole config null.
            parsedConfig.setTimeout(CheckUtils.checkRange(
                    root.getInt("timeout"), 1, Integer.MAX_VALUE,
                    "parsedConfig.timeout"));
            parsedConfig.setRetryCount(CheckUtils.checkRange(
                    root.getInt("retry_count"), 0, Integer.MAX_VALUE,
                    "parsedConfig.retry_count"));
            return parsedConfig;
        } catch (JSONException e) {
            OptingManagerLogger.getLogger().e(TAG, e.getLocalizedMessage());
            return null;
        } catch (IllegalArgumentException e) {
            OptingManagerLogger.getLogger().e(TAG, e.getLocalizedMessage());
            return null;
        }
    }

    @Override
    public ParsedConfig getDefaultConfig() {
        return null;
    }
}
