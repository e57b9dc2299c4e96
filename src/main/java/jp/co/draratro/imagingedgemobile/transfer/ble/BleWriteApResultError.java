package jp.co.draratro.imagingedgemobile.transfer.ble;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;

/**
 * This Enum shows error related to the result for BLE write access point,
 */
public enum BleWriteApResultError {
    /**
     * invalid.
     */
    RESULT_ERROR_INVALID(R.string.str_wifi_settings_write_error_other),
    /**
     * Other.
     */
    RESULT_ERROR_OTHER(R.string.str_wifi_settings_write_error_other),
    /**
     * Access point not found.
     */
    RESULT_ERROR_NOT_FOUND(R.string.str_wifi_settings_write_error_ap_not_found),
    /**
     * Access point no response.
     */
    RESULT_ERROR_NO_RESPONSE(R.string.str_wifi_settings_write_error_ap_not_response),
    /**
     * Limited.
     */
    RESULT_ERROR_LIMITED(R.string.str_wifi_settings_write_error_registered_limit),
    /**
     * Connect unable.
     */
    RESULT_ERROR_CONNECT_UNABLE(R.string.str_wifi_settings_write_error_ap_not_response),
    /**
     * WPA or WPA2.
     */
    RESULT_ERROR_WPA_OR_WPA2(R.string.str_wifi_settings_write_error_auth),
    /**
     * WEP.
     */
    RESULT_ERROR_WEP(R.string.str_wifi_settings_write_error_auth),
    /**
     * WEP auto.
     */
    RESULT_ERROR_WEP_AUTO(R.string.str_wifi_settings_write_error_auth),
    /**
     * Parameter missing.
     */
    RESULT_ERROR_PARAM_MISSING(R.string.str_wifi_settings_write_error_other),
    /**
     * WPA3.
     */
    RESULT_ERROR_WPA3(R.string.str_wifi_settings_write_error_auth),

    /**
     * Error is unexpected.
     */
    RESULT_ERROR_UNEXPECTED(R.string.str_wifi_settings_write_error_other),
    ;

    /**
     * Several errors share one message. Invalid, other, parameter missing and unexpected show the
     * generic text. The WPA/WPA2, WEP, WEP auto and WPA3 errors share the authentication text. No
     * response and connect unable share one text.
     */
    private final int mMsgStrId;

    BleWriteApResultError(int strId) {
        mMsgStrId = strId;
    }

    /**
     * Looked up on every call rather than cached when the constant is built.
     */
    public String getMessage() {
        return ServalApplication.getInstance().getString(mMsgStrId);
    }
}
