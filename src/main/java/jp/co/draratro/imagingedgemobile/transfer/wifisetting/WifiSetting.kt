/*
 * Holds one Wi-Fi network configuration as a Serializable object. Security is private and can be
 * set only by index, which EnumSecurity.getSecurity resolves, falling back to SECURITY_AUTO.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting

import java.io.Serializable

class WifiSetting : Serializable {
    var isPriorityConnection: Boolean = false
    var ssid: String = ""
    var password: String = ""
    private var security: EnumSecurity = EnumSecurity.SECURITY_AUTO
    var ipAddressSetting: EnumIpAddressSetting = EnumIpAddressSetting.IPADDRESS_AUTO
    var ipAddress: String = ""
    var subnetMask: String = ""
    var defaultGateway: String = ""
    var primaryDNSServer: String = ""
    var secondaryDNSServer: String = ""

    fun getSecurity(): EnumSecurity {
        return security
    }

    fun setSecurity(index: Int) {
        // Index 4 stores SECURITY_WPA2, while 6 or -1 store SECURITY_AUTO.
        security = EnumSecurity.getSecurity(index)
    }
}
