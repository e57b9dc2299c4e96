/*
 * Codes the frequency bands as 1 and 2, with Invalid at 0.
 */
package jp.co.draratro.ips.portalapp.btconnection

enum class EnumWifiFrequencyBand(val value: Int) {
    Invalid(0x00), BandIs24GHz(0x01), BandIs5GHz(0x02)
}
