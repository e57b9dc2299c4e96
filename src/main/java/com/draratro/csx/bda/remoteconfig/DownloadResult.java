package com.draratro.csx.bda.remoteconfig;

/**
 * Outcome of a remote config download.
 */
public enum DownloadResult {
    /** A config (new, or the same as before) was obtained. */
    SUCCESS,
    /** The download failed. */
    ERROR,
    /** The download failed on every retry. */
    RETRY_OVER
}
