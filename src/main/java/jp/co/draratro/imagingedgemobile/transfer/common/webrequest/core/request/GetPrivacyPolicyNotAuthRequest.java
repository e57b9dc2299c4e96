/*
 * Reads the privacy policy for the transfer app without an access token. The URL is fixed apart
 * from the app segment, and the query string comes from the context. The JSON body becomes a
 * GetPrivacyPolicyResult, and only status and result reach the listener; the context is dropped.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.request;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestConst;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestTask;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.context.GetPrivacyPolicyNotAuthContext;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetPrivacyPolicyListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetPrivacyPolicyResult;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.http.HttpWebRequest;

public class GetPrivacyPolicyNotAuthRequest extends WebRequestTask<GetPrivacyPolicyNotAuthContext, GetPrivacyPolicyListener, GetPrivacyPolicyResult> {

    public GetPrivacyPolicyNotAuthRequest(GetPrivacyPolicyNotAuthContext context,
                                          GetPrivacyPolicyListener listener) {
        // The null token and false flag are the same pair the other token-less requests use.
        super(null, context, listener, false);
    }

    @Override
    public HttpWebRequest.HttpResponseStatus request() throws InterruptedException {
        // The format fills a constant, so the path is always
        // /api/v1/terms/apps/transfer/privacy_policy.
        String url = WebRequestConst.WEB_API_URL + String.format("/api/v1/terms/apps/%1$s/privacy_policy", "transfer");
        return mHttpWebRequest.sendRequest("GET", url, mContext.getQueryString());
    }

    @Override
    public GetPrivacyPolicyResult result() {
        GetPrivacyPolicyResult result = null;
        try {
            // A failed parse is logged and returns null, which the listener's @Nullable result
            // parameter allows for.
            result = new GetPrivacyPolicyResult(mHttpWebRequest.getBodyJson());
        } catch (Exception e) {
            DebugLogger.e(e.getMessage());
        }
        return result;
    }

    @Override
    protected void onResponse(GetPrivacyPolicyNotAuthContext context, WebRequestManager.ResponseStatus status, GetPrivacyPolicyResult result) {
        // The context is not forwarded because GetPrivacyPolicyListener takes only status and
        // result.
        if (mListener != null) {
            mListener.onPrivacyPolicyResponse(status, result);
        }
    }
}
