package jp.co.draratro.ips.portalapp.btconnection

/**
 * Common type of the values handed to a command callback's onSuccess (camera UUID, network set
 * info, DiRxTx data, [BluetoothEmptyResult] for commands that return nothing, ...).
 */
interface AbstractBluetoothCallbackResult
