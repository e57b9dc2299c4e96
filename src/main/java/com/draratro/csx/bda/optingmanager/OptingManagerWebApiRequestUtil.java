/*
 * Builds the JSON bodies and URL paths that OptingManager requests use. Attribute maps are checked
 * and converted to JSON first. The POST and PATCH bodies share the "attributes" and "ids" parts,
 * and POST adds an "agreement" part holding the flag and time. The request path hashes the unique
 * id, so the raw id never appears in the URL.
 */
package com.draratro.csx.bda.optingmanager;

import com.draratro.csx.bda.actionlog.auth.BdaAuthenticator;
import com.draratro.csx.bda.actionlog.auth.CSXApiKeyAuthenticator;
import com.draratro.csx.bda.actionlog.internal.util.StringUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides utility methods to create a target path or create a HTTP body.
 */
class OptingManagerWebApiRequestUtil {

    private static final String TAG = "OptingManagerWebApiRequestUtil";

    /**
     * Create body to send HTTP POST method.
     */
    public static String createPostAgreementRequestBody(boolean isAgree, long millisecTime, JSONObject attributes, SDPMatchingInfo matchingInfo) {
        // Produces {"agreement":{"is_agreed":..,"requested_at":..},"attributes":{..},"ids":{..}}.
        // Null attributes or null matching info give empty objects.
        JSONObject body = new JSONObject();
        try {
            body.put(OptingManagerWebApiConstants.KEY_AGREEMENT, createAgreementJsonObject(isAgree, millisecTime));
            if (attributes == null) {
                body.put(OptingManagerWebApiConstants.KEY_ATTRIBUTES, new JSONObject());
            } else {
                body.put(OptingManagerWebApiConstants.KEY_ATTRIBUTES, attributes);
            }
            body.put(OptingManagerWebApiConstants.KEY_IDS, matchingInfo2JsonObject(matchingInfo));
        } catch (JSONException e) {
            OptingManagerLogger.getLogger().e(TAG, "json encode error", e);
            return null;
        }
        return body.toString();
    }

    /**
     * Create body to send HTTP PATCH method.
     */
    public static String createPatchAgreementRequestBody(JSONObject attributes, SDPMatchingInfo matchingInfo) {
        JSONObject body = new JSONObject();
        try {
            if (attributes == null) {
                body.put(OptingManagerWebApiConstants.KEY_ATTRIBUTES, new JSONObject());
            } else {
                body.put(OptingManagerWebApiConstants.KEY_ATTRIBUTES, attributes);
            }
            body.put(OptingManagerWebApiConstants.KEY_IDS, matchingInfo2JsonObject(matchingInfo));
        } catch (JSONException e) {
            OptingManagerLogger.getLogger().e(TAG, "json encode error", e);
            return null;
        }
        return body.toString();
    }

    /**
     * Create URL path to send HTTP request.
     *
     * @param baseServiceId   baseServiceId
     * @param serviceIdSuffix serviceIdSuffix
     * @param agreementId     agreementId
     * @param uniqueId        uniqueId
     * @param authenticator   authenticator
     */
    public static String createRequestPath(String baseServiceId, String serviceIdSuffix, String agreementId, String uniqueId,
                                           BdaAuthenticator authenticator) {
        // For example, base "svc", suffix "eu", agreement "terms" and an API-key authenticator
        // give "v1/svc/..." with "_eu" appended, then "/<64 hex chars>/terms/ak_agreements". Any
        // other authenticator gives "/agreements" instead.
        StringBuilder builder = new StringBuilder(OptingManagerWebApiConstants.PATH_API_VERSION);
        builder.append(baseServiceId);
        // The suffix must not be null, because isEmpty is called on it. An empty suffix leaves the
        // bare base service id.
        if (serviceIdSuffix.isEmpty() == false) {
            builder.append("_" + serviceIdSuffix);
        }
        builder.append("/");
        // A null uniqueId makes hash return null, and StringBuilder appends that as the text
        // "null".
        builder.append(hash(uniqueId));
        builder.append("/");
        builder.append(agreementId);

        if(authenticator instanceof CSXApiKeyAuthenticator) {
            builder.append(OptingManagerWebApiConstants.PATH_AK_AGREEMENTS);
        } else {
            builder.append(OptingManagerWebApiConstants.PATH_AGREEMENTS);
        }

        return builder.toString();
    }

    /**
     * A null map returns null, which callers turn into an empty "attributes" object. For example,
     * {"plan":"pro"} becomes {"plan":"pro"}.
     */
    public static JSONObject createAttributesJsonFromStringMap(Map<String, String> attributes) throws JSONException {
        if (attributes == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            // An empty or null key or value rejects the whole map with IllegalArgumentException;
            // no partial JSON is returned.
            if (StringUtils.isEmpty(entry.getKey())) {
                OptingManagerLogger.getLogger().e(TAG, "Attributes has null or empty key");
                throw new IllegalArgumentException("Attributes has null or empty key");
            }
            if (StringUtils.isEmpty(entry.getValue())) {
                OptingManagerLogger.getLogger().e(TAG, "Attributes has null or empty value");
                throw new IllegalArgumentException("Attributes has null or empty value");
            }
            json.put(entry.getKey(), entry.getValue());
        }
        return json;
    }

    private static JSONObject createAgreementJsonObject(boolean isAgree, long millisecTime) throws JSONException {
        JSONObject json = new JSONObject();
        // For example, (true, 1000) yields {"is_agreed":true,"requested_at":1000}.
        json.put(OptingManagerWebApiConstants.KEY_IS_AGREED, isAgree).put(OptingManagerWebApiConstants.KEY_REQUESTED_AT, millisecTime);
        return json;
    }

    /**
     * Null matching info becomes an empty object, so the "ids" key is always present in the body.
     */
    private static JSONObject matchingInfo2JsonObject(SDPMatchingInfo matchingInfo) {
        if(matchingInfo == null){
            return new JSONObject();
        }
        return matchingInfo.getJsonObject();
    }

    /**
     * Returns the lowercase hex SHA-256 of the UTF-8 bytes, or null for null input.
     */
    private static String hash(String content) {
        if (content == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance(OptingManagerWebApiConstants.HASH_ALGORITHM);
            md.update(content.getBytes(Charset.forName("UTF-8")));
            byte[] bytes = md.digest();
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 0xff treats each byte as unsigned, so -1 prints as "ff" and not a
                // sign-extended value. The 32 digest bytes give 64 hex characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            OptingManagerLogger.getLogger().e(TAG, "hash algorithm error", e);
            return null;
        }
    }

}
