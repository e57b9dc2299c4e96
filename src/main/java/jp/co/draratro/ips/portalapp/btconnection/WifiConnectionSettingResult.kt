/*
 * Holds the outcome of writing a Wi-Fi connection setting, pairing a result code with a detail
 * reason that defaults to INVALID when the caller supplies none.
 */
package jp.co.draratro.ips.portalapp.btconnection

import jp.co.draratro.ips.portalapp.btconnection.BluetoothApSettingResult.DetailReason

/**
 * As a data class, equality compares both fields, so two results with the same code but different
 * reasons are not equal.
 */
data class WifiConnectionSettingResult(
    val result: Result,
    val reason: DetailReason = DetailReason.INVALID
): AbstractBluetoothFailureResult {
    enum class Result {
        /**
         * Success
         */
        SETTING_SUCCESS,
        /**
         * Failed to write
         */
        WRITING_FAILURE,
        /**
         * An unknown result is stored.
         */
        UNKNOWN
    }
}
