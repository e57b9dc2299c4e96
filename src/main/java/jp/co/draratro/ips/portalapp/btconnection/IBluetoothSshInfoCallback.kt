/*
 * Reports SSH information retrieval. Success carries no data, and the failure error may be null.
 */
package jp.co.draratro.ips.portalapp.btconnection

import jp.co.draratro.ips.portalapp.btconnection.internal.IBluetoothCommandCallback

interface IBluetoothSshInfoCallback : IBluetoothCommandCallback {
    fun onGettingSshInfoSuccess()
    fun onGettingSshInfoFailure(error: EnumBluetoothSshInfoError?)
}
