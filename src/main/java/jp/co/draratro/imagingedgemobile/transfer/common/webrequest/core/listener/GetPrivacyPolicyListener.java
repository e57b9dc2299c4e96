package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener;

import javax.annotation.Nullable;

import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetPrivacyPolicyResult;

/**
 * Shared by GetPrivacyPolicyRequest and GetPrivacyPolicyNotAuthRequest. Subclasses only have to
 * implement the response method.
 */
public abstract class GetPrivacyPolicyListener implements WebRequestListener {
    /**
     * Invoked when the privacy policy request finishes.
     */
    public abstract void onPrivacyPolicyResponse(WebRequestManager.ResponseStatus status, @Nullable GetPrivacyPolicyResult result);

    /**
     * Left empty so subclasses need not react to the request starting.
     */
    @Override
    public void onBeginRequest() {
    }

    /**
     * Left empty so subclasses need not react to the request ending.
     */
    @Override
    public void onEndRequest() {
    }
}
