/*
 * Bundles one access-point configuration, from network name and password through static addressing
 * to DNS servers, with a mutable operation and failure result.
 */
package jp.co.draratro.ips.portalapp.btconnection

/**
 * Only operation and failureResult are var, and they default to POURING_START and null.
 */
data class ApPouringParameterContainer(
    val ssid: String,
    val password: String,
    val securityType: EnumApPouringSecurityType,
    val ipAddressSettingType: EnumApPouringIpAddressSettingType,
    val priorityType: EnumApPouringPriorityType,
    val ipAddress: String,
    val subnetMask: String,
    val defaultGateway: String,
    val primaryDnsServer: String,
    val secondaryDnsServer: String,
    var operation: EnumApPouringOperationTemp = EnumApPouringOperationTemp.POURING_START,
    var failureResult: AbstractBluetoothFailureResult? = null
)
