package com.draratro.csx.bda.optingmanager;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides utility methods related to response of web API of OptingManager.
 */
class OptingManagerWebApiResponseUtil {
    private static final String TAG = (OptingManagerWebApiResponseUtil.class).getSimpleName();

    /**
     * Constructs a instance to represent agreement info from JSON strings included in response body.
     *
     * @param responseBody String form of response body in JSON.
     * @return A instance to represent agreement info.
     */
    public static SDPAgreementInfo createAgreementInfo(final String responseBody) {
        // A null body gives null rather than an exception. Callers get the same null for any body
        // that cannot be parsed.
        if (responseBody == null) {
            return null;
        }

        final boolean isAgreed;
        final long agreementTime;
        final Map<String, String> attributes;
        final SDPMatchingInfo matchingInfo;
        try {
            JSONObject rootObj = new JSONObject(responseBody);
            // "agreement" with "is_agreed" and "requested_at" is required. If it is missing or has
            // the wrong type, getJSONObject, getBoolean or getLong throws JSONException, and the
            // whole response is rejected.
            JSONObject agreementObj = rootObj.getJSONObject("agreement");
            isAgreed = agreementObj.getBoolean("is_agreed");
            agreementTime = agreementObj.getLong("requested_at");
            // "attributes" is optional. If the key is absent, attributes stays null. If it is
            // present but has a non-string value, the whole response is rejected. An empty object
            // gives an empty map, not null.
            if (rootObj.has("attributes")) {
                attributes = createStringMapFromAttributesJson(rootObj.getJSONObject("attributes"));
                if (attributes == null) {
                    return null;
                }
            }
            else {
                attributes = null;
            }
            // "ids" is required. A missing key throws JSONException here. A bad entry inside it
            // makes jsonObject2MatchingInfo return null, or throw IllegalArgumentException from
            // the SDPMatchingInfo setters; both are caught below.
            matchingInfo = jsonObject2MatchingInfo(rootObj.getJSONObject("ids"));
            if (matchingInfo == null) {
                return null;
            }
        }
        catch (JSONException | IllegalArgumentException e) {
            // expect: rootObj does not have "agreement","attributes","ids"
            // expect: value is not boolean, Long, String or Map<String, String>
            OptingManagerLogger.getLogger().e(TAG, "response body is broken", e);
            return null;
        }

        return new SDPAgreementInfo(isAgreed, agreementTime, attributes, matchingInfo);
    }

    /**
     * Converts from http response status code obtained on execution of http access to the callback result.
     *
     * @param statusCode Http response status code.
     * @param httpMethod Http method of request.
     * @return {@link SDPAgreementCallbackResult}.
     */
    public static SDPAgreementCallbackResult httpStatusCode2CallbackResult(final int statusCode, final String httpMethod) {
        OptingManagerLogger.getLogger().d(TAG, "statusCode: " + statusCode);
        // Only 200 counts as success, so other 2xx codes such as 201 or 204 map to FAILURE.
        switch (statusCode) {
            case HttpURLConnection.HTTP_OK:
                // 200
                return SDPAgreementCallbackResult.SUCCESS;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                // 401
                // fall-though
            case HttpURLConnection.HTTP_FORBIDDEN:
                // 403
                return SDPAgreementCallbackResult.UNAUTHORIZED;
            // A 404 is NOT_FOUND only for GET and PATCH. For any other method, e.g. a 404 on POST,
            // it falls through to FAILURE.
            case HttpURLConnection.HTTP_NOT_FOUND:
                // 404
                if ("GET".equals(httpMethod) || "PATCH".equals(httpMethod)) {
                    return SDPAgreementCallbackResult.NOT_FOUND;
                }
                break;
            default:
                break;
        }
        return SDPAgreementCallbackResult.FAILURE;
    }

    /**
     * Creates a instance of SDPMatchingInfo from JSONObject.
     * @param rootMatchingInfoJson Json object that has SDPMatchingInfo.
     * @return a instance of SDPMatchingInfo.
     */
    private static SDPMatchingInfo jsonObject2MatchingInfo(final JSONObject rootMatchingInfoJson) {
        if (rootMatchingInfoJson == null) {
            return null;
        }

        // Only String, Long and Integer values are accepted. A Double, Boolean, nested object,
        // array or JSONObject.NULL rejects the whole object. An empty "ids" object yields an empty
        // SDPMatchingInfo. An empty string value makes setString throw IllegalArgumentException,
        // which propagates to the caller.
        final SDPMatchingInfo creatingInfo = new SDPMatchingInfo();
        for (Iterator<String> it = rootMatchingInfoJson.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value;
            try {
                value = rootMatchingInfoJson.get(key);
                if (value instanceof String) {
                    creatingInfo.setString(key, (String) value);
                }
                else if (value instanceof Long) {
                    creatingInfo.setNumber(key, (Long) value);
                }
                else if (value instanceof Integer) {
                    // An Integer is widened to long, so a small number such as 7 is stored the
                    // same way as a Long 7.
                    creatingInfo.setNumber(key, (Integer) value);
                }
                else {
                    // JSONObject.NULL etc
                    // expect: broken type
                    OptingManagerLogger.getLogger().e(TAG, "object type error");
                    return null;
                }
            }
            catch (JSONException e) {
                // expect: rootMatchingInfoJson does not have key
                OptingManagerLogger.getLogger().e(TAG, "json error at MatchingInfo", e);
                return null;
            }
        }
        return creatingInfo;
    }

    /**
     * Creates a map of string attributes from JSONObject.
     * @param attributesJson Json object that has attributes.
     * @return a map of attributes.
     */
    private static Map<String, String> createStringMapFromAttributesJson(final JSONObject attributesJson) {
        if (attributesJson == null) {
            return null;
        }

        // Values may be strings or JSON null. A JSON null is kept as a null map value, so the key
        // is still present in the map.
        final Map<String, String> creatingMap = new HashMap<String, String>();
        for (Iterator<String> it = attributesJson.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value;
            try {
                value = attributesJson.get(key);
            }
            catch (JSONException e) {
                // expect: attributesJson does not have key
                OptingManagerLogger.getLogger().e(TAG, "json error at Attributes", e);
                return null;
            }
            if (value instanceof String) {
                creatingMap.put(key, (String) value);
            }
            else if (JSONObject.NULL == value) {
                creatingMap.put(key, null);
            }
            else {
                // expect: broken type
                OptingManagerLogger.getLogger().e(TAG, "Attributes is broken(value is not String)");
                return null;
            }
        }
        return creatingMap;
    }
}
