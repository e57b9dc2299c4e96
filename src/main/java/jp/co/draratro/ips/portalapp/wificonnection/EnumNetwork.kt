/*
 * Two kinds of network to tell apart: P2P and Internet.
 */
package jp.co.draratro.ips.portalapp.wificonnection

enum class EnumNetwork {
    P2P,
    Internet
}
