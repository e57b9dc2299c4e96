/*
 * Eager singleton holding the Application passed to startupInstance; until that call,
 * getAppInstance returns null, so starting and destroying a scanner depend on it running first.
 */
package jp.co.draratro.ips.portalapp.btconnection;

import android.app.Application;

public class AppSurrogate {

    public static AppSurrogate getInstance()
    {
        return APP_SURROGATE_INSTANCE;
    }

    private AppSurrogate()
    {
    }

    public void startupInstance(final Application inUsedInstance)
    {
        mApplication = inUsedInstance;
    }

    public Application getAppInstance()
    {
        return mApplication;
    }

    private Application  mApplication;

    private static final AppSurrogate APP_SURROGATE_INSTANCE = new AppSurrogate();
}
