package com.draratro.csx.bda.actionlog.auth;

/**
 * Receives the result of an authorization request of an {@link AbstractHttpAuthenticator}.
 */
public interface BdaAuthenticatorCallback {

    /**
     * @param exception     the error, or null on success
     * @param authorization the authorization
     */
    void onComplete(Exception exception, String authorization);
}
