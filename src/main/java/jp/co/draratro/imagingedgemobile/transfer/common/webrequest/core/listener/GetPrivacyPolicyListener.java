/*
 * Callback shared by both privacy policy requests, the one with a token and the one without.
 * Neither request forwards its context, so the callback sees only status and result.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener;

import javax.annotation.Nullable;

import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetPrivacyPolicyResult;

public interface GetPrivacyPolicyListener extends WebRequestListener {
    /**
     * Invoked when the privacy policy request finishes.
     */
    void onPrivacyPolicyResponse(WebRequestManager.ResponseStatus status, @Nullable GetPrivacyPolicyResult result);

    /**
     * Empty defaults here and for onEndRequest let an implementer write only
     * onPrivacyPolicyResponse; the other listener interfaces shown here do not default these
     * hooks.
     */
    @Override
    default void onBeginRequest() {
    }

    @Override
    default void onEndRequest() {
    }
}
