/*
 * Checks whether the service is available with a token-less GET to /api/v1/service. The request
 * has no context, no token and no query or body. The JSON response is parsed into
 * GetServiceAvailabilityResult and passed to the listener with the status.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.request;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestConst;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestContext;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestTask;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetServiceAvailabilityListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetServiceAvailabilityResult;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.http.HttpWebRequest;

public class GetServiceAvailabilityRequest extends WebRequestTask<WebRequestContext, GetServiceAvailabilityListener, GetServiceAvailabilityResult> {

    public GetServiceAvailabilityRequest(GetServiceAvailabilityListener listener) {
        // Both token and context are null, so mContext is null in this task, and nothing here
        // reads it.
        super(null, null, listener, false);
    }

    @Override
    public HttpWebRequest.HttpResponseStatus request() throws InterruptedException {
        String url = WebRequestConst.WEB_API_URL + "/api/v1/service";
        // No query string or body is passed.
        return mHttpWebRequest.sendRequest("GET", url, null);
    }

    @Override
    public GetServiceAvailabilityResult result() {
        GetServiceAvailabilityResult result = null;
        try {
            // Any exception from reading or parsing is logged, and the listener then gets a null
            // result.
            result = new GetServiceAvailabilityResult(mHttpWebRequest.getBodyJson());
        } catch (Exception e) {
            DebugLogger.e(e.getMessage());
        }
        return result;
    }

    @Override
    protected void onResponse(WebRequestContext context, WebRequestManager.ResponseStatus status, GetServiceAvailabilityResult result) {
        // The context argument is not forwarded; the constructor always leaves it null for this
        // task.
        if (mListener != null) {
            mListener.onGetServiceAvailabilityResponse(status, result);
        }
    }
}
