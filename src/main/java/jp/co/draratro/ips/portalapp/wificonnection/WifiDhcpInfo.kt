/*
 * Holds Wi-Fi DHCP address settings as five read-only strings.
 */
package jp.co.draratro.ips.portalapp.wificonnection

/**
 * Compares by value, so instances with equal fields are equal.
 */
data class WifiDhcpInfo(val ipAddress: String,
                        val gateway: String,
                        val netmask: String,
                        val dns1: String,
                        val dns2: String)
