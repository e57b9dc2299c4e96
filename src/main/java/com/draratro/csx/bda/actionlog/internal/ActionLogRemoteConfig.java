/*
 * Turns the downloaded action log remote config into an ActionLogUtilConfig and wraps it as the
 * ParsedConfig that the remote config client hands back. The nested Validator parses the raw JSON,
 * stores the single endpoint under the default log group key, and overlays any dispatch values
 * onto that group's setting. Any JSON error rejects the whole config as null. The logger that
 * applies the config reads it back through getConfig.
 */
package com.draratro.csx.bda.actionlog.internal;

import com.draratro.csx.bda.actionlog.internal.logger.ActionLogUtilLogger;
import com.draratro.csx.bda.actionlog.internal.util.JsonUtils;
import com.draratro.csx.bda.remoteconfig.ParsedConfig;
import com.draratro.csx.bda.remoteconfig.RemoteConfigValidator;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The action log's remote config, parsed into an {@link ActionLogUtilConfig}. The config is a JSON
 * object: {@code {"active": true, "endpoint": "<upload url>", "dispatch": {"trigger_count": n,
 * "delay_max_sec": n, "payload_count_max": n, "payload_length_max": n, "local_queue_size_max": n,
 * "timeout_sec": n}}}; "endpoint" is required, the rest default to the values of
 * ActionLogUtilConfig.
 */
public class ActionLogRemoteConfig implements ParsedConfig {

    private static final String TAG = ActionLogRemoteConfig.class.getSimpleName();

    private final ActionLogUtilConfig mConfig;

    public ActionLogRemoteConfig(ActionLogUtilConfig config) {
        mConfig = config;
    }

    public ActionLogUtilConfig getConfig() {
        return mConfig;
    }

    /**
     * Validates and parses the downloaded config; an invalid one gives null.
     */
    public static class Validator implements RemoteConfigValidator {

        @Override
        public ParsedConfig validate(String rawConfig) {
            try {
                // Malformed text throws JSONException here, which ends in the catch and gives
                // null.
                JSONObject root = new JSONObject(rawConfig);
                // active falls back to true when the key is absent.
                ActionLogUtilConfig config = new ActionLogUtilConfig()
                        .setActive(JsonUtils.getBoolean("active", root, true));
                Map<String, String> endpoints = new HashMap<>();
                // getString throws when "endpoint" is missing, so a config without it is rejected
                // as a whole; the endpoint is always stored under the default group key, whatever
                // log group the logger uses.
                endpoints.put(ActionLogUtilConfig.DEFAULT_LOG_GROUP_ID, root.getString("endpoint"));
                config.setEndpoints(endpoints);
                // optJSONObject gives null both when "dispatch" is absent and when it is not an
                // object, and in both cases every dispatch value keeps its default.
                JSONObject dispatch = root.optJSONObject("dispatch");
                if (dispatch != null) {
                    // The setting of the first group of the fresh config is edited in place;
                    // applyRemoteConfig reads the same index back.
                    ActionLogUtilConfig.DispatchSetting setting = config.getLogGroupInfo().getLogGroupList().get(0)
                            .getDispatchSetting();
                    // Each current value is passed as the fallback, so a key that is left out
                    // keeps its default; the two size limits are read as long.
                    setting.setTriggerCount(JsonUtils.getInteger("trigger_count", dispatch, setting.getTriggerCount()))
                            .setDelayMaxSec(JsonUtils.getInteger("delay_max_sec", dispatch, setting.getDelayMaxSec()))
                            .setPayloadCountMax(JsonUtils.getInteger("payload_count_max", dispatch, setting.getPayloadCountMax()))
                            .setPayloadLengthMax(JsonUtils.getLong("payload_length_max", dispatch, setting.getPayloadLengthMax()))
                            .setLocalQueueSizeMax(JsonUtils.getLong("local_queue_size_max", dispatch, setting.getLocalQueueSizeMax()))
                            .setTimeoutSec(JsonUtils.getInteger("timeout_sec", dispatch, setting.getTimeoutSec()));
                }
                return new ActionLogRemoteConfig(config);
            } catch (JSONException e) {
                ActionLogUtilLogger.getLogger().e(TAG, "Invalid action log config: " + e.getLocalizedMessage());
                return null;
            }
        }

        @Override
        public ParsedConfig getDefaultConfig() {
            // Without a config there is no endpoint, so logs stay queued.
            return null;
        }
    }
}
