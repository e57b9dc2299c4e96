package jp.co.draratro.ips.portalapp.btconnection;

/**
 * This is the listener to notify the state changes of Bluetooth LE scan.
 */
public interface IBluetoothLeScanListener {

    /**
     * Called on starting Bluetooth LE Scan.
     * @param supportedFunctions The list of supported functions among registered cameras.
     */
    void onScanStarted(EnumBleFunction[] supportedFunctions);
}
