package com.draratro.csx.bda.optingmanager;

/**
 * This is callback interface for simple request.
 */
public interface SDPOptingManagerSimpleCallback extends SDPOptingManagerCallback {
    /**
     * Called when finished the process for request.
     *
     * @param result {@link SDPAgreementCallbackResult}.
     */
    public void onComplete(final SDPAgreementCallbackResult result);
}
