package jp.co.draratro.ips.portalapp.btconnection;

import java.util.ArrayList;
import java.util.List;

/**
 * This class notifies the registered listeners of Bluetooth LE scan events.
 */

public class BluetoothLeScanObserver {

    /**
     * One instance per process; the private constructor prevents others.
     */
    private static final BluetoothLeScanObserver SINGLETON_INSTANCE = new BluetoothLeScanObserver();

    /**
     * This list is not synchronized. A listener added twice is notified twice, and no method
     * removes listeners.
     */
    private final List<IBluetoothLeScanListener> mListeners = new ArrayList<>();

    /**
     * @return The instance of this class.
     */
    public static BluetoothLeScanObserver getInstance() {
        return SINGLETON_INSTANCE;
    }

    private BluetoothLeScanObserver() {
    }

    /**
     * Adds the listener of this class.
     * @param listener The listener to be added.
     */
    public void addListener(IBluetoothLeScanListener listener) {
        mListeners.add(listener);
    }

    /**
     * Notify that a new Bluetooth LE scan is started.
     * @param supportedFunctions The list of supported functions among all registered Bluetooth camera.
     */
    public void notifyScanStarted(EnumBleFunction[] supportedFunctions) {
        // Listeners are called in the order they were added, on the caller's thread.
        for (IBluetoothLeScanListener listener : mListeners) {
            listener.onScanStarted(supportedFunctions);
        }
    }
}
