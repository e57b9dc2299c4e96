/*
 * Holds one access point's SSID together with its band, signal strength, security scheme and
 * registration state, all as mutable fields.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting

data class ApInfo(var ssid: String, var hz: EnumHz, var signalStrength: EnumSignalStrength,
                  var securitySystem: EnumSecuritySystem, var registerInfo: EnumRegisterInfo) {

    /**
     * Uses each enum's name, so the text shows constant names such as HZ_5GHZ, and the SSID
     * appears without quotes.
     */
    override fun toString(): String =
        "{ SSID: " +
                ssid +
                ", hz: " +
                hz.name +
                ", signal: " +
                signalStrength.name +
                ", security: " +
                securitySystem.name +
                ", registered: " +
                registerInfo.name +
                " }"
}
