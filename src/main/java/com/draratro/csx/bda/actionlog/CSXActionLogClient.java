/*
 * Keeps one process-wide client that must be started with init before any logger is made. init
 * starts the SDK core under the name ActionLog and then the shared ActionLogUtilContext, and
 * terminate stops them in the reverse order. newActionLogger checks a config, builds one
 * DefaultActionLogger per app id, and stores it in a map that getActionLogger reads. Every public
 * method is synchronized on the single instance, so the map and the initialized flag are only read
 * and written under that lock.
 */
package com.draratro.csx.bda.actionlog;

import android.content.Context;

import com.draratro.csx.bda.actionlog.internal.ActionLogUtilContext;
import com.draratro.csx.bda.actionlog.internal.DefaultActionLogger;
import com.draratro.csx.bda.actionlog.internal.logger.ActionLogUtilLogger;
import com.draratro.csx.bda.actionlog.internal.util.CheckUtils;
import com.draratro.csx.bda.sdpcore.SdkCore;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the action log: initialized once with the app context, it makes one logger per
 * app id.
 */
public class CSXActionLogClient {

    /**
     * The key under which the SDK core is both initialized and terminated, so the two calls always
     * refer to the same registration.
     */
    static final String NAME = "ActionLog";
    private static final String TAG = CSXActionLogClient.class.getSimpleName();

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no lock.
     */
    private static final CSXActionLogClient INSTANCE = new CSXActionLogClient();

    /**
     * Keyed by app id. A second logger for the same id is refused by newActionLogger, and the map
     * is emptied on terminate.
     */
    private final Map<String, DefaultActionLogger> mLoggers = new HashMap<>();
    private boolean mInitialized;

    private CSXActionLogClient() {
    }

    public static CSXActionLogClient getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the action log. Calls after the first do nothing.
     *
     * @throws IllegalArgumentException if the context is null
     */
    public synchronized void init(Context context) {
        CheckUtils.checkNotNullArgument(context, "context");
        if (mInitialized) {
            ActionLogUtilLogger.getLogger().w(TAG, "already initialized");
            return;
        }
        // Hands the core the application context, whatever kind of context the caller passed in.
        SdkCore.getInstance().initialize(context.getApplicationContext(), NAME);
        ActionLogUtilContext.getInstance().start();
        // Set only after both starts return, so an exception from either leaves the client
        // uninitialized and init can be called again.
        mInitialized = true;
    }

    public synchronized boolean isInitialized() {
        return mInitialized;
    }

    /**
     * @throws IllegalStateException    if not initialized, or a logger of the app id exists
     * @throws IllegalArgumentException if the config lacks the app id or the authenticator
     */
    public synchronized CSXActionLogger newActionLogger(CSXActionLoggerConfig config) {
        CheckUtils.checkState(mInitialized, "CSXActionLogClient not initialized");
        CheckUtils.checkNotNullArgument(config, "config");
        CheckUtils.checkNotEmptyArgument(config.getAppId(), "appId");
        CheckUtils.checkNotNullArgument(config.getAuthenticator(), "authenticator");
        // Runs after the argument checks, so a null config or empty app id fails with
        // IllegalArgumentException first. Only a valid config for an id already in the map, e.g. a
        // second one for "a", fails here.
        CheckUtils.checkState(!mLoggers.containsKey(config.getAppId()),
                "An action logger for " + config.getAppId() + " already exists");
        DefaultActionLogger logger = new DefaultActionLogger(config.getAppId(), ActionLogUtilContext.getInstance());
        // The logger is stored only after its init returns, so a config rejected there leaves no
        // entry and the same app id can be tried again.
        logger.init(config);
        mLoggers.put(config.getAppId(), logger);
        return logger;
    }

    /**
     * @throws IllegalStateException if not initialized or no logger of the app id exists
     */
    public synchronized CSXActionLogger getActionLogger(String appId) {
        CheckUtils.checkState(mInitialized, "CSXActionLogClient not initialized");
        CSXActionLogger logger = mLoggers.get(appId);
        CheckUtils.checkState(logger != null, "No action logger for " + appId);
        return logger;
    }

    /**
     * Ends the action log; queued logs stay stored.
     */
    public synchronized void terminate() {
        if (!mInitialized) {
            return;
        }
        // Dropped before the context stops, so getActionLogger fails from now on. Logger objects
        // that callers already hold are not changed by this.
        mLoggers.clear();
        ActionLogUtilContext.getInstance().terminate();
        SdkCore.getInstance().terminate(NAME);
        mInitialized = false;
    }
}
