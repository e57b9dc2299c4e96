/*
 * Keeps the message string from a sign-out response body; getMessage returns null when the body
 * was null or had no message key.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result;

import org.json.JSONException;
import org.json.JSONObject;

public class SignOutResult {
    private static final String JSON_KEY_MESSAGE = "message";

    private String mMessage;

    public SignOutResult(JSONObject body){
        if(body != null){
            try {
                mMessage = body.getString(JSON_KEY_MESSAGE);
            } catch (JSONException ignore) { }
        }
    }

    public String getMessage() {
        return mMessage;
    }
}
