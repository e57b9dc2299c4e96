/*
 * Bridges the two callback interfaces: the BDA authenticator's completion, with its exception and
 * authorization string, is passed unchanged to the wrapped HttpAuthenticatorCallback.
 */
package com.draratro.csx.bda.actionlog.internal.dispatcher;

import com.draratro.csx.bda.actionlog.auth.BdaAuthenticatorCallback;
import com.draratro.csx.quiver.core.http.HttpAuthenticatorCallback;

public class DispatcherAuthenticatorCallback implements BdaAuthenticatorCallback {
    private final HttpAuthenticatorCallback mCallback;

    public DispatcherAuthenticatorCallback(final HttpAuthenticatorCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void onComplete(final Exception exception, final String authorization) {
        mCallback.onComplete(exception, authorization);
    }
}
