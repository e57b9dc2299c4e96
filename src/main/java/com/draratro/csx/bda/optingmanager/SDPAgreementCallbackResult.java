package com.draratro.csx.bda.optingmanager;

/**
 * Result of an opting manager request.
 */
public enum SDPAgreementCallbackResult {
    /** The request succeeded. */
    SUCCESS,
    /** The request failed. */
    FAILURE,
    /** The request was cancelled. */
    CANCELED,
    /** The server refused the authentication. */
    UNAUTHORIZED,
    /** The requested agreement was not found. */
    NOT_FOUND,
    /** The opting manager is disabled by its remote config. */
    RESTRICTED
}
