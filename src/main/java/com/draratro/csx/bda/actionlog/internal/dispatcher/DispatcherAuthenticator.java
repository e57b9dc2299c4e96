/*
 * Adapts an AbstractHttpAuthenticator to the HttpAuthenticator interface the analytics dispatcher
 * takes; setConfig installs it for the "Authorization" type. The no-argument methods forward
 * straight through, while the callback variants wrap the caller's HttpAuthenticatorCallback in a
 * DispatcherAuthenticatorCallback so results come back on the interface it expects.
 */
package com.draratro.csx.bda.actionlog.internal.dispatcher;

import com.draratro.csx.bda.actionlog.auth.AbstractHttpAuthenticator;
import com.draratro.csx.quiver.core.http.HttpAuthenticator;
import com.draratro.csx.quiver.core.http.HttpAuthenticatorCallback;

import java.util.concurrent.Future;

public class DispatcherAuthenticator implements HttpAuthenticator {

    AbstractHttpAuthenticator mHttpAuthenticator;

    public DispatcherAuthenticator(AbstractHttpAuthenticator httpAuthenticator) {
        mHttpAuthenticator = httpAuthenticator;
    }

    @Override
    public Future<String> getAuthorization() {
        return mHttpAuthenticator.getAuthorization();
    }

    @Override
    public Future<String> getAuthorization(final HttpAuthenticatorCallback callback) {
        return mHttpAuthenticator.getAuthorization(new DispatcherAuthenticatorCallback(callback));
    }

    @Override
    public Future<String> getNewAuthorization() {
        return mHttpAuthenticator.getNewAuthorization();
    }

    @Override
    public Future<String> getNewAuthorization(final HttpAuthenticatorCallback callback) {
        return mHttpAuthenticator.getNewAuthorization(new DispatcherAuthenticatorCallback(callback));
    }
}
