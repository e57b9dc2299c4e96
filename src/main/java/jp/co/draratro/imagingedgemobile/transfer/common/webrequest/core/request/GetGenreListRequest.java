/*
 * Fetches the genre list for one language with a GET that carries an access token. The query
 * string is built from the context's language. The raw body string, not a JSON object, is handed
 * to GetGenreListResult. The listener receives the context, the status and the parsed result, or
 * null when parsing fails.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.request;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestConst;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestTask;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.context.GetGenreListContext;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetGenreListListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetGenreListResult;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.http.HttpWebRequest;

/**
 * request and result class of getGenreList API
 */
public class GetGenreListRequest extends WebRequestTask<GetGenreListContext, GetGenreListListener, GetGenreListResult> {

    public GetGenreListRequest(String accessToken, GetGenreListContext context, GetGenreListListener listener) {
        // Passes the caller's access token and a true flag to the base task, unlike the requests
        // here that carry no token.
        super(accessToken, context, listener, true);
    }

    private String getQueryString() {
        // Only the lang parameter is added, through the inherited appendQueryParam, so the string
        // holds whatever that helper writes for this one pair.
        StringBuffer sb = new StringBuffer();
        appendQueryParam("lang", mContext.getLang(), sb);
        return sb.toString();
    }

    @Override
    public HttpWebRequest.HttpResponseStatus request() throws InterruptedException {
        String url = WebRequestConst.WEB_API_URL + "/api/transfer/v1/genres";
        // The third argument is the query string built above, where the POST and PUT requests in
        // this package pass a body.
        return mHttpWebRequest.sendRequest("GET", url, getQueryString());
    }

    @Override
    public GetGenreListResult result() {
        GetGenreListResult result = null;
        try {
            // getBodyString is used rather than getBodyJson, so GetGenreListResult parses the text
            // itself. Any exception it throws is logged and yields a null result.
            String bodyString = mHttpWebRequest.getBodyString();
            result = new GetGenreListResult(bodyString);
        } catch (Exception e) {
            DebugLogger.e(e.getMessage());
        }
        return result;
    }

    @Override
    protected void onResponse(GetGenreListContext context, WebRequestManager.ResponseStatus status, GetGenreListResult result) {
        if (mListener != null) {
            mListener.onGetGenreList(context, status, result);
        }
    }
}
