package jp.co.draratro.ips.portalapp.btconnection

/**
 * クラウドデバイスのユーザーコード情報のクラスです。
 */
data class BluetoothCameraCloudDeviceUserCodeInfo(
    val userCode: String
) : AbstractBluetoothCallbackResult
