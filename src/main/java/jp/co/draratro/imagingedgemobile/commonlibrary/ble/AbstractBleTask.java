/*
 * Defines the base for queued BLE GATT operations and a do-nothing task. Calling run() does no
 * GATT work itself; it hands the task to a RunnableTaskCallback, which performs the execution, and
 * a null callback is swapped for one that does nothing. GATT results come back through the
 * onResult overloads, each of which fills in defaults and ends in the single abstract
 * five-argument onResult. finish() is abstract, and onConnectedStateChange returns null unless a
 * subclass overrides it.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Base class for handling Ble tasks.
 */
abstract class AbstractBleTask implements Runnable {

    private final RunnableTaskCallback mRunnableTaskCallback;

    protected BleGattWrapper mBleGattWrapper;

    AbstractBleTask(RunnableTaskCallback runnableTaskCallback, BleGattWrapper bleGattWrapper) {
        // A null callback is replaced here so that run() can always call onExecute without a null
        // check.
        if (runnableTaskCallback == null) {
            runnableTaskCallback = new RunnableTaskCallback() {
                @Override
                public void onExecute(AbstractBleTask executingTask) {
                    // do nothing
                }
            };
        }
        mRunnableTaskCallback = runnableTaskCallback;
        mBleGattWrapper = bleGattWrapper;
    }

    @Override
    public void run() {
        mRunnableTaskCallback.onExecute(this);
    }

    abstract void onResult(BluetoothGatt gatt, int status, int mtu, BluetoothGattCharacteristic characteristic, boolean isPairing);

    /**
     * Returns null by default, so subclasses that do not handle connection-state changes hand back
     * no wrapper.
     */
    BleGattWrapper onConnectedStateChange(BluetoothGatt gatt, int state) {
        return null;
    }

    /**
     * The shorter overloads pass defaults to the five-argument form: mtu 0, a null characteristic
     * and isPairing false. For example, onResult(gatt, status) ends as onResult(gatt, status, 0,
     * null, false).
     */
    void onResult(BluetoothGatt gatt, int status) { onResult(gatt, status, null);}

    void onResult(BluetoothGatt gatt, int status, BluetoothGattCharacteristic characteristic) {
        onResult(gatt, status, 0, characteristic, false);
    }

    void onResult(BluetoothGatt gatt, int status, BluetoothGattCharacteristic characteristic, boolean isPairing) {
        onResult(gatt, status, 0, characteristic, isPairing);
    }

    void onResult(BluetoothGatt gatt, int status, int mtu) {
        onResult(gatt, status, mtu, null, false);
    }

    abstract void finish();

    /**
     * The callback interface of Task class.
     */
    interface RunnableTaskCallback {
        void onExecute(AbstractBleTask task);
    }

    /**
     * Task that does nothing when executed.
     */
    static class NonActionTask extends AbstractBleTask {
        NonActionTask() {
            // Passing null gives this task the no-op callback, and it has no GATT wrapper.
            super(null, null);
        }

        @Override
        public void run() {
            super.run();
            // do nothing
        }

        @Override
        void onResult(BluetoothGatt gatt, int status, int mtu, BluetoothGattCharacteristic c, boolean isPairing) {
            // do nothing
        }

        @Override
        void finish() {
            // do nothing
        }
    }



}
