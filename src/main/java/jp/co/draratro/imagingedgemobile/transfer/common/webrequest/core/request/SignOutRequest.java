/*
 * Signs out by sending DELETE to the OAuth2 token endpoint, the URL GetAuthTokenRequest POSTs to,
 * with the current access token given to the base task. It sends no body, parses the JSON reply
 * into SignOutResult, and reports status and result to the listener.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.request;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestConst;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestContext;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestTask;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.SignOutListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.SignOutResult;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.http.HttpWebRequest;

public class SignOutRequest extends WebRequestTask<WebRequestContext, SignOutListener, SignOutResult> {

    public SignOutRequest(String accessToken, SignOutListener listener) {
        // No context is kept, so the access token handed to the base task is the only input for
        // each call.
        super(accessToken, null, listener, true);
    }

    @Override
    public HttpWebRequest.HttpResponseStatus request() throws InterruptedException {
        String url = WebRequestConst.WEB_API_URL + "/api/v1/oauth2/token";
        // The DELETE is sent with no query string or body.
        return mHttpWebRequest.sendRequest("DELETE", url, null);
    }

    @Override
    public SignOutResult result() {
        SignOutResult result = null;
        try {
            // If reading or parsing the reply throws, the error is logged and the listener gets
            // null.
            result = new SignOutResult(mHttpWebRequest.getBodyJson());
        } catch (Exception e) {
            DebugLogger.e(e.getMessage());
        }
        return result;
    }

    @Override
    protected void onResponse(WebRequestContext context, WebRequestManager.ResponseStatus status, SignOutResult result) {
        if (mListener != null) {
            // With a null listener the outcome is dropped without notice.
            mListener.onSignOutResponse(status, result);
        }
    }
}
