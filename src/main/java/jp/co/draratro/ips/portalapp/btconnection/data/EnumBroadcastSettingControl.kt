package jp.co.draratro.ips.portalapp.btconnection.data

/**
 * Setting control type
 */
enum class EnumBroadcastSettingControl(val value: Byte) {
    /**
     * Setting start request
     */
    SettingStart(0x00),
    /**
     * Setting finish request
     */
    SettingFinish(0x01)
}
