package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result;

import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestResult;

public class UploadFileResult extends WebRequestResult {
    /**
     * Only SUCCEEDED is documented as success; NONE and UNKNOWN are separate values.
     */
    public enum UploadError {
        NONE,
        // Upload succeeded.
        SUCCEEDED,
        UNKNOWN,
        // Cancelled.
        CANCELLED,
        // Failed due local file not found.
        FILE_NOT_FOUND,
        // Failed due unsupported format.
        FORMAT_NOT_SUPPORTED,
        // Failed due connection error.
        CONNECTION_ERROR,
        // Failed due client error.
        CLIENT_ERROR,
        // Failed due storage full.
        STORAGE_FULL,
        // Failed due server error.
        SERVER_ERROR,
        // Failed due token expired.
        TOKEN_EXPIRED,
        // Failed due bad gateway.
        BAD_GATEWAY,
        // Failed due service unavailable.
        SERVICE_UNAVAILABLE
    }
    /**
     * No constructor sets these; both stay null until a caller assigns them.
     */
    public String mUploadedFileName;
    public UploadError mUploadError;
}
