/*
 * Abstract callback for the privacy policy status update. GetPrivacyPolicyUpdateRequest calls
 * onUpdateSucceed when the status is SUCCEEDED and onUpdateFailed for any other status, so only
 * one of them runs per response.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener;

import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetPrivacyPolicyUpdateResult;

public abstract class GetPrivacyPolicyUpdateListener implements WebRequestListener {
    /**
     * Invoked when the privacy policy update succeeds.
     */
    public abstract void onUpdateSucceed(WebRequestManager.ResponseStatus status, GetPrivacyPolicyUpdateResult result);

    /**
     * Invoked when the privacy policy update fails.
     */
    public abstract void onUpdateFailed(WebRequestManager.ResponseStatus status, GetPrivacyPolicyUpdateResult result);

    /**
     * Because this is an abstract class rather than an interface, it gives subclasses empty begin
     * and end hooks, so only the two outcome methods must be written.
     */
    @Override
    public void onBeginRequest() {
    }

    @Override
    public void onEndRequest() {
    }
}
