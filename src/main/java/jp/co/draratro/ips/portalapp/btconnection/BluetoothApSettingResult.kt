/*
 * Reports the outcome of an access-point setting attempt as a top-level result, an optional list
 * of fields at fault, and a detail reason that defaults to INVALID.
 */
package jp.co.draratro.ips.portalapp.btconnection

data class BluetoothApSettingResult(
    val result: Result,
    val targets : List<ErrorTarget>? = null,
    val reason  : DetailReason = DetailReason.INVALID
) : AbstractBluetoothFailureResult {

    enum class Result {
        SETTING_SUCCESS,
        WRITING_FAILURE,
        PARAMETER_FAILURE,
        AP_SETTING_REGISTER_FAILURE,
    }

    /**
     * Mirrors the ten setting fields of ApPouringParameterContainer, in the same order.
     */
    enum class ErrorTarget {
        SSID,
        PASSWORD,
        SECURITY,
        IP_ADDRESS_SETTING,
        PRIORITY,
        IP_ADDRESS,
        SUB_NET_MASK,
        DEFAULT_GATEWAY,
        PRIMARY_DNS,
        SECONDARY_DNS,
    }

    enum class DetailReason {
        INVALID,
        OTHER_ERROR,
        AP_NOT_FOUND,
        AP_NOT_RESPONSE,
        REGISTER_FULL,
        NOT_CONNECT_CHECK_IP_ADDRESS,
        NOT_AUTH_WITH_WPA,
        NOT_AUTH_WITH_WEP_IP_ADDRESS,
        NOT_AUTH_WITH_WEP_IP_PASSWORD,
        INPUT_FAILURE,
        NOT_AUTH_WITH_WPA3,
        UNKNOWN_ERROR;
    }

    /**
     * True only for SETTING_SUCCESS, whatever the targets or reason hold.
     */
    fun isSuccess(): Boolean = this.result == Result.SETTING_SUCCESS
}
