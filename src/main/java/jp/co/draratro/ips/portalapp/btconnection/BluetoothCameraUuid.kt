package jp.co.draratro.ips.portalapp.btconnection

/**
 * BTカメラのUUIDを保持するクラスです。
 */
data class BluetoothCameraUuid (val uuid: String) : AbstractBluetoothCallbackResult
