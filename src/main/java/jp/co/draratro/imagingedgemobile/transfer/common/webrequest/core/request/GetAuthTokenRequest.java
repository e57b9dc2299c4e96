/*
 * Exchanges the body held in GetAuthTokenContext for a token by POSTing it to the OAuth2 token
 * endpoint. request() sends the call, result() turns the JSON body into a GetAuthTokenResult, and
 * onResponse() hands context, status and result to the listener. The base task gets a null access
 * token and a false flag.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.request;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestConst;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestTask;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.context.GetAuthTokenContext;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetAuthTokenListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetAuthTokenResult;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.http.HttpWebRequest;

public class GetAuthTokenRequest extends WebRequestTask<GetAuthTokenContext, GetAuthTokenListener, GetAuthTokenResult> {

    public GetAuthTokenRequest(GetAuthTokenContext context, GetAuthTokenListener listener) {
        // The null token and false flag match the other requests here that carry no token.
        super(null, context, listener, false);
    }

    @Override
    public HttpWebRequest.HttpResponseStatus request() throws InterruptedException {
        String url = WebRequestConst.WEB_API_URL + "/api/v1/oauth2/token";

        // The POST body comes entirely from the context; SignOutRequest sends DELETE to this same
        // URL.
        return mHttpWebRequest.sendRequest("POST", url, mContext.getPostBody());
    }

    @Override
    public GetAuthTokenResult result() {
        GetAuthTokenResult result = null;
        try {
            // Any exception while reading or parsing the body is logged and swallowed, so the
            // listener receives null instead of a result.
            result = new GetAuthTokenResult(mHttpWebRequest.getBodyJson());
        } catch (Exception e) {
            DebugLogger.e(e.getMessage());
        }
        return result;
    }

    @Override
    protected void onResponse(GetAuthTokenContext context, WebRequestManager.ResponseStatus status, GetAuthTokenResult result) {
        // With a null listener the response is dropped.
        if (mListener != null) {
            mListener.onGetAuthTokenResponse(context, status, result);
        }
    }
}
