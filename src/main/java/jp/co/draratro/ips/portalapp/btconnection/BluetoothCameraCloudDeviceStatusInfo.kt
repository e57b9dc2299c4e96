/*
 * Holds the result of a cloud device operation: its status, the reason for a failure and a
 * progress rate that defaults to 0. As an AbstractBluetoothCallbackResult it can be handed back
 * through the Bluetooth callbacks. Companion factories build ready-made FAIL results for a request
 * timeout and a GATT disconnect.
 */
package jp.co.draratro.ips.portalapp.btconnection

import kotlin.jvm.JvmStatic

/**
 * クラウドデバイスのステータス情報のクラスです。
 */
data class BluetoothCameraCloudDeviceStatusInfo(
    val result: EnumResultStatus,
    val errorReason: EnumErrorReason,
    val progressRate: Int = 0
) : AbstractBluetoothCallbackResult {

    /**
     * 汎用で取得される処理結果の種類
     */
    enum class EnumResultStatus {
        INVALID, SUCCESS, FAIL, PROGRESS, CANCELED
    }

    /**
     * 失敗時の追加情報
     */
    enum class EnumErrorReason {
        NO_ERROR,
        STATUS_ERROR,
        ALREADY_REGISTERED,
        NETWORK_ERROR,
        DATE_TIME_ERROR,
        CERTIFICATE_EXPIRED,
        CLOUD_CONNECTION,
        REGISTER_ERROR,
        OTHER,

        /**
         * Only the companion factories set these two reasons, and each is paired with FAIL and a
         * progress rate of 0.
         */
        REQUEST_TIMEOUT,
        GATT_DISCONNECTED,
    }

    companion object {
        @JvmStatic
        fun createTimeoutError(): BluetoothCameraCloudDeviceStatusInfo {
            return BluetoothCameraCloudDeviceStatusInfo(EnumResultStatus.FAIL, EnumErrorReason.REQUEST_TIMEOUT)
        }

        @JvmStatic
        fun createGattDisconnectedError(): BluetoothCameraCloudDeviceStatusInfo {
            return BluetoothCameraCloudDeviceStatusInfo(EnumResultStatus.FAIL, EnumErrorReason.GATT_DISCONNECTED)
        }
    }
}
