/*
 * Reports whether the camera's Wi-Fi is on as a boolean. Failures arrive as a value of the
 * EnumWifiInfoError declared in IBluetoothSettingDiRxTxApInfoCallback.
 */
package jp.co.draratro.ips.portalapp.btconnection

import jp.co.draratro.ips.portalapp.btconnection.internal.IBluetoothCommandCallback

interface IBluetoothReadWiFiStateCallback : IBluetoothCommandCallback {

    /**
     * Wi-Fi情報を取得できた。
     * @param isCameraWiFiOn trueのときWi-FiがONである。
     */
    fun onGettingSuccess(isCameraWiFiOn: Boolean)

    /**
     * Wi-Fi情報を取得できなかった。
     * @param errorType 失敗理由。
     */
    fun onGettingFailure(errorType: IBluetoothSettingDiRxTxApInfoCallback.EnumWifiInfoError)
}
