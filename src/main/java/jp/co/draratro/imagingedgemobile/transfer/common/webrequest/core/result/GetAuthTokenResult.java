/*
 * Holds the four token strings read from a JSON response body: an access token, a refresh token
 * and a TTL for each. The constructor does all the parsing, and the getters return what it stored,
 * so a value is null when the body was null or its key was absent.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result;

import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestResult;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAuthTokenResult extends WebRequestResult {
    public enum GetAuthTokenError {
        SERVER_ERROR,
        CONNECT_ERROR,
        AUTH_ERROR,
        OTHER_ERROR,
        CANCEL_ERROR
    }

    private static final String JSON_KEY_ACCESS_TOKEN = "access_token";
    private static final String JSON_KEY_ACCESS_TOKEN_TTL = "access_token_ttl";
    private static final String JSON_KEY_REFRESH_TOKEN = "refresh_token";
    private static final String JSON_KEY_REFRESH_TOKEN_TTL = "refresh_token_ttl";

    private String mAccessToken = null;
    private String mAccessTokenTTL = null;
    private String mRefreshToken = null;
    private String mRefreshTokenTTL = null;

    /**
     * Keys are read in this order, and the first missing one throws into the empty catch while
     * fields read before it keep their values. For example, a body lacking refresh_token keeps the
     * access token and its TTL, and both refresh fields stay null.
     */
    public GetAuthTokenResult(JSONObject body) {
        if(body != null){
            try {
                mAccessToken = body.getString(JSON_KEY_ACCESS_TOKEN);
                mAccessTokenTTL = body.getString(JSON_KEY_ACCESS_TOKEN_TTL);
                mRefreshToken = body.getString(JSON_KEY_REFRESH_TOKEN);
                mRefreshTokenTTL = body.getString(JSON_KEY_REFRESH_TOKEN_TTL);
            } catch (JSONException ignore) { }
        }
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getAccessTokenTTL() {
        return mAccessTokenTTL;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public String getRefreshTokenTTL() {
        return mRefreshTokenTTL;
    }

}
