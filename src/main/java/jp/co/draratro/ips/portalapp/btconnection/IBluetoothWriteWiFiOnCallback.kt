/*
 * Reports turning Wi-Fi on. Unlike in IBluetoothWriteCommandResultCallback, the failure error here
 * may be null.
 */
package jp.co.draratro.ips.portalapp.btconnection

import jp.co.draratro.ips.portalapp.btconnection.internal.IBluetoothCommandCallback

interface IBluetoothWriteWiFiOnCallback : IBluetoothCommandCallback {
    /**
     * Wi-FiのONに成功した。
     */
    fun onSuccess()

    /**
     * Wi-FiのONに失敗した。
     */
    fun onFailure(error: AbstractBluetoothFailureResult?)
}
