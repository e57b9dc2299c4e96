/*
 * Holds a code and its code verifier and renders them as the JSON POST body of a token request,
 * under auth_code or refresh_token depending on the flag.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.context;

import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestContext;

import org.json.JSONObject;

public class GetAuthTokenContext extends WebRequestContext {

    private final boolean mIsAuthCode;
    private final String mCode;
    private final String mCodeVerifier;

    public GetAuthTokenContext(boolean isAuthCode, String code, String codeVerifier, Object userData) {
        super(userData);
        this.mIsAuthCode = isAuthCode;
        this.mCode = code;
        this.mCodeVerifier = codeVerifier;
    }

    /**
     * HTTPメソッドのPOSTの引数に渡すパラメータを取得する。
     * @return パラメータ文字列
     */
    public String getPostBody(){
         if (mIsAuthCode) {
             // JSONObject.quote escapes and wraps each value; code "abc" with verifier "xyz" gives
             // {"auth_code": "abc","code_verifier": "xyz"}.
             return "{\"auth_code\": " + JSONObject.quote(mCode) + "," +
                     "\"code_verifier\": " + JSONObject.quote(mCodeVerifier) + "}";
         } else {
             return "{\"refresh_token\": " + JSONObject.quote(mCode) + "," +
                     "\"code_verifier\": " + JSONObject.quote(mCodeVerifier) + "}";
         }

    }

}
