/*
 * Carries the camera's cloud and access-point support levels along with its SSID, typed as an
 * AbstractBluetoothCallbackResult.
 */
package jp.co.draratro.ips.portalapp.btconnection

/**
 * BTカメラのネットワーク対応情報を返すクラスです。
 */
data class BluetoothCameraNetworkSetInfo (
    /** クラウド機能が対応しているか */
    val supportCloud: EnumSupportType,
    /** AP機能が対応しているか */
    val supportAp: EnumSupportType,
    /** SSID */
    val cameraSsid: String) : AbstractBluetoothCallbackResult {

    enum class EnumSupportType {
        INVALID,
        NOT_SUPPORT,
        SUPPORTED
    }
}
