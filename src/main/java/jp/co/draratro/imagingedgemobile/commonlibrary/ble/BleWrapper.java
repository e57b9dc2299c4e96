/*
 * Wraps the Android Bluetooth adapter, LE scanner and one GATT connection to a camera behind a
 * callback-based API. Connect, pairing, read, write, notify and MTU requests are each built as a
 * task object and posted to a BleHandler. When a task reports itself through mRunnableCallback it
 * becomes mBleCurrentTask, and the single BluetoothGattCallback forwards each GATT result to that
 * task. Each task gets the mBleGattWrapper value current when its request is made, so a connection
 * must be established before the other requests can reach a GATT object. Notifications bypass the
 * tasks and go to callbacks held in a map keyed by characteristic UUID string.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.ParcelUuid;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This wraps BluetoothManager and BluetoothAdapter API.
 */
public final class BleWrapper {
    private static final Logger logger = LoggerFactory.getLogger(BleWrapper.class);

     /**
      * Upper bound for tasks blocking on a GATT result; NotifyRemoveRunnable waits at most this
      * long, 30000 ms, per wait.
      */
     static final int READ_WRITE_TIMEOUT_MILLISECONDS = 30000;
     /**
      * Created only in initialize, which runs only when the device reports the BLE feature; while
      * null, every request returns false or does nothing.
      */
     private BleHandler mBleHandler;
     private BluetoothAdapter mBluetoothAdapter;
     /**
      * Overwritten by checkDeviceSupportStatus in the constructor before anything reads it.
      */
     private boolean mIsBleSupport = true;
     /**
      * Fetched anew on each startScan and cleared by stopScan, so stopScan does nothing unless a
      * scan was started.
      */
     private BluetoothLeScanner mLEScanner;

     private BleWrapperScanCallbackImpl mScanCallback;

     // keep ble operation instance
     private AbstractBleTask mBleCurrentTask = new AbstractBleTask.NonActionTask();
     /**
      * Keyed by the characteristic UUID string exactly as passed to setNotify; lookups use
      * UUID.toString(), which is lowercase, so keys must be in that form to match.
      */
     private final Map<String, BleWrapperCallback.NotifyCallback> mNotifyCallbackMap = new HashMap<>();
     private BleWrapperCallback.BleStatusCallback mWrapperBleStatusCallback = null;
     private BleWrapperCallback.ScanCallback mWrapperScanCallback = null;
     /**
      * Produced by the connect task on STATE_CONNECTED and passed into each task constructed
      * afterwards.
      */
     private BleGattWrapper mBleGattWrapper;

     /**
      * True only between STATE_CONNECTED and the next STATE_DISCONNECTED; tells a failed
      * connection attempt apart from a dropped connection.
      */
     private boolean mIsConnected = false;
     /**
      * Set by disconnect() so a disconnect the app asked for is not reported through
      * noticeCameraDisconnect; cleared by connect and after each handled disconnect.
      */
     private boolean mDisconnectCalled;
     private BleDevice mConnectDevice;
     /**
      * Held weakly; isCameraConnected returns false once the context has been collected.
      */
     private WeakReference<Context> mContext;

     /**
      * Passed to every task so a running task can register itself as the receiver of the GATT
      * callbacks below.
      */
     private final AbstractBleTask.RunnableTaskCallback mRunnableCallback = new AbstractBleTask.RunnableTaskCallback() {
         @Override
         public void onExecute(final AbstractBleTask runnableTask) {
             mBleCurrentTask = runnableTask;
         }
     };

