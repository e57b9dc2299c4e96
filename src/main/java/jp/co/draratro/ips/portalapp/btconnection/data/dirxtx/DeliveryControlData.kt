/*
 * Encodes a broadcast-setting control choice as a single-byte payload taken from delivery.value;
 * it has no parse, so it is only encoded.
 */
package jp.co.draratro.ips.portalapp.btconnection.data.dirxtx

import jp.co.draratro.ips.portalapp.btconnection.data.EnumBroadcastSettingControl

data class DeliveryControlData (
        val delivery: EnumBroadcastSettingControl
) : AbstractDiRxTxData {

    /**
     * シリアライズ処理
     */
    override fun serialize(): ByteArray {
        val params = mutableListOf<Byte>()
        params.add(delivery.value)
        return params.toByteArray()
    }
}
