package jp.co.draratro.ips.portalapp.btconnection;

import java.util.List;

/**
 * This is the callback of {@link AbstractBluetoothLeScanner#startScan(EnumBleFunction[], IBluetoothLeScannerCallback)}.
 */
public interface IBluetoothLeScannerCallback {

    /**
     * Called when the list of found devices has changed.
     * @param devices The devices found so far.
     */
    void onDeviceListUpdated(List<BluetoothLeDevice> devices);

    /**
     * Called when Bluetooth has been turned off while scanning.
     */
    void onBluetoothDisabled();
}
