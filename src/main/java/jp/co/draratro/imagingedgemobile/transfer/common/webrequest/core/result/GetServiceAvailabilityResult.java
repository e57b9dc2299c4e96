/*
 * Reads a service's name, description and availability flag from a JSON body in its constructor
 * and exposes them through getters; unlike most results here it does not extend WebRequestResult.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class GetServiceAvailabilityResult {
    private static final String JSON_KEY_SERVICE_NAME = "service_name";
    private static final String JSON_KEY_DESCRIPTION = "description";
    private static final String JSON_KEY_IS_AVAILABLE = "is_available";

    private String mServiceName;
    private String mDescription;
    private boolean mIsAvailable;

    /**
     * Keys are read in this order; the first missing one logs an error and leaves the later fields
     * unset, so isAvailable is false unless is_available was parsed.
     */
    public GetServiceAvailabilityResult(JSONObject body){
        if(body != null){
            try {
                mServiceName = body.getString(JSON_KEY_SERVICE_NAME);
                mDescription = body.getString(JSON_KEY_DESCRIPTION);
                mIsAvailable = body.getBoolean(JSON_KEY_IS_AVAILABLE);
            } catch (JSONException e) {
                DebugLogger.e("Failed to get service availability.");
            }
        }
    }

    public String getServiceName() {
        return mServiceName;
    }

    public String getDescription() {
        return mDescription;
    }

    public boolean isAvailable() {
        return mIsAvailable;
    }
}
