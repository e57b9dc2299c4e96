/*
 * Keeps one process-wide SdkCore holding the application context, a client id and the set of
 * module names using it, with the id and the set stored in one SharedPreferences file. initialize
 * stores the context once, sets up the client id (moving it from an older file if one is there)
 * and registers the calling module. purge unregisters a module. Once the set is empty, it clears
 * the file, deletes its XML and nulls the context so initialize can run again from scratch. Public
 * methods lock on the instance and throw if it is not initialized.
 */
package com.draratro.csx.bda.sdpcore;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.draratro.csx.bda.actionlog.internal.logger.ActionLogUtilLogger;
import com.draratro.csx.bda.actionlog.internal.util.CheckUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class SdkCore {

    private static final String TAG = SdkCore.class.getSimpleName();

    private static final String PREF_FILE_NAME = "com.draratro.csx.bda.sdpcore.pref";
    private static final String PREF_FILE_NAME_OLD = "com.draratro.csx.bda.actionlog.pref";
    private static final String PREF_KEY_CID = "cid";
    private static final String PREF_KEY_MODULE = "module";

    /**
     * Non-null means initialized. clear sets it back to null.
     */
    public Context mContext;
    private PackageManager mPackageManager;

    private static final SdkCore mSdkCore = new SdkCore();

    private SdkCore() {}

    public static SdkCore getInstance(){
        return mSdkCore;
    }

    public Context getApplicationContext(){
        synchronized (this) {
            CheckUtils.checkState(isInitialized(), String.format("SdkCore instance not initialized"));

            return mContext;
        }
    }

    /**
     * A repeat call must pass a context whose application context is the same object, compared by
     * reference, or IllegalArgumentException is thrown. The module is registered on every call,
     * first or repeat.
     */
    public void initialize(final Context context, final String module) {
        synchronized (this) {
            CheckUtils.checkNotNullArgument(context, "ApplicationContext");
            if(isInitialized()) {
                if(mContext != context.getApplicationContext()){
                    throw new IllegalArgumentException("ApplicationContext is not match initialized context");
                }
            } else {
                mContext = context.getApplicationContext();
                mPackageManager = context.getApplicationContext().getPackageManager();
                initializeClientId();
            }

            registModule(module);
        }
    }

    public boolean isInitialized(){
        return mContext != null;
    }

    /**
     * An id in the old file wins and is removed from it. Otherwise an id already in the new file
     * is kept, and only when both are empty is a random UUID made. The chosen id is always written
     * to the new file, so an old-file id "x" moves across as "x".
     */
    private void initializeClientId(){
        SharedPreferences preferences = mContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences preferencesOld = mContext.getSharedPreferences(PREF_FILE_NAME_OLD, Context.MODE_PRIVATE);

        String cid = preferencesOld.getString(PREF_KEY_CID, "");
        if(cid.isEmpty()){
            cid = preferences.getString(PREF_KEY_CID, "");
            if (cid.isEmpty()) {
                cid = UUID.randomUUID().toString();
            }
        } else {
            preferencesOld.edit().remove(PREF_KEY_CID).apply();
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_KEY_CID, cid);
        editor.apply();
    }

    /**
     * Returns the empty string if no id has been stored in the current file.
     */
    public String getClientId(){
        synchronized (this) {
            CheckUtils.checkState(isInitialized(), String.format("SdkCore instance not initialized"));

            SharedPreferences preferences = mContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);

            return preferences.getString(PREF_KEY_CID, "");
        }
    }

    /**
     * Returns true when more than one module is registered. Otherwise it returns true only if the
     * given module is not in the set. For example: with {a} it is false for "a" and true for "b";
     * with {} it is true; with {a,b} it is true for any name.
     */
    public boolean existsModule(final String module) {
        synchronized (this) {
            CheckUtils.checkState(isInitialized(), String.format("SdkCore instance not initialized"));

            SharedPreferences preferences = mContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);

            final Set<String> rawModuleList = preferences.getStringSet(PREF_KEY_MODULE, new HashSet<String>());

            if (1 < rawModuleList.size()) {
                return true;
            } else {
                // rawModuleList.size() <= 1
                return !rawModuleList.contains(module);
            }
        }
    }

    /**
     * Only checks initialization, throwing if it is missing; it changes no state.
     */
    public void terminate(final String module) {
        synchronized (this) {
            CheckUtils.checkState(isInitialized(), String.format("SdkCore instance not initialized"));
        }
    }

    /**
     * clear runs only when the module set is empty after removal; otherwise it returns true and
     * keeps all data. Purging a name that is not registered while the set is already empty still
     * triggers clear.
     */
    public boolean purge(final String module) {
        synchronized (this) {
            CheckUtils.checkState(isInitialized(), String.format("SdkCore instance not initialized"));

            if (removeModule(module)) {
                return clear();
            } else {
                return true;
            }
        }
    }

    // Adds module to the stored module set if not yet registered.
    private void registModule(final String module) {
        SharedPreferences preferences = mContext.getSharedPreferences(PREF_FILE_NAME, mContext.MODE_PRIVATE);

        // The stored set is copied before it is edited, and the copy is what gets written back.
        final Set<String> rawModuleList = preferences.getStringSet(PREF_KEY_MODULE, new HashSet<String>());

        final HashSet<String> moduleList = new HashSet<String>(rawModuleList);

        if (!moduleList.contains(module)) {
            moduleList.add(module);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putStringSet(PREF_KEY_MODULE, moduleList);
            editor.apply();

            // Logged only when the module is newly added; a repeat registration writes and logs
            // nothing.
            ActionLogUtilLogger.getLogger().i(TAG, String.format("Addition of management module by %s start.", module));
        }
    }

    // Returns true if module list is empty.
    private boolean removeModule(final String module) {
        SharedPreferences preferences = mContext.getSharedPreferences(PREF_FILE_NAME, mContext.MODE_PRIVATE);

        final Set<String> rawModuleList = preferences.getStringSet(PREF_KEY_MODULE, new HashSet<String>());

        final HashSet<String> moduleList = new HashSet<String>(rawModuleList);

        if (moduleList.contains(module)) {
            moduleList.remove(module);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putStringSet(PREF_KEY_MODULE, moduleList);
            editor.apply();

            ActionLogUtilLogger.getLogger().i(TAG, String.format("Remove of management modules by %s end.", module));
        }

        // Reports whether the set is empty now, whether or not the module was in it.
        return moduleList.isEmpty();
    }

    private boolean clear() {
        // commit writes synchronously before the XML file is deleted. Its return value is ignored,
        // so the result reflects only the deletion.
        mContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        final boolean result = deletePrefXml();

        // clear context for can be reinitialize
        mContext = null;

        return result;
    }

    private boolean deletePrefXml() {
        ApplicationInfo applicationInfo;
        try {
            // If the package is not found, there is taken to be nothing to delete, and the method
            // reports success.
            applicationInfo = mPackageManager.getApplicationInfo(mContext.getPackageName(), 128);
        } catch (PackageManager.NameNotFoundException e) {
            ActionLogUtilLogger.getLogger().w(TAG, String.format("%s application has not exist", e.getLocalizedMessage()));
            // Data does not exist at all.
            return true;
        }

        // Path of the SharedPreferences XML file.
        final String prefXmlPath = applicationInfo.dataDir +
                File.separator +
                "shared_prefs" +
                File.separator  +
                PREF_FILE_NAME + ".xml";

        File file = new File(prefXmlPath);

        // A missing file also counts as success.
        if (!file.exists()) {
            return true;
        }

        return file.delete();
    }

}
