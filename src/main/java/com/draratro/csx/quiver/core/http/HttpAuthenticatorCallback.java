package com.draratro.csx.quiver.core.http;

/**
 * Interface defining an HTTP Authenticator Callback.
 * {@link HttpAuthenticator}
 */
public interface HttpAuthenticatorCallback {

    /**
     * Callback for {@link HttpAuthenticator#getAuthorization}.
     *
     * @param e               If an error occurred, an exception that represents the error
     *                        that occurred. Else null.
     * @param authentication The Authorization.
     */
    void onComplete(Exception e, String authentication);
}
