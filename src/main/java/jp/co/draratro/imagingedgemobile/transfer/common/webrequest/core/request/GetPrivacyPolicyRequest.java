/*
 * Reads one user's privacy policy status for the transfer app with a GET that carries a token. The
 * path is built from the user id in the context. The JSON body is parsed into the same
 * GetPrivacyPolicyResult type the token-less request uses. The result is logged and then passed to
 * the listener without the context.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.request;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestConst;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestTask;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.context.GetPrivacyPolicyContext;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetPrivacyPolicyListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetPrivacyPolicyResult;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.http.HttpWebRequest;

public class GetPrivacyPolicyRequest extends WebRequestTask<GetPrivacyPolicyContext, GetPrivacyPolicyListener, GetPrivacyPolicyResult> {
    public GetPrivacyPolicyRequest(String accessToken, GetPrivacyPolicyContext context, GetPrivacyPolicyListener listener) {
        super(accessToken, context, listener, true);
    }

    @Override
    public HttpWebRequest.HttpResponseStatus request() throws InterruptedException {
        // With user id u1 this gives /api/v1/users/u1/apps/transfer/privacy_policy_status;
        // GetPrivacyPolicyUpdateRequest sends its PUT to the same path.
        String path = String.format("/api/v1/users/%1$s/apps/%2$s/privacy_policy_status", mContext.getUserId(), "transfer");
        String url = WebRequestConst.WEB_API_URL + path;
        return mHttpWebRequest.sendRequest("GET", url, mContext.getQueryString());
    }

    @Override
    public GetPrivacyPolicyResult result() {
        GetPrivacyPolicyResult result = null;
        try {
            // Parsing errors are logged and leave result null, and the listener receives that
            // null.
            result = new GetPrivacyPolicyResult(mHttpWebRequest.getBodyJson());
        } catch (Exception e) {
            DebugLogger.e(e.getMessage());
        }
        return result;
    }

    @Override
    protected void onResponse(GetPrivacyPolicyContext context, WebRequestManager.ResponseStatus status, GetPrivacyPolicyResult result) {
        // The ternary avoids calling toString on a null result and logs "Result: null" instead.
        DebugLogger.d("Result: " + (result != null ? result.toString() : null));

        if (mListener != null) {
            // As in the token-less request, the context is dropped because the shared listener
            // takes only status and result.
            mListener.onPrivacyPolicyResponse(status, result);
        }
    }
}
