package com.draratro.csx.bda.remoteconfig;

/**
 * Download completion listener. Declares no methods.
 */
public interface RemoteConfigDownloadListener {
}
