/*
 * Wraps a Provider callback so the config collector can reach its validator, config object
 * manager, downloader and settings through one object. Each getter forwards to the matching
 * Provider method on every call and caches nothing. ConfigCollectTask therefore sees whatever the
 * Provider returns at that moment, including on each of its several manager lookups in one run.
 */
package com.draratro.csx.bda.remoteconfig.internal.configcollector;

import com.draratro.csx.bda.remoteconfig.RemoteConfigSettings;
import com.draratro.csx.bda.remoteconfig.RemoteConfigValidator;
import com.draratro.csx.bda.remoteconfig.internal.RemoteConfigObjectManager;
import com.draratro.csx.bda.remoteconfig.internal.downloadercore.Downloader;

public class ConfigCollectorControlInfoProvider {

    /*****************************************
     * Interfaces
     *****************************************/

    public interface Provider {

        /**
         * The validator supplied here both checks downloaded text and provides the default config
         * used when no previous config exists.
         */
        RemoteConfigValidator provideRemoteConfigValidator();

        /**
         * ConfigCollectTask applies SUCCESS results to the instance returned here and reads expiry
         * from it.
         */
        RemoteConfigObjectManager provideRemoteConfigObjectManager();

        Downloader provideDownloaderCore();

        RemoteConfigSettings provideRemoteConfigSettings();
    }

    /*****************************************
     * Public Functions
     *****************************************/

    public RemoteConfigValidator getRemoteConfigValidator() {
        return mProvider.provideRemoteConfigValidator();
    }

    public RemoteConfigObjectManager getRemoteConfigObjectManager() {
        return mProvider.provideRemoteConfigObjectManager();
    }

    public Downloader getDownloaderCore() {
        return mProvider.provideDownloaderCore();
    }

    public RemoteConfigSettings getRemoteConfigSettings() {
        return mProvider.provideRemoteConfigSettings();
    }

    /*****************************************
     * Constructor
     *****************************************/

    public ConfigCollectorControlInfoProvider(Provider provider) {
        // The provider is stored as given, and every getter calls straight through to it.
        mProvider = provider;
    }

    /*****************************************
     * Private Parameters
     *****************************************/

    private final Provider mProvider;
}