     private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED:
                    mIsConnected = true;
                    logger.debug("gatta callback   state_connected{}", newState);
                    // The connect task returns the wrapper around the new connection, which later
                    // requests hand to their tasks.
                    mBleGattWrapper = mBleCurrentTask.onConnectedStateChange(gatt, newState);
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    // Ends whatever task is current before the disconnect is handled.
                    mBleCurrentTask.finish();
                    if (mBleGattWrapper != null) {
                        mBleGattWrapper.update(gatt);
                    }
                    // Never having reached STATE_CONNECTED means the attempt failed, so the
                    // current task is told; otherwise an established link has dropped.
                    if (!mIsConnected) {
                        // connection failed
                        mBleCurrentTask.onConnectedStateChange(gatt, newState);
                    } else {
                        // disconnected
                        mIsConnected = false;
                        // Must run before mDisconnectCalled is reset and mConnectDevice cleared,
                        // because noticeDisconnect reads both.
                        noticeDisconnect();
                        mDisconnectCalled = false;
                        mConnectDevice = null;

                        mBleGattWrapper.close();
                        logger.debug("onConnection state  gattCallback  STATE_DISCONNECTED");
                    }
                    break;
                default:
                    logger.debug("onConnection state gattCallback  STATE_OTHER");
                    break;
            }
        }

        // Reports the drop to the status callback only when disconnect() was not called.
        private void noticeDisconnect(){
            if (!mDisconnectCalled) {
                if (mWrapperBleStatusCallback != null) {
                    mWrapperBleStatusCallback.noticeCameraDisconnect(mConnectDevice);
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)  {
            super.onDescriptorWrite(gatt, descriptor, status);
            logger.debug(" onDescriptorWrite = {}  descriptor = {}", status, descriptor.getUuid());
            mBleCurrentTask.onResult(gatt, status);
        }
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            logger.debug(" onMtuchanged = {}  Mtu = {}", status, mtu);
            // The negotiated MTU is passed along so an MTU task can report it.
            mBleCurrentTask.onResult(gatt, status, mtu);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mBleCurrentTask.onResult(gatt, status);
        }
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mBleCurrentTask.onResult(gatt, status, characteristic);
            logger.debug("BleWrapper gattcallback  onCharacteristicRead {}  status = {}", characteristic.getUuid(), status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // The current connection state is passed to the task along with the write result.
            mBleCurrentTask.onResult(gatt, status, characteristic, isCameraConnected());
            logger.debug("BleWrapper gattcallback  onCharacteristicWrite:{}  status = {}", characteristic.getUuid(), status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            logger.debug("BleWrapper gattcallback  onCharacteristicChanged {}", characteristic.getUuid());

            // Only characteristics registered through setNotify are delivered; notifications for
            // others are ignored.
            BleWrapperCallback.NotifyCallback notifyCallback = mNotifyCallbackMap.get(characteristic.getUuid().toString());
            if (notifyCallback != null) {
                // Refreshes the wrapper's GATT reference before the value is handed to the
                // listener.
                mBleGattWrapper.update(gatt);
                notifyCallback.onNotifyResult(characteristic.getUuid().toString(), characteristic.getValue());
            }
        }
    };

    /**
     * Construct a BleWrapper instance.
     * @param context
     * @param bleStatusCallback is set when the device supports ble.
     */
    public BleWrapper(BleWrapperCallback.BleStatusCallback bleStatusCallback, Context context) {
        // Must run first: when BLE is unsupported the status callback is dropped and no handler is
        // created.
        checkDeviceSupportStatus(context);
        if (mIsBleSupport) {
            mWrapperBleStatusCallback = bleStatusCallback;
            initialize(context);
        }
    }

    /**
     * Displays a turn on ble dialog.
     * @param activity
     */
    public static void displayBleEnableDialog(final Activity activity) {
        // The user's answer comes back to the activity's onActivityResult with request code 1.
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
    }

    public void finish() {
        mBleCurrentTask.finish();
        if (mBleHandler != null) {
            mBleHandler.finish();
        }
    }

    /**
     * start scan
     * @param bleWrapperScanCallback  scan callback
     */
    public void startScan(final BleWrapperCallback.ScanCallback bleWrapperScanCallback) {
        // On devices without BLE the callback gets DEVICE_NOT_SUPPORT at once and nothing is
        // posted.
        if (!mIsBleSupport) {
            if (bleWrapperScanCallback != null) {
                bleWrapperScanCallback.onError(BleError.DEVICE_NOT_SUPPORT);
            }
            return;
        }

        if (mBleHandler == null) {
            bleWrapperScanCallback.onError(BleError.DEVICE_NOT_SUPPORT);
            return;
        }
        mBleHandler.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Stored so stopScan can later report onScanEnd to the same listener.
                mWrapperScanCallback = bleWrapperScanCallback;
                mScanCallback = new BleWrapperScanCallbackImpl(mWrapperScanCallback);
                // When Bluetooth is off, checkBleStatus also fires noticeBleStatusOff before the
                // POWER_OFF error below.
                if (checkBleStatus()){
                    if (mBluetoothAdapter != null) {
                        mLEScanner = mBluetoothAdapter.getBluetoothLeScanner();
                    }
                    // onScanStart is reported even if no scanner could be obtained, in which case
                    // no scan actually runs.
                    if (mWrapperScanCallback != null) { mWrapperScanCallback.onScanStart(); }
                     if (mLEScanner != null) {
                         // Results are limited to advertisers of the SCAN_SERVICE UUID and scanned
                         // in low-power mode.
                         mLEScanner.startScan(buildScanFilters(), buildScanSettings(), mScanCallback);
                     }
                } else {
                    if (mWrapperScanCallback != null) {
                        mWrapperScanCallback.onError(BleError.POWER_OFF);
                    }
                }
            }
        });
    }

    /**
     * stop scan
     */
    public void stopScan() {
        if (!mIsBleSupport) { return; }
        if (mBleHandler == null) { return; }

        mBleHandler.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Stops only a scan that was started and only while the adapter is on; clearing
                // the scanner makes a repeat stopScan a no-op, so onScanEnd fires once per scan.
                if (isBleAvailable() && mLEScanner != null) {
                    mLEScanner.stopScan(mScanCallback);
                    mScanCallback = null;
                    mLEScanner = null;
                    if (mWrapperScanCallback != null) {
                        mWrapperScanCallback.onScanEnd();
                    }
                }
            }
        });
    }

    /**
     * release callback
     */
    public void releaseBleStatusCallback() {
        mWrapperBleStatusCallback = null;
    }

    public void setBleStatusCallback(BleWrapperCallback.BleStatusCallback bleStatusCallback) {
        mWrapperBleStatusCallback = bleStatusCallback;
    }


    /**
     * connect ble device
     * @param device ：the ble device to connect
     * @param connectcallback ：the result callback
     * @param context
     * @param isNeedRefresh
     * @return true if completed setting of task
     */
    public boolean connect(final BleDevice device,
                           final BleWrapperCallback.ConnectCallback connectcallback,
                           Context context,
                           boolean isNeedRefresh) {
        // These fields are set even when the handler is missing and false is returned.
        mConnectDevice = device;
        mDisconnectCalled = false;
        mContext = new WeakReference<>(context);
        if (mBleHandler == null) { return false; }
        // The task receives the shared GATT callback, so every event on the new connection comes
        // back through mGattCallback.
        return mBleHandler.postRunnable(new ConnectRunnable(device, mBluetoothAdapter, connectcallback, mGattCallback, mRunnableCallback, context, isNeedRefresh));
    }

    /**
     * start pairing with  camera
     * @param serviceUuid
     * @param charaUuid
     * @param writeValue : byte[] to be written
     * @param pairingCallback
     * @return true if completed setting of task
     */
    public boolean startPairing(final String serviceUuid, final String charaUuid, final byte[] writeValue, final BleWrapperCallback.PairingCallback pairingCallback) {
        if (mBleHandler == null) {
            return false;
        }
        // Uses the GATT wrapper current at call time, which is null before the first connection.
        return mBleHandler.postRunnable(new PairingRunnable(serviceUuid, charaUuid,writeValue, pairingCallback, mRunnableCallback, mBleGattWrapper));
    }

    /**
     * cancel Connect
     */
    public void cancelConnect() {
        // Cancels only while a connect or MTU task is current; any other task is left running.
        if (mBleCurrentTask instanceof ConnectRunnable) {
            mBleCurrentTask.finish();
        }
        if (mBleCurrentTask instanceof ChangeMtuRunnable) {
            mBleCurrentTask.finish();
        }
    }

    /**
     * cancel read data from camera
     */
    public void cancelRead() {
        if (mBleCurrentTask instanceof ReadRunnable) {
            mBleCurrentTask.finish();
        }
    }

    /**
     * cancel pairing
     */
    public void cancelPairing() {
        if (mBleCurrentTask instanceof PairingRunnable) {
            mBleCurrentTask.finish();
        }
    }

    /**
     * disconnect camera
     */
    public void disconnect() {
        logger.debug("bleWrapper disconnect");
        // Set before posting so the STATE_DISCONNECTED that follows does not reach
        // noticeCameraDisconnect.
        mDisconnectCalled = true;
        if (mBleHandler == null) { return; }
        mBleHandler.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (mBleGattWrapper == null) {
                    return;
                }
                mBleGattWrapper.disconnect();
            }
        });
    }

    /**
     * check camera connection status
     * @return true if camera is connected
     */
    public boolean isCameraConnected() {
        // Returns true only when both this wrapper's flag and the system's GATT connection state
        // for the device say connected.
        if (mContext.get() == null) { return false; }
        if (!mIsConnected) { return false; }
        BluetoothManager bluetoothManager = (BluetoothManager) mContext.get().getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return false;
        }
        if (mConnectDevice == null) {
            return  false;
        }
        int state = bluetoothManager.getConnectionState(mConnectDevice.getDevice(), BluetoothProfile.GATT);
        return state == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * force disconnect
     */
    public void forceDisconnect() {
        // Runs on the caller's thread rather than the handler and leaves mDisconnectCalled
        // untouched, so the resulting disconnect is reported to the status callback.
        if (mBleGattWrapper == null) { return; }
        mBleGattWrapper.disconnect();
    }

    /**
     * read the data of characteristic
     * @param serviceUUID
     * @param readCharaUUID
     * @param readCallback : read callback
     * @return true if completed setting of task
     */
    public boolean read(String serviceUUID, String readCharaUUID, final BleWrapperCallback.ReadCallback readCallback) {
        logger.debug("bleWrapper  read ");
        if (mBleHandler == null) { return false; }
        return mBleHandler.postRunnable(new ReadRunnable(serviceUUID, readCharaUUID, readCallback, mBleGattWrapper, mRunnableCallback));
    }

    /**
     * set mtu size
     * @param mtusize
     * @param callback
     * @return true if completed setting of task
     */
    public boolean setMtuSize(int mtusize,  final BleWrapperCallback.MtuCallback callback) {
        if (mBleHandler == null) { return false; }
        return mBleHandler.postRunnable(new ChangeMtuRunnable(mtusize, callback, mBleGattWrapper, mRunnableCallback));
    }

    /**
     * enable notify of characteristic
     * @param serviceUuid
     * @param charaUuid
     * @param notifyCallback
     * @return true if completed setting of task
     */
    public boolean setNotify(String serviceUuid, String charaUuid, final BleWrapperCallback.NotifyCallback notifyCallback) {
        // Registered before the handler check, replacing any earlier callback for this UUID, and
        // stays registered even when false is returned.
        mNotifyCallbackMap.put(charaUuid, notifyCallback);
        if (mBleHandler == null) { return false; }
        return mBleHandler.postRunnable(new NotifySetRunnable(serviceUuid, charaUuid, notifyCallback, mBleGattWrapper, mRunnableCallback));
    }

    /**
     * disable notify
     * @param serviceUuid
     * @param charaUuid
     * @return true if completed setting of task
     */
    public boolean removeNotify(String serviceUuid, String charaUuid) {
        // Removed first so notification values stop reaching the old callback as soon as this call
        // is made.
        mNotifyCallbackMap.remove(charaUuid);
        if (mBleHandler == null) { return false; }
        return mBleHandler.postRunnable(new NotifyRemoveRunnable(serviceUuid, charaUuid, mBleGattWrapper, mRunnableCallback));
    }

    /**
     * write the data for characteristic
     * @param serviceUuid
     * @param charaUuid
     * @param writeByte : bytes[] to be written
     * @param callback
     * @return true if completed setting of task
     */
    public boolean write(final String serviceUuid, final String charaUuid, final byte[] writeByte, final BleWrapperCallback.WriteCallback callback) {
        if (mBleHandler == null) { return false; }
        return mBleHandler.postRunnable(new WriteRunnable(serviceUuid,  charaUuid, writeByte, callback, mBleGattWrapper, mRunnableCallback));
    }

    /**
     * get the characteristics of service
     * @param serviceUuid
     * @return characteristic list. return null if not connected or the service is not found
     */
    public List<BluetoothGattCharacteristic> getCharacteristics(final UUID serviceUuid) {
        // Null both before a connection exists and when the service is not found.
        if (mBleGattWrapper == null) {
            return null;
        }
        final BluetoothGattService service =  mBleGattWrapper.getService(serviceUuid);
        if (service == null) {
            return null;
        }
        return service.getCharacteristics();
    }

    /**
     * check if ble is available
     * @return true if the local Bluetooth adapter is turned on
     */
    public boolean isBleAvailable() {
        if (mBluetoothAdapter == null) {
            logger.error("mBluetoothAdapter == null ");
            return false;
        }

        if (!mBluetoothAdapter.isEnabled()) {
            logger.error("mBluetoothAdapter is not available ");
            return false;
        }

        // isEnabled alone can be true while the adapter is still turning on or off, so STATE_ON is
        // required as well.
        return mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON;
    }

    private List<ScanFilter> buildScanFilters() {
        List<ScanFilter> scanFilters = new ArrayList<ScanFilter>();

        ScanFilter.Builder builder = new ScanFilter.Builder();
        builder.setServiceUuid(ParcelUuid.fromString(BleUUID.SCAN_SERVICE.getUUID()));
        scanFilters.add(builder.build());
        return scanFilters;
    }

    private ScanSettings buildScanSettings() {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        // Low-power mode trades slower discovery for less battery drain.
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER);
        return builder.build();
    }

    private void checkDeviceSupportStatus(Context context) {
        logger.debug("check device support status  before check");
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            mIsBleSupport = true;
            logger.debug("check device support status  device is supported ble.");
        } else {
            mIsBleSupport = false;
            logger.debug("check device support status  device is not supported ble.");
        }
    }

    private boolean checkBleStatus() {
        // When BLE is unsupported the check reports on without looking at the adapter.
        if (mIsBleSupport) {
            if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                if (mWrapperBleStatusCallback != null) {
                    mWrapperBleStatusCallback.noticeBleStatusOff();
                }
                logger.debug("check ble status BLE is OFF");
                return false;
            }
        }
        logger.debug("check ble status  BLE is ON");
        return true;
    }


    /**
     * set up the ble adapter and the ble handler
     * @param context
     */
    private void initialize(Context context) {
        // The adapter stays null if no BluetoothManager is available, but the handler is still
        // created.
        final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
        mBleHandler = new BleHandler();
    }
}
