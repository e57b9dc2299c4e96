/*
 * Writes a user's privacy policy status for the transfer app with a PUT that carries a token. It
 * uses the same path GetPrivacyPolicyRequest reads, and the body comes from the context. The
 * response body is only logged. The listener learns of success or failure through two separate
 * callbacks chosen by the response status.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.request;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestConst;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestTask;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.context.GetPrivacyPolicyUpdateContext;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetPrivacyPolicyUpdateListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetPrivacyPolicyUpdateResult;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.http.HttpWebRequest;

public class GetPrivacyPolicyUpdateRequest extends WebRequestTask<GetPrivacyPolicyUpdateContext, GetPrivacyPolicyUpdateListener, GetPrivacyPolicyUpdateResult> {
    public GetPrivacyPolicyUpdateRequest(String accessToken, GetPrivacyPolicyUpdateContext context, GetPrivacyPolicyUpdateListener listener) {
        // Passes the token and a true flag to the base task, like the GET on the same path.
        super(accessToken, context, listener, true);
    }

    @Override
    public HttpWebRequest.HttpResponseStatus request() throws InterruptedException {
        // With user id u1 the path is /api/v1/users/u1/apps/transfer/privacy_policy_status.
        String path = String.format("/api/v1/users/%1$s/apps/%2$s/privacy_policy_status", mContext.getUserId(), "transfer");
        String url = WebRequestConst.WEB_API_URL + path;
        return mHttpWebRequest.sendRequest("PUT", url, mContext.getPutBody());
    }

    @Override
    public GetPrivacyPolicyUpdateResult result() {
        GetPrivacyPolicyUpdateResult result;
        // The response body is logged but never parsed.
        DebugLogger.d("ResponseCode: " + mHttpWebRequest.getBodyString());

        // The result is always a new empty object, never null, so both callbacks receive a
        // non-null result whatever the server returned.
        result = new GetPrivacyPolicyUpdateResult();
        return result;
    }

    @Override
    protected void onResponse(GetPrivacyPolicyUpdateContext context, WebRequestManager.ResponseStatus status, GetPrivacyPolicyUpdateResult result) {
        if (mListener != null) {
            // Only SUCCEEDED counts as success; every other ResponseStatus value goes to
            // onUpdateFailed.
            if (status == WebRequestManager.ResponseStatus.SUCCEEDED) {
                mListener.onUpdateSucceed(status, result);
            } else {
                mListener.onUpdateFailed(status, result);
            }
        }
    }
}
