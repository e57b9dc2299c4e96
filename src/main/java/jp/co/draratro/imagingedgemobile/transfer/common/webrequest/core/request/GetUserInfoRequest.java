/*
 * Fetches the user record at GET /api/v1/user/me, passing the access token to the base task. The
 * URL has no user id and the task holds no context. The JSON body becomes a GetUserInfoResult, or
 * null if parsing throws, and goes to the listener with the status.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.request;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestConst;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestContext;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestTask;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetUserInfoListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetUserInfoResult;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.http.HttpWebRequest;

public class GetUserInfoRequest extends WebRequestTask<WebRequestContext, GetUserInfoListener, GetUserInfoResult> {

    public GetUserInfoRequest(String accessToken, GetUserInfoListener listener) {
        // Takes the token with a true flag and a null context; neither request() nor onResponse()
        // reads the context.
        super(accessToken, null, listener, true);
    }

    @Override
    public HttpWebRequest.HttpResponseStatus request() throws InterruptedException {
        // The path has no user segment, unlike the privacy policy status paths, which take the id
        // from their context.
        String url = WebRequestConst.WEB_API_URL + "/api/v1/user/me";
        return mHttpWebRequest.sendRequest("GET", url, null);
    }

    @Override
    public GetUserInfoResult result() {
        GetUserInfoResult result = null;
        try {
            // Exceptions from reading or parsing the body are logged and turn into a null result.
            result = new GetUserInfoResult(mHttpWebRequest.getBodyJson());
        } catch (Exception e) {
            DebugLogger.e(e.getMessage());
        }
        return result;
    }

    @Override
    protected void onResponse(WebRequestContext context, WebRequestManager.ResponseStatus status, GetUserInfoResult result) {
        if (mListener != null) {
            // The listener gets only status and result, so the null context never reaches it.
            mListener.onGetUserInfoResponse(status, result);
        }
    }
}
