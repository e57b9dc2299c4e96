/*
 * Holds the inputs for one opting-manager request (HTTP method, URL path parts, authenticator,
 * JSON body, extra headers and the caller's callback) and hands them to HttpRequestTask through
 * plain getters. There are no setters, and the header map is stored as passed rather than copied.
 */
package com.draratro.csx.bda.optingmanager;

import com.draratro.csx.bda.actionlog.auth.BdaAuthenticator;

import java.util.Map;

/**
 * HttpRequestInfo is an object for passing information to HttpRequestTask.
 */
class HttpRequestInfo<T extends SDPOptingManagerCallback> {

    private HttpRequestType mHttpRequestType;
    private String mServiceIdSuffix;
    private String mAgreementId;
    private String mUniqueId;
    private BdaAuthenticator mAuthenticator;
    private String mBody;
    private Map<String, String> mHeaders;
    private SDPOptingManagerCallback mCallback;

    public HttpRequestInfo(
            HttpRequestType httpRequestType,
            String serviceIdSuffix,
            String userToken,
            String uuid,
            BdaAuthenticator authenticator,
            String body,
            Map<String, String> headers,
            SDPOptingManagerCallback callback) {
        mHttpRequestType = httpRequestType;
        mServiceIdSuffix = serviceIdSuffix;
        // The userToken argument is kept as the agreement id and uuid as the unique id; createUrl
        // in HttpRequestTask passes both to createRequestPath to form the request path.
        mAgreementId = userToken;
        mUniqueId = uuid;
        mAuthenticator = authenticator;
        mBody = body;
        mHeaders = headers;
        // The callback is stored as the base callback type, so HttpRequestTask picks which
        // onComplete overload to call with instanceof checks on it.
        mCallback = callback;
    }

    public HttpRequestType getHttpRequestType() {
        return mHttpRequestType;
    }

    public String getServiceIdSuffix() {
        return mServiceIdSuffix;
    }

    public String getAgreementId() {
        return mAgreementId;
    }

    public String getUniqueId() {
        return mUniqueId;
    }

    public BdaAuthenticator getAuthenticator() {
        return mAuthenticator;
    };

    public String getBody() {
        return mBody;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public SDPOptingManagerCallback getCallback() {
        return mCallback;
    }
}
