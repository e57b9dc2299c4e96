package jp.co.draratro.ips.portalapp.btconnection.internal.state

/**
 * Indicates whether to start or stop observing AP list updates.
 */
enum class EnumApListObserving(val value: Int) {
    /**
     * Each constant carries its numeric code in value: START 0x00, STOP 0x01.
     */
    START(0x00),
    STOP(0x01),
}
