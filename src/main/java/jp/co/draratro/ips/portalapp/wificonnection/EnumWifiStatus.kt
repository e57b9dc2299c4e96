/*
 * Three states, Current, Enable and Disable, passed to Wi-Fi restore actions.
 */
package jp.co.draratro.ips.portalapp.wificonnection

enum class EnumWifiStatus {
    Current,
    Enable,
    Disable
}
