/*
 * Lists generic failure kinds. Because each constant is an AbstractBluetoothFailureResult, it can
 * be passed wherever a failure result is expected.
 */
package jp.co.draratro.ips.portalapp.btconnection

enum class EnumBluetoothDefaultError: AbstractBluetoothFailureResult {
    COMMAND_FAILURE,
    RESPONSE_FAILURE,       // レスポンスが無い、データが想定外
    PARSE_FAILURE,          // 受取データ（AP名とかSSIDとか）のパースに失敗
    GATT_DISCONNECTED,
    GATT_TIME_OUT,
}
