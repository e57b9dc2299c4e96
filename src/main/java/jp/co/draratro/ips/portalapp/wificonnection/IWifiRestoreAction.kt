/*
 * Actions keyed by SSID: one for the current network, one for others with their status, and a
 * check that decides restoring. emptyAction does nothing, and its isRestore always returns false.
 */
package jp.co.draratro.ips.portalapp.wificonnection

interface IWifiRestoreAction {
    fun doCurrentAction(ssid: String)
    fun doOtherAction(ssid: String, status: EnumWifiStatus)
    fun isRestore(ssid: String, status: EnumWifiStatus): Boolean

    companion object {
        val emptyAction = object: IWifiRestoreAction {
            override fun doCurrentAction(ssid: String) {
            }

            override fun doOtherAction(ssid: String, status: EnumWifiStatus) {
            }

            override fun isRestore(ssid: String, status: EnumWifiStatus) = false
        }
    }
}
