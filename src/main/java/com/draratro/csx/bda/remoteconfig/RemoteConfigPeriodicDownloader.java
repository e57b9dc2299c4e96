package com.draratro.csx.bda.remoteconfig;

/**
 * A downloader that keeps a remote config up to date periodically.
 */
public interface RemoteConfigPeriodicDownloader {
}
