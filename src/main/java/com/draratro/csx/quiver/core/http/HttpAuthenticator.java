package com.draratro.csx.quiver.core.http;

import java.util.concurrent.Future;

/**
 * Interface defining an HTTP Authenticator.
 */
public interface HttpAuthenticator {

    /**
     * This will immediately return either the last known Authorization
     * (which may be an outdated, invalid or unset) or a newly requested one.
     *
     * @see {@link HttpAuthenticator#getNewAuthorization()}
     * @return A Future for the Authorization
     */
    Future<String> getAuthorization();

    /**
     * This will immediately return either the last known Authorization
     * (which may be an outdated, invalid or unset) or a newly requested one.
     *
     * @param callback {@link HttpAuthenticatorCallback}
     * @see {@link HttpAuthenticator#getNewAuthorization(HttpAuthenticatorCallback)}
     * @return A Future for the Authorization
     */
    Future<String> getAuthorization(HttpAuthenticatorCallback callback);

    /**
     * Immediately a request for a new Authorization.
     * Once the Authorization is returned, it will be associated with the Authenticator instance.
     *
     * @return A Future for the Authorization
     */
    Future<String> getNewAuthorization();

    /**
     * Immediately a request for a new Authorization.
     * Once the Authorization is returned, it will be associated with the Authenticator instance.
     *
     * @param callback {@link HttpAuthenticatorCallback}
     * @return A Future for the Authorization
     */
    Future<String> getNewAuthorization(HttpAuthenticatorCallback callback);
}
