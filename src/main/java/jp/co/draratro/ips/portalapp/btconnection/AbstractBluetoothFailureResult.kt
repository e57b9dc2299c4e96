package jp.co.draratro.ips.portalapp.btconnection

/**
 * Common type of the values handed to a command callback's onFailure ([EnumBluetoothDefaultError],
 * [BluetoothApSettingResult], the DiRxTx error types, ...).
 */
interface AbstractBluetoothFailureResult
