/*
 * Process-wide singleton that bundles the analytics engine, a pool of data loaders,
 * endpoint-selection settings and small flags kept in a private SharedPreferences file. start and
 * terminate drive the analytics engine, and isStarted means the engine is not terminated. The
 * application context always comes from SdkCore, so SdkCore must hold a context before start,
 * getLoader or any preference method runs. The config path and the operation-completed flag are
 * stored per app id.
 */
package com.draratro.csx.bda.actionlog.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.draratro.csx.bda.actionlog.internal.logger.ActionLogUtilLogger;
import com.draratro.csx.bda.sdpcore.SdkCore;
import com.draratro.csx.quiver.analytics.Analytics;
import com.draratro.csx.quiver.dataloader.DataLoader;
import com.draratro.csx.quiver.dataloader.DataLoaderPool;

import java.io.File;

public class ActionLogUtilContext {

    /**
     * Both key patterns take the app id, so each app id gets its own config-path and
     * completed-flag entries in the preference file.
     */
    private static final String CFG_KEY = "%s_cfg";
    private static final String PREF_FILE_KEY = "com.draratro.csx.bda.actionlog.pref";
    private static final String TAG = ActionLogUtilContext.class.getSimpleName();

    public static final String BASE_CONFIG_PATH = "com.draratro.csx.bda.actionlog.config";
    private static final String ACTION_LOG_OPERATION_COMPLETED_KEY = "%s_action_log_operation_completed";

    private static final ActionLogUtilContext sActionLogUtilContext = new ActionLogUtilContext();

    private final Analytics mAnalytics;
    private final DataLoaderPool mLoaderPool;

    private boolean mEnableAutoEndpointChange;
    private String mCountryCodeForEndpoint;

    private Object mConfigLoaderCallBackMutex;

    private ActionLogUtilContext() {
        mAnalytics = Analytics.getInstance();
        mLoaderPool = DataLoaderPool.getInstance();
        mConfigLoaderCallBackMutex = new Object();
    }

    public static ActionLogUtilContext getInstance() {
        return sActionLogUtilContext;
    }

    public void start() {

        synchronized (this) {

            // Endpoint settings are reset only when the engine was not running, so calling start
            // again while started keeps values set since the first start.
            if (!isStarted()) {
                mAnalytics.start(SdkCore.getInstance().getApplicationContext());

                mEnableAutoEndpointChange = false;
                mCountryCodeForEndpoint = null;
            }
        }
    }

    /**
     * Synchronized on the instance like start, so the two never interleave.
     */
    public synchronized void terminate() {

        if (isStarted()) {
            mAnalytics.terminate();
        }
    }

    public boolean isStarted() {
        return !mAnalytics.isTerminated();
    }

    public Context getApplicationContext() {

        return SdkCore.getInstance().getApplicationContext();
    }

    public Analytics getAnalytics() {

        return mAnalytics;
    }

    public DataLoader getLoader(String path) {

        DataLoader loader = mLoaderPool.dataLoader(path);

        // A pooled loader can come back terminated; it is initialized again with the application
        // context before being handed out.
        if (loader.isTerminated()) {
            loader.initialize(SdkCore.getInstance().getApplicationContext());
        }

        return loader;
    }

    public void enableAutoEndpointChange(boolean enable) {
        mEnableAutoEndpointChange = enable;
    }

    public void setCountryCodeForEndpoint(String countryCode) {
        mCountryCodeForEndpoint = countryCode;
    }

    public String getCountryCode() {
        return mCountryCodeForEndpoint;
    }

    public boolean isAutoEndpointChange() {
        return mEnableAutoEndpointChange;
    }

    public String getClientId() {

        return SdkCore.getInstance().getClientId();
    }

    public void storeConfigPath(String appId, String endpoint, boolean isOperationCompleted) {

        SharedPreferences prefs =
                SdkCore.getInstance().getApplicationContext().getSharedPreferences(PREF_FILE_KEY, Context.MODE_PRIVATE);

        final SharedPreferences.Editor edit = prefs.edit();
        edit.putString(String.format(CFG_KEY, appId), endpoint);
        edit.putBoolean(String.format(ACTION_LOG_OPERATION_COMPLETED_KEY, appId), isOperationCompleted);
        // apply writes both values as one batch that reaches disk in the background, while readers
        // in the same process see the new values at once.
        edit.apply();
    }

    public String retrieveConfigPath(String appId) {

        // get Already applied config path
        SharedPreferences prefs =
                SdkCore.getInstance().getApplicationContext().getSharedPreferences(PREF_FILE_KEY, Context.MODE_PRIVATE);

        // Returns an empty string when nothing was stored for this app id.
        return prefs.getString(String.format(CFG_KEY, appId), "");
    }

    public boolean isActionLogOperationCompleted(String appId) {

        SharedPreferences prefs =
                SdkCore.getInstance().getApplicationContext().getSharedPreferences(PREF_FILE_KEY, Context.MODE_PRIVATE);

        // Defaults to false when the flag was never stored.
        return prefs.getBoolean(String.format(ACTION_LOG_OPERATION_COMPLETED_KEY, appId), false);
    }

    /**
     * Deletes <dataDir>/shared_prefs/com.draratro.csx.bda.actionlog.pref.xml by path. Returns false
     * only when the file exists and deleting it fails.
     */
    public boolean deletePrefXml() {

        synchronized (this) {
            ApplicationInfo appinfo;

            try {
                appinfo = SdkCore.getInstance()
                                  .getApplicationContext()
                                  .getPackageManager()
                                  .getApplicationInfo(SdkCore.getInstance().getApplicationContext().getPackageName(),
                                                      PackageManager.GET_META_DATA);

            } catch (PackageManager.NameNotFoundException e) {
                // A missing package is logged and treated as nothing to delete, so the method
                // reports success.
                ActionLogUtilLogger.getLogger()
                                   .w(TAG, String.format("%s application has not exist", e.getLocalizedMessage()));
                return true;
            }

            final String prefXmlPath = appinfo.dataDir
                    + File.separator
                    + "shared_prefs"
                    + File.separator
                    + PREF_FILE_KEY
                    + ".xml";

            File prefFile = new File(prefXmlPath);

            if (prefFile.exists()) {
                return prefFile.delete();
            }
        }

        return true;
    }

    /**
     * Shared lock object handed to callers; this class never synchronizes on it itself.
     */
    public Object getConfigLoaderCallBackMutex() {
        return mConfigLoaderCallBackMutex;
    }
}
