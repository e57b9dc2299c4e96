package com.draratro.csx.bda.optingmanager;

/**
 * Constants to make requests to the BDA platform server (WebAPI).
 * The constants to be used when creating HTTP header and HTTP body is set
 */
class OptingManagerWebApiConstants {

    /**
     * agreements url part
     */
    public static final String PATH_AGREEMENTS = "/agreements";

    /**
     * ak url part
     */
    public static final String PATH_AK_AGREEMENTS = "/ak_agreements";

    /**
     * api version
     */
    public static final String PATH_API_VERSION = "v1/";

    /**
     * Hash algorithm.
     */
    public static final String HASH_ALGORITHM = "SHA-256";

    /**
     * The name of the "is_agreed" in the JSON format for HTTP body.
     */
    public static final String KEY_IS_AGREED = "is_agreed";

    /**
     * The name of the "requested_at" in the JSON format for HTTP body.
     */
    public static final String KEY_REQUESTED_AT = "requested_at";

    /**
     * The name of the "agreement" in the JSON format for HTTP body.
     */
    public static final String KEY_AGREEMENT = "agreement";

    /**
     * The name of the "attributes" in the JSON format for HTTP body.
     */
    public static final String KEY_ATTRIBUTES = "attributes";

    /**
     * The name of the "ids" in the JSON format for HTTP body.
     */
    public static final String KEY_IDS = "ids";
}
