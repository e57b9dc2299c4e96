/*
 * Runs one GATT connection as a blocking task in two stages. run calls connectGatt and blocks;
 * onConnectedStateChange handles the link state and starts service discovery; onResult takes the
 * discovery status. The stage that ends the attempt calls finish, which releases the waiting task
 * thread. Errors and success go to the ConnectCallback from the thread that saw them, while the
 * waiter itself reports only a timeout or an interrupt. The BleGattWrapper is created here rather
 * than passed in, and handed back from onConnectedStateChange.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connects to the device and discovers its services. The device counts as connected only once
 * the services are known, so later tasks can find their characteristics.
 */
class ConnectRunnable extends AbstractBleTask {
    private static final Logger logger = LoggerFactory.getLogger(ConnectRunnable.class);

    /**
     * Static monitor shared by all instances; waitConnecting and finish both lock it, so notifyAll
     * reaches the waiting task.
     */
    private static final Object WAITING_CONNECT_COMPLETE_OBJECT = new Object();

    private final BleDevice mDevice;
    private final BluetoothAdapter mBluetoothAdapter;
    private final BleWrapperCallback.ConnectCallback mConnectCallback;
    private final BluetoothGattCallback mGattCallback;
    private final Context mContext;
    private final boolean mIsNeedRefresh;

    /**
     * Kept so the timeout path can disconnect and close it.
     */
    private BluetoothGatt mGatt;
    /**
     * Guarded by the monitor, and set by finish so the wait ends even if finish runs before the
     * wait begins.
     */
    private boolean mIsConnectComplete = false;

    /**
     * A null connectCallback becomes a no-op. The gatt wrapper is made when the link comes up.
     */
    ConnectRunnable(final BleDevice device,
                    final BluetoothAdapter bluetoothAdapter,
                    final BleWrapperCallback.ConnectCallback connectCallback,
                    final BluetoothGattCallback gattCallback,
                    final RunnableTaskCallback bleTaskCallback,
                    final Context context,
                    final boolean isNeedRefresh) {
        super(bleTaskCallback, null);
        mDevice = device;
        mBluetoothAdapter = bluetoothAdapter;
        mGattCallback = gattCallback;
        mContext = context;
        mIsNeedRefresh = isNeedRefresh;
        if (connectCallback == null) {
            mConnectCallback = new BleWrapperCallback.ConnectCallback() {
                @Override
                public void onStartConnecting() {
                }

                @Override
                public void onStartPairing() {
                }

                @Override
                public void onConnected(BleDevice device) {
                }

                @Override
                public void onError(BleError errorCode) {
                }
            };
        } else {
            mConnectCallback = connectCallback;
        }
    }

    @Override
    public void run() {
        super.run();
        // Called before any check, so a listener always sees the start before an error or a
        // connection.
        mConnectCallback.onStartConnecting();

        // A missing or disabled adapter is reported as POWER_OFF, and it is checked before the
        // device.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            logger.debug("bluetooth is off.");
            mConnectCallback.onError(BleError.POWER_OFF);
            return;
        }
        if (mDevice == null || mDevice.getDevice() == null) {
            logger.debug("device is null.");
            mConnectCallback.onError(BleError.CONNECTION_FAILED);
            return;
        }

        // Cleared before the request, so a result that comes before the wait starts is not lost.
        mIsConnectComplete = false;
        // autoConnect false asks for a direct connection attempt, and TRANSPORT_LE keeps a
        // dual-mode device on LE.
        mGatt = mDevice.getDevice().connectGatt(mContext, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
        // A null gatt means the request was not started, so no callback will follow and the task
        // ends here.
        if (mGatt == null) {
            logger.error("connectGatt failed.");
            mConnectCallback.onError(BleError.CONNECTION_FAILED);
            return;
        }
        waitConnecting();
    }

    /**
     * Waits at most one 30000 ms period for the connection and the service discovery. On a
     * timeout the gatt is closed, so a late connection reaches no task.
     */
    private void waitConnecting() {
        synchronized (WAITING_CONNECT_COMPLETE_OBJECT) {
            try {
                if (mIsConnectComplete) {
                    return;
                }
                // A single timed wait: on waking, the flag tells a finish apart from a timeout.
                WAITING_CONNECT_COMPLETE_OBJECT.wait(BleConstants.TIMEOUT_MILLISECONDS);
                if (mIsConnectComplete) {
                    return;
                }
                logger.debug("CONNECT_TIMEOUT");
                // disconnect drops the link or the pending attempt before close releases the
                // client.
                mGatt.disconnect();
                mGatt.close();
                mConnectCallback.onError(BleError.CONNECT_TIMEOUT);
            } catch (InterruptedException e) {
                logger.error("wait connecting error", e);
                mConnectCallback.onError(BleError.CONNECTION_FAILED);
            }
        }
    }

    /**
     * On STATE_CONNECTED the wrapper is made, the cache refreshed if asked, and the service
     * discovery started; the wrapper is returned for the later tasks. Any other state means the
     * connection failed.
     */
    @Override
    BleGattWrapper onConnectedStateChange(BluetoothGatt gatt, int state) {
        logger.debug("onConnectedStateChange state: {}", state);
        if (state == BluetoothProfile.STATE_CONNECTED) {
            // Stored on this task so that onResult can update it with the gatt of the discovery
            // result.
            mBleGattWrapper = new BleGattWrapper(gatt);
            if (mIsNeedRefresh) {
                // The refresh result is only logged; discovery starts either way.
                logger.debug("refresh = {}", mBleGattWrapper.refresh());
            }
            // When discovery cannot start, no discovery result will come, so the wait is released
            // here and the failure reported; the wrapper is still returned.
            if (!mBleGattWrapper.discoverServices()) {
                finish();
                mConnectCallback.onError(BleError.CONNECTION_FAILED);
            }
            return mBleGattWrapper;
        }
        // Any state other than STATE_CONNECTED, such as a disconnect during connecting, closes the
        // client and ends the attempt.
        gatt.close();
        finish();
        mConnectCallback.onError(BleError.CONNECTION_FAILED);
        return null;
    }

    @Override
    void finish() {
        synchronized (WAITING_CONNECT_COMPLETE_OBJECT) {
            mIsConnectComplete = true;
            WAITING_CONNECT_COMPLETE_OBJECT.notifyAll();
        }
    }

    /**
     * The result of the service discovery.
     */
    @Override
    void onResult(BluetoothGatt gatt, int status, int mtu, BluetoothGattCharacteristic characteristic, boolean isPairing) {
        logger.debug("result    status: {}", status);
        // The wrapper is still null here if no STATE_CONNECTED was seen before this result.
        if (mBleGattWrapper != null) {
            mBleGattWrapper.update(gatt);
        }
        // finish comes before the callback, so the task thread is free by the time the listener
        // acts.
        finish();

        if (status == BluetoothGatt.GATT_SUCCESS) {
            mConnectCallback.onConnected(mDevice);
            return;
        }
        mConnectCallback.onError(BleError.CONNECTION_FAILED);
    }
}
