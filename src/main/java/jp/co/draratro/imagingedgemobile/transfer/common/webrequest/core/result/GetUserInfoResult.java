/*
 * Reads a user's email, user ID and country from a JSON body and returns them through getters.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoResult {
    private static final String JSON_KEY_EMAIL = "email";
    private static final String JSON_KEY_USER_ID = "user_id";
    private static final String JSON_KEY_COUNTRY = "country";


    private String mEmail;
    private String mUserId;
    private String mCountry;

    /**
     * Keys are read in this order and a missing one is silently ignored, leaving it and every
     * later field null; a null body leaves all three null.
     */
    public GetUserInfoResult(JSONObject body){
        if(body != null){
            try {
                mEmail = body.getString(JSON_KEY_EMAIL);
                mUserId = body.getString(JSON_KEY_USER_ID);
                mCountry = body.getString(JSON_KEY_COUNTRY);
            } catch (JSONException ignore) { }
        }
    }

    public String getEmail() {
        return mEmail;
    }
    public String getUserId() {
        return mUserId;
    }
    public String getCountry() {
        return mCountry;
    }
}
