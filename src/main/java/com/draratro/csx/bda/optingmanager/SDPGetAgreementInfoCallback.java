package com.draratro.csx.bda.optingmanager;

/**
 * This is callback interface for method
 * {@link SDPOptingManager#getAgreementInfo(String uniqueId, SDPGetAgreementInfoCallback callback)}.
 */
public interface SDPGetAgreementInfoCallback extends SDPOptingManagerCallback {
    /**
     * Called when finished the process to get the latest agreement info from the server.
     *
     * @param result  result of agreement callback.
     * @param agreementInfo agreement info obtained. If result does not mean success, it is null.
     */
    public void onComplete(final SDPAgreementCallbackResult result, final SDPAgreementInfo agreementInfo);
}
