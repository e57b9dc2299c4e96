package jp.co.draratro.ips.portalapp.btconnection

/**
 * logの情報のクラスです。
 */
class BluetoothCameraLog(
    val cameraModel: String,
    val hashSerial: ByteArray,
    val log: ByteArray
)
