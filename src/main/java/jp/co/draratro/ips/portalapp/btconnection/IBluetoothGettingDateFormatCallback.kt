/*
 * Receives the fetched date format, which may be null, or an initial setting error on failure.
 */
package jp.co.draratro.ips.portalapp.btconnection

import jp.co.draratro.ips.portalapp.btconnection.internal.IBluetoothCommandCallback

interface IBluetoothGettingDateFormatCallback : IBluetoothCommandCallback {
    fun onGettingSuccess(dateFormat: EnumDateFormat?)
    fun onGettingFailure(error: EnumBluetoothInitialSettingError)
}
