package com.draratro.csx.bda.remoteconfig;

import java.util.concurrent.Future;

/**
 * Instance that performs a one-time download of a particular raw configuration file.
 */
public interface RemoteConfigDownloader {

    /**
     * Asynchronously downloads the config file and checks it with the RemoteConfigValidator.
     *
     * @return Future of the download result.
     */
    public Future<RemoteConfigDownloadResult> downloadAsync();

}
