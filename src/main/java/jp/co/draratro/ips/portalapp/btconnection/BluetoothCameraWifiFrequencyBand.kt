package jp.co.draratro.ips.portalapp.btconnection

/**
 * BTカメラのWiFi周波数帯設定情報を返すクラスです。
 */
data class BluetoothCameraWifiFrequencyBand (
    /** 現在WiFi周波数帯は何か */
    val currentBand: EnumWifiFrequencyBand,
    /** WiFi周波数でカメラが対応しているバンド */
    val candidatesBand: List<EnumWifiFrequencyBand>): AbstractBluetoothCallbackResult
