package com.draratro.csx.quiver.analytics.internal;

import com.draratro.csx.quiver.analytics.internal.content.EncryptedLog;

import java.util.List;

/**
 * Implementations are chosen by UploaderFactory according to the configured dispatcher version.
 */
public interface LogUploader {

    /**
     * Uploads the given logs.
     *
     * @param logs Encrypted logs.
     */
    void upload(final List<EncryptedLog> logs);

    /**
     * @return True if there are pending requests.
     */
    boolean hasPending();
}
