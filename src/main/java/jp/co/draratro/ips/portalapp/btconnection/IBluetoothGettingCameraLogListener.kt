/*
 * Receives the result of fetching a camera log. Success hands over the BluetoothCameraLog, while
 * failure carries no detail about its cause.
 */
package jp.co.draratro.ips.portalapp.btconnection

import jp.co.draratro.ips.portalapp.btconnection.internal.IBluetoothCommandCallback

interface IBluetoothGettingCameraLogListener : IBluetoothCommandCallback {
    /**
     * カメラログの取得が成功した際のコールバック。
     *
     * @param cameraLog 取得したカメラログ
     */
    fun onGettingCameraLogSuccess(cameraLog: BluetoothCameraLog)

    /**
     * カメラログの取得に失敗した際のコールバック。
     */
    fun onGettingCameraLogFailure()
}
