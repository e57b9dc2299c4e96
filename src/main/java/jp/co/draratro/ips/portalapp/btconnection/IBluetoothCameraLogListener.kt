package jp.co.draratro.ips.portalapp.btconnection

/**
 * スマートフォンカメラアダプターからカメラログ情報を取得するためのリスナ。
 */
interface IBluetoothCameraLogListener {
    /**
     * カメラログ情報を取得するためのイベント。
     *
     * @param cameraLog カメラログ
     */
    fun onCameraLogUpdated(cameraLog: BluetoothCameraLog)
}
