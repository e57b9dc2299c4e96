/*
 * Enumerates the six kinds of initial-setting result data, one constant per kind.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal

enum class EnumInitialSettingResultDataType {
    FriendlyName,
    DateFormat,
    TimeArea,
    AutoPowerOffTemperature,
    SmartPhoneControlSetting,
    WifiFrequencyBand,

}
