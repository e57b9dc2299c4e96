package jp.co.draratro.ips.portalapp.btconnection.internal.state

import jp.co.draratro.ips.portalapp.btconnection.BluetoothApSettingResult
import jp.co.draratro.ips.portalapp.btconnection.EnumBluetoothDefaultError
import jp.co.draratro.ips.portalapp.btconnection.internal.IBluetoothCommandCallback

/**
 * Callback of reading the camera's result of registering a poured access point.
 */
interface IBluetoothAccessPointRegisterResultCallback : IBluetoothCommandCallback {
    /**
     * The camera registered the access point.
     */
    fun onSuccess()

    /**
     * The camera refused the access point.
     *
     * @param result the camera's result with its reason.
     */
    fun onRegisterFailure(result: BluetoothApSettingResult)

    /**
     * The result could not be read.
     *
     * @param result failure kind.
     */
    fun onFailure(result: EnumBluetoothDefaultError)
}
