package com.draratro.csx.bda.remoteconfig;

import com.draratro.csx.bda.remoteconfig.exception.RemoteConfigException;

/**
 * Implementation class for RemoteConfig Downloader. This class has functionality to perform
 * periodic download.
 */
class RemoteConfigPeriodicDownloaderImpl extends RemoteConfigDownloaderBase implements
        RemoteConfigPeriodicDownloader {

    /**
     * All hooks are empty, so terminating or purging this type cancels nothing and deletes nothing
     * of its own.
     */
    @Override
    protected synchronized void executeSpecificInitialization() {

        // Nothing to do.
    }

    @Override
    synchronized void terminate() throws InterruptedException {

        // Nothing to do.
    }

    @Override
    synchronized void purge() throws InterruptedException, RemoteConfigException {

        // Nothing to do.
    }
}
