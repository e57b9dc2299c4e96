/*
 * Builds, validates and sends action logs for one app, and connects the dispatcher to a config
 * downloaded in the background. init stores the service identity and gives the dispatcher a single
 * dispatch group, keyed by the log group id but with no endpoint yet, then starts the download.
 * When a valid config arrives on the shared executor, applyRemoteConfig fills in the group's
 * endpoint and limits and flushes the queue, or forces uploads off if the config is inactive. The
 * service id and version stay null until init runs, so logs sent before then carry null values.
 */
package com.draratro.csx.bda.actionlog.internal;

import com.draratro.csx.bda.actionlog.CSXActionLoggerConfig;
import com.draratro.csx.bda.actionlog.format.ActionLog;
import com.draratro.csx.bda.actionlog.format.internal.ActionLogContainerV15;
import com.draratro.csx.bda.actionlog.format.internal.ActionLogInfo;
import com.draratro.csx.bda.actionlog.internal.dispatcher.ActionLogDispatcher;
import com.draratro.csx.bda.actionlog.internal.dispatcher.ActionLogDispatcherConfig;
import com.draratro.csx.bda.actionlog.internal.logger.ActionLogUtilLogger;
import com.draratro.csx.bda.actionlog.internal.util.StringUtils;
import com.draratro.csx.bda.actionlog.internal.util.UserApplicationInfoUtils;
import com.draratro.csx.bda.actionlog.tool.creator.AndroidDevice;
import com.draratro.csx.bda.actionlog.tool.creator.AndroidOs;
import com.draratro.csx.bda.actionlog.tool.creator.Timezone;
import com.draratro.csx.bda.remoteconfig.RemoteConfigClient;
import com.draratro.csx.bda.remoteconfig.RemoteConfigDownloadResult;
import com.draratro.csx.bda.remoteconfig.RemoteConfigDownloader;
import com.draratro.csx.bda.remoteconfig.RemoteConfigSettings;
import com.draratro.csx.quiver.core.executorservice.SharedExecutorService;

import org.json.JSONException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;

/**
 * The action logger of one app. Logs are queued under the app's log group from the start; they
 * are uploaded once the remote config has given the endpoint and dispatch settings.
 */
public class DefaultActionLogger extends ActionLoggerBase {

    private static final String TAG = DefaultActionLogger.class.getSimpleName();
    private static final String REMOTE_CONFIG_MODULE = "ActionLog";
    private static final String REMOTE_CONFIG_RESOURCE = "actionlog_config";
    private static final String LOCAL_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    /**
     * Log group ids may hold only letters, digits, '-', '_' and '.'; "com.example.app" matches,
     * while an id containing a space falls back to the default group.
     */
    private static final String LOG_GROUP_REGEX = "^[-0-9a-zA-Z_.]+$";

    private final ActionLogDispatcher mDispatcher;
    /**
     * Fixed at construction and used both as the group of the dispatch settings and as the group
     * every log is sent to, so the two always agree.
     */
    private final String mLogGroupId;
    private String mServiceId;
    private String mVersionOfService;
    private String mLocation;
    private ActionLog.ServiceInfo<?> mServiceInfo;
    /**
     * When true, logs are still built and checked, but they are only written to the console.
     */
    private boolean mDryRun;

    public DefaultActionLogger(String appId, ActionLogUtilContext actionLogUtilContext) {
        super(appId, actionLogUtilContext);
        mDispatcher = new ActionLogDispatcher(actionLogUtilContext);
        // appId must not be null, since matches is called on it.
        mLogGroupId = appId.matches(LOG_GROUP_REGEX) ? appId : ActionLogUtilConfig.DEFAULT_LOG_GROUP_ID;
    }

