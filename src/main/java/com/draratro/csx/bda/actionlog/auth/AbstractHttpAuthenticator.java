/*
 * Fixes the header identity for authenticators that send an HTTP authorization header, leaving
 * subclasses to supply the header values asynchronously as Future strings, with or without a
 * callback.
 */
package com.draratro.csx.bda.actionlog.auth;

import java.util.concurrent.Future;

public abstract class AbstractHttpAuthenticator implements BdaAuthenticator {

    public static final String TYPE = "Authorization";

    public static final String HTTP_HEADER_KEY = "authorization";

    /**
     * Final, so every subclass reports the same capitalised type.
     */
    public final String getType() {
        return TYPE;
    }

    public final String getHttpHeaderKey() {
        return HTTP_HEADER_KEY;
    }

    public abstract Future<String> getAuthorization();

    public abstract Future<String> getAuthorization(BdaAuthenticatorCallback callback);

    public abstract Future<String> getNewAuthorization();

    public abstract Future<String> getNewAuthorization(BdaAuthenticatorCallback callback);
}
