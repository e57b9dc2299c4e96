/*
 * Fetches the Speech API credentials from the web API and hands them to a listener. request()
 * sends a GET to the credentials path under WEB_API_URL with the query os=android. result() then
 * reads the response body and parses it as JSON into a GetSpeechCredentialsResult. onResponse
 * passes the context, status and result on to the listener if one was given.
 */
package jp.co.draratro.imagingedgemobile.transfer.voice.credentials;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestConst;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestTask;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.http.HttpWebRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSpeechCredentialsTask extends WebRequestTask<GetSpeechCredentialsContext, GetSpeechCredentialsListener, GetSpeechCredentialsResult> {
    private final static String SPEECH_CREDENTIALS_RES_KEY = "key";
    private final static String SPEECH_CREDENTIALS_RES_TTL = "ttl";

    /**
     * Constructor with parameters being set
     *
     * @param accessToken A string of access token.
     * @param context     A context object.
     * @param listener    A listener which triggered when current task ended.
     */
    public GetSpeechCredentialsTask(String accessToken, GetSpeechCredentialsContext context, GetSpeechCredentialsListener listener) {
        super(accessToken, context, listener, true);
    }

    /**
     * Builds the query through the base class helper, with os=android as its only parameter.
     */
    private String getQueryString() {
        StringBuffer buffer = new StringBuffer();

        appendQueryParam("os", "android", buffer);
        return buffer.toString();
    }

    @Override
    public HttpWebRequest.HttpResponseStatus request() throws InterruptedException {
        final String url = WebRequestConst.WEB_API_URL + "/api/transfer/v1/speech/credentials";
        return mHttpWebRequest.sendRequest("GET", url, getQueryString());
    }

    @Override
    public GetSpeechCredentialsResult result() {
        String data = mHttpWebRequest.getBodyString();
        return getResultData(data);
    }

    @Override
    protected void onResponse(GetSpeechCredentialsContext context, WebRequestManager.ResponseStatus status, GetSpeechCredentialsResult result) {
        if (mListener != null) {
            mListener.getSpeechCredentials(context, status, result);
        }
    }


    /**
     * A missing key falls back to an empty string and a missing ttl to 0. The ttl is multiplied as
     * a long, so 3600 seconds becomes 3600000 milliseconds without int overflow. A body that is
     * not a JSON object, or a ttl that cannot be read as an int, is logged and yields null instead
     * of a result.
     */
    private GetSpeechCredentialsResult getResultData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String key = ((jsonObject.has(SPEECH_CREDENTIALS_RES_KEY)) ? jsonObject.getString(SPEECH_CREDENTIALS_RES_KEY) : ("")) + "";
            // the server returns the time to live in seconds
            long ttl = ((jsonObject.has(SPEECH_CREDENTIALS_RES_TTL)) ? jsonObject.getInt(SPEECH_CREDENTIALS_RES_TTL) : 0) * 1000L;
            return new GetSpeechCredentialsResult(key, ttl);

        } catch (JSONException e) {
            DebugLogger.e(e.getMessage());
        }
        return null;
    }
}