    @Override
    public void init(CSXActionLoggerConfig config) {
        mServiceId = config.getServiceId();
        mVersionOfService = config.getVersionOfService();
        // No endpoint or limits are set here; applyRemoteConfig fills them in once a config
        // arrives.
        ActionLogDispatcherConfig.DispatchGroup group = new ActionLogDispatcherConfig.DispatchGroup()
                .setLogGroupId(mLogGroupId);
        List<ActionLogDispatcherConfig.DispatchGroup> groups = new ArrayList<>();
        groups.add(group);
        mDispatcher.setConfig(new ActionLogDispatcherConfig()
                .setAuthenticator(config.getAuthenticator())
                .setAppId(getAppId())
                .setAppName(UserApplicationInfoUtils.getAppName(mActionLogUtilContext.getApplicationContext()))
                .setAppVersion(UserApplicationInfoUtils.getVersionName(mActionLogUtilContext.getApplicationContext()))
                .setDispatchSettings(groups));
        mDispatcher.setOptOut(config.isOptOut());
        downloadRemoteConfig(config);
    }

    /**
     * Downloads the remote config in the background and applies it to the dispatcher.
     */
    private void downloadRemoteConfig(CSXActionLoggerConfig config) {
        // Returns before the remote config client is touched, so the dispatcher keeps the
        // endpoint-less settings from init.
        if (StringUtils.isEmpty(config.getConfigBaseUrl()) || StringUtils.isEmpty(config.getConfigCertificateUrl())) {
            ActionLogUtilLogger.getLogger().w(TAG, "No remote config url; logs stay queued.");
            return;
        }
        final RemoteConfigDownloader downloader;
        try {
            RemoteConfigClient client = RemoteConfigClient.getInstance(REMOTE_CONFIG_MODULE);
            // Locking the client makes the check and the initialize call one step for every caller
            // holding this instance, so this code registers the validator at most once.
            synchronized (client) {
                if (!client.isInitialized()) {
                    client.initialize(false, new ActionLogRemoteConfig.Validator());
                }
            }
            // new URL throws MalformedURLException, which is an IOException, so a malformed base
            // or certificate URL is logged in the catch below and no download starts.
            downloader = client.getDownloader(new RemoteConfigSettings()
                    .setEntityId(getAppId())
                    .setResourceName(REMOTE_CONFIG_RESOURCE)
                    .setBaseUrl(new URL(config.getConfigBaseUrl()))
                    .setCertificateUrl(new URL(config.getConfigCertificateUrl()))
                    .setAppName(UserApplicationInfoUtils.getAppName(mActionLogUtilContext.getApplicationContext()))
                    .setAppVersion(UserApplicationInfoUtils.getVersionName(mActionLogUtilContext.getApplicationContext())));
        } catch (IOException | RuntimeException e) {
            ActionLogUtilLogger.getLogger().e(TAG, "Cannot download the remote config", e);
            return;
        }
        // The blocking future.get runs on the shared executor, so init does not wait on the
        // network.
        SharedExecutorService.getInstance().submit(() -> {
            try {
                Future<RemoteConfigDownloadResult> future = downloader.downloadAsync();
                RemoteConfigDownloadResult result = future.get();
                // Anything other than an ActionLogRemoteConfig, such as a null parsed config,
                // leaves the dispatcher as init set it.
                if (result.getConfigObject() != null
                        && result.getConfigObject().getParsedConfig() instanceof ActionLogRemoteConfig) {
                    applyRemoteConfig(((ActionLogRemoteConfig) result.getConfigObject().getParsedConfig()).getConfig());
                } else {
                    ActionLogUtilLogger.getLogger().w(TAG, "No valid remote config; logs stay queued.");
                }
            } catch (Exception e) {
                // Interruption, a download failure and an exception thrown while applying the
                // config all end here as one logged error; none of them is retried here.
                ActionLogUtilLogger.getLogger().e(TAG, "Failed to download the remote config", e);
            }
        });
    }

