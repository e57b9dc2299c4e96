/*
 * Holds HTTP method names, the OAuth scheme and app type, the two base URLs and the endpoint paths
 * used for web requests. The base URLs are read from string resources when the class is first
 * used, and two absolute URLs are built from WEB_API_URL.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;

/**
 * The first access to any field runs the resource lookups, so ServalApplication.getInstance must
 * already return the running application by then.
 */
public class WebRequestConst {
    // http method
    public static final String HTTP_REQUEST_METHOD_GET = "GET";
    public static final String HTTP_REQUEST_METHOD_POST = "POST";
    public static final String HTTP_REQUEST_METHOD_PUT = "PUT";
    public static final String HTTP_REQUEST_METHOD_DELETE = "DELETE";

    // OAuth authentication scheme(token_type)
    public static final String WEB_API_AUTH_SCHEME = "Bearer";

    // application type value of web api
    public static final String WEB_API_APP_TYPE = "transfer";

    // web api url
    public static final String WEB_API_URL = ServalApplication.getInstance().getString(R.string.web_api_url);

    // Web resources url
    public static final String WEB_RESOURCES_URL = ServalApplication.getInstance().getString(R.string.web_resources_url);

    // OAuth2 authorization url for signing in
    public static final String API_SIGN_IN_URL = "/api/v1/oauth2/auth";

    /**
     * The same path serves two operations: POST obtains a token and DELETE revokes it.
     */
    public static final String API_POST_OAUTH_TOKEN = "/api/v1/oauth2/token";
    public static final String API_DELETE_OAUTH_TOKEN = "/api/v1/oauth2/token";
    /**
     * Uses a positional format argument; API_PP_URL takes two, e.g. String.format(API_PP_URL,
     * "u1", "transfer") gives "/api/v1/users/u1/apps/transfer/privacy_policy_status".
     */
    public static final String API_PP_NOT_AUTH_URL = "/api/v1/terms/apps/%1$s/privacy_policy";
    public static final String API_PP_URL = "/api/v1/users/%1$s/apps/%2$s/privacy_policy_status";
    public static final String API_GET_SERVICE_AVAILABILITY = "/api/v1/service";
    public static final String API_GET_LICENSE_STATUS = "/api/v1/license/status";

    // API for Transfer v1
    public static final String API_TRANSFER_V1_ITEMS = "/api/transfer/v1/items";

    // API endpoint for Transfer v1
    public static final String TAKEONE_ENDPOINT_V1_GENRE_LIST = "/api/transfer/v1/genres";
    public static final String TAKEONE_ENDPOINT_V1_SPEECH_CREDENTIALS = "/api/transfer/v1/speech/credentials";
    /**
     * The braces mark named placeholders, not format specifiers, so String.format leaves them in
     * place and they have to be replaced separately.
     */
    public static final String TAKEONE_ENDPOINT_V1_OBJECT_LIST = "/api/file/v1/{account}/{container}";
    public static final String TAKEONE_ENDPOINT_V1_OBJECT = "/api/file/v1/{account}/{container}/{object}";

    public static final String API_GET_USER_INFO = "/api/v1/user/me";
    public static final String API_GET_SUBSCRIPTION_STATUS = "/api/v1/subscription/status";

    /**
     * Relative paths like the ones above, appended to a base URL by the requests that use them.
     */
    public static final String API_GET_PLAYSTORE_ITEMS = "/api/v1/store/playstore/items";
    public static final String API_POST_PLAYSTORE_RECEIPT = "/api/v1/store/playstore/receipt";

    // OAuth2 custom url scheme redirect settings for signing in
    public static final String SIGN_IN_CUSTOM_REDIRECT_URL = "exampleapp://apps.transfer.example/transfer_and_tagging";

    /**
     * Static fields are initialized in textual order, so this works only while WEB_API_URL is
     * declared above it.
     */
    public static final String VERSION_CONFIG_FILE_URL = WebRequestConst.WEB_API_URL
            + "/clients/transfer/android-version-config.json";

    /**
     * Depends on WEB_API_URL being initialized first, in the same way as VERSION_CONFIG_FILE_URL.
     */
    public static final String PP_SUCCESS_REDIRECT_URL = WebRequestConst.WEB_API_URL
            + "/clients/pp/pp_after_step.html";
}