    /**
     * Sets the endpoint and dispatch settings of the log group and, when the config is active,
     * enables uploads and sends the logs queued while the endpoint was unknown.
     */
    private void applyRemoteConfig(ActionLogUtilConfig utilConfig) {
        // An inactive config forces uploads off and leaves the groups' endpoints unchanged.
        if (!utilConfig.isActive()) {
            mDispatcher.enableForceDisableUpload();
            return;
        }
        // Index 0 is where the Validator wrote the dispatch values.
        ActionLogUtilConfig.DispatchSetting setting = utilConfig.getLogGroupInfo().getLogGroupList().get(0)
                .getDispatchSetting();
        // The current config is edited and then handed back through updateConfig so the dispatcher
        // takes the new values.
        ActionLogDispatcherConfig config = mDispatcher.currentConfig();
        for (ActionLogDispatcherConfig.DispatchGroup group : config.getDispatchSettings()) {
            // Every group gets the endpoint stored under the default group key, because the
            // Validator always puts it there, even when mLogGroupId is the app id;
            // payload_length_max becomes the payload size limit.
            group.setEndpoint(utilConfig.getEndpoints().get(ActionLogUtilConfig.DEFAULT_LOG_GROUP_ID))
                    .setTriggerCount(setting.getTriggerCount())
                    .setDelayMaxSec(setting.getDelayMaxSec())
                    .setPayloadCountMax(setting.getPayloadCountMax())
                    .setPayloadSizeMax(setting.getPayloadLengthMax())
                    .setLocalQueueSizeMax(setting.getLocalQueueSizeMax())
                    .setTimeoutSec(setting.getTimeoutSec());
        }
        mDispatcher.updateConfig(config);
        // Sends the logs that were queued before the endpoint was known.
        mDispatcher.dispatch();
    }

    @Override
    protected synchronized void sendActionLog(ActionLog.Action<?> action, ActionLog.Contents contents) {
        if (action == null) {
            ActionLogUtilLogger.getLogger().w(TAG, "action is null");
            return;
        }
        // Copied into a new list so the container and the format check share one snapshot of the
        // contents.
        List<ActionLog.Content> contentList = new ArrayList<>();
        if (contents != null) {
            contentList.addAll(contents.getContents());
        }
        ActionLogContainerV15 container = ActionLogContainerV15.createDefaultContainer();
        // A new formatter is made on each call because SimpleDateFormat keeps mutable state;
        // Locale.US keeps the digits independent of the device locale, and the time has
        // millisecond precision.
        container.setLocalTime(new SimpleDateFormat(LOCAL_TIME_FORMAT, Locale.US).format(new Date()));
        container.setActionTypeName(action.getActionTypeName());
        container.setActionTypeId(action.getActionTypeId());
        container.setAppId(getAppId());
        container.setServiceId(mServiceId);
        container.setVersionOfService(mVersionOfService);
        container.setClientId(mActionLogUtilContext.getClientId());
        container.setLocation(mLocation);
        container.setTimezone(Timezone.stringValue());
        container.setOs(AndroidOs.name(), AndroidOs.version(), AndroidDevice.model());
        if (mServiceInfo != null) {
            container.setServiceInfo(mServiceInfo);
        }
        container.setAction(action);
        // An empty list leaves the contents unset instead of setting an empty list.
        if (!contentList.isEmpty()) {
            container.setContents(Collections.unmodifiableList(contentList));
        }
        ActionLogInfo info;
        try {
            // Builds the final text and the format check from the container and the same parts; a
            // JSONException drops this log entirely.
            info = ActionLogInfo.createActionLogInfo(container, mServiceInfo, action, contentList);
        } catch (JSONException e) {
            ActionLogUtilLogger.getLogger().e(TAG, "Failed to build the action log", e);
            return;
        }
        // A log with format errors is sent wrapped with its error info.
        String log = info.isFormatError() ? info.getFormatErrorInfo() : info.getActionLog();
        if (info.isFormatError()) {
            ActionLogUtilLogger.getLogger().w(TAG, "Action log has format errors: " + info.getFormatErrorInfo());
        }
        // The dry run check comes after building, so format problems are still reported.
        if (mDryRun) {
            ActionLogUtilLogger.getLogger().i(TAG, "Dry run: " + log);
            return;
        }
        // Handed to the dispatcher under the same group id that the dispatch settings use.
        mDispatcher.send(log, mLogGroupId);
    }

    @Override
    public synchronized void setDryRun(boolean dryRun) {
        mDryRun = dryRun;
    }

    @Override
    public synchronized void setLocation(String location) {
        mLocation = location;
    }

    @Override
    public synchronized void setServiceInfo(ActionLog.ServiceInfo<?> serviceInfo) {
        mServiceInfo = serviceInfo;
    }
}
