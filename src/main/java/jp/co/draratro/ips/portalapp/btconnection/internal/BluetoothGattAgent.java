/*
 * Manages a single GATT client connection for one BluetoothLeDevice: it tracks a four-state
 * connection status and runs characteristic and descriptor reads and writes through a FIFO queue,
 * so only one GATT operation is in flight at a time. Callers queue work with the require* methods.
 * requireOperation appends the request and starts executeNextOperation when the agent is idle.
 * Each completion callback from the stack checks that it matches the executing operation, starts
 * the next queued one and then reports the result to IBluetoothGattAgentCallback. connect() moves
 * the status to Connecting and onConnectionStateChange moves it to Connected or Disconnected;
 * disconnect() moves it to Disconnecting and arms a Handler timeout that forces Disconnected if
 * the stack never reports it. Almost every method synchronizes on the agent instance, so caller
 * threads and stack callbacks share this state under one lock.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import jp.co.draratro.ips.portalapp.btconnection.BluetoothActionLogRelay;
import jp.co.draratro.ips.portalapp.btconnection.BluetoothLeDevice;
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.BuildImage;
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ThreadUtil;
import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;

/**
 * Bluetooth GATTの管理を行うクラスです。
 */
public class BluetoothGattAgent extends BluetoothGattCallback {

    // 接続エラーとして扱うGATTステータス
    private static final ArrayList<Integer> GATT_ERROR =
            new ArrayList<>(Arrays.asList(
                    0x85,
                    0x3E
            ));
    /**
     * Receives connection, discovery, MTU and operation results; every call except the MTU one is
     * made while this agent's lock is held.
     */
    private final IBluetoothGattAgentCallback mAgentCallback;
    /**
     * Used only to schedule and cancel mDisconnectionTimeoutRunner.
     */
    private final Handler mHandler;
    /**
     * Holds pending operations that have not started; the running one has already been polled off
     * and is reflected only in the mExecuting* fields. It holds at most one entry per
     * EnumBluetoothCommand.
     */
    private final LinkedList<GattData> mOperationBuffer = new LinkedList<>();
    private final BluetoothLeDevice mLeDevice;
    /**
     * Delay in milliseconds passed to postDelayed, so the forced disconnect fires 5 seconds after
     * disconnect() starts.
     */
    private static final int DISCONNECTION_TIMEOUT = 5000;
    @Nullable
    private BluetoothGatt mBluetoothGatt;
    @Nullable
    private OperationType mExecutingOperationType;
    @Nullable
    private EnumBluetoothCommand mExecutingBluetoothCommand;
    private ConnectionStatus mConnectionStatus = ConnectionStatus.Disconnected;

    /**
     * Connecting is set by connect(), Connected by a STATE_CONNECTED event and Disconnecting by
     * disconnect(). Disconnected is set by a listed GATT error, a STATE_DISCONNECTED event, the
     * timeout, or disconnect() with no GATT.
     */
    public enum ConnectionStatus {
        Connecting,
        Connected,
        Disconnecting,
        Disconnected
    }

    /**
     * コンストラクタです。
     *
     * @param bluetoothLeDevice
     * @param agentCallback
     * @param handler
     */
    public BluetoothGattAgent(@NonNull BluetoothLeDevice bluetoothLeDevice, IBluetoothGattAgentCallback agentCallback, Handler handler) {
        mLeDevice = bluetoothLeDevice;
        mAgentCallback = agentCallback;
        mHandler = handler;
    }

    @WorkerThread
    @AnyThread
    @NonNull
    public synchronized ConnectionStatus getConnectionStatus() {
        return mConnectionStatus;
    }

    /**
     * 接続を開始します。
     *
     * @return boolean : 既に接続済みならfalse、それ以外はtrue
     */
    @WorkerThread
    public boolean connect() {
        // While Connecting it returns true without a second attempt, and while Connected it
        // returns false. Disconnecting falls through, so a new connection starts even if the
        // previous disconnect has not been confirmed.
        synchronized (this) {
            switch (mConnectionStatus) {
                case Connecting:
                    AdbLog.verbose("Already connecting.");
                    return true;
                case Connected:
                    AdbLog.verbose("Already connected.");
                    return false;
                case Disconnecting:
                case Disconnected:
                default:
                    break;
            }

            // Releases the previous client before it is replaced, so two clients never stay open
            // for this agent.
            if (null != mBluetoothGatt) {
                mBluetoothGatt.close();
            }
            mBluetoothGatt = mLeDevice.connectGatt(this);

            AdbLog.verbose("Started connecting.");
            mConnectionStatus = ConnectionStatus.Connecting;
            // Cancels any pending disconnection timeout. Otherwise the runner would see a status
            // other than Disconnected, force Disconnected and close the new connection.
            mHandler.removeCallbacks(mDisconnectionTimeoutRunner);

            return true;
        }
    }

    /**
     * GATTの更新を行います。<br>
     *
     * @return boolean : 呼び出し完了ならtrue、失敗ならfalse
     */
    @WorkerThread
    public synchronized boolean refresh() {
        // Without a GATT client there is nothing to refresh.
        if (mBluetoothGatt == null) {
            return false;
        }
        try {
            // 非公開APIのためリフレクションで呼び出す
            Method refresh = mBluetoothGatt.getClass().getMethod("refresh");
            Object result = refresh.invoke(mBluetoothGatt);
            // A non-Boolean result is treated as failure.
            if (result instanceof Boolean) {
                return (Boolean) result;
            }
            return false;
        } catch (Exception any) {
            // Any reflection or invocation failure is reported through AdbAssert; if that returns,
            // the method yields false.
            AdbAssert.shouldNeverReachHereThrow(any);
        }
        return false;
    }

    /**
     * BLEのBond処理を開始します。
     *
     * @return boolean : GATTがあればcreateBond()の結果、なければfalse
     */
    @WorkerThread
    public boolean createBond() {
        synchronized (this) {
            // Bonding is only attempted once a GATT client exists.
            if (null == mBluetoothGatt || null == mLeDevice) {
                return false;
            }
            return mLeDevice.createBond();
        }
    }

    /**
     * 接続を解除します。
     */
    @WorkerThread
    public synchronized void disconnect() {
        // Clearing first also resets the executing fields, so a completion callback for the
        // in-flight operation that arrives later fails its type check and is dropped.
        clearOperations();

        // No client means connect was never called or the client was already closed, so the status
        // goes straight to Disconnected without notifying the callback.
        if (null == mBluetoothGatt) {
            mConnectionStatus = ConnectionStatus.Disconnected;
            AdbLog.debug("Disconnected before connected.");
            return;
        }

        // disconnect() 内部で発生する NullPointerException を捕捉する
        try {
            mBluetoothGatt.disconnect();
        } catch (NullPointerException e) {
            AdbAssert.shouldNeverReachHereThrow(e);
        }
        // When already Disconnected, no state change event is expected, so the client is closed at
        // once instead of waiting for the timeout.
        if (mConnectionStatus == ConnectionStatus.Disconnected) {
            AdbLog.debug("Started disconnecting though already disconnected.");
            mBluetoothGatt.close();
            mBluetoothGatt = null;
            return;
        }
        // If a STATE_DISCONNECTED event arrives within 5 seconds, onConnectionStateChange removes
        // this runner.
        mHandler.postDelayed(mDisconnectionTimeoutRunner, DISCONNECTION_TIMEOUT);
        mConnectionStatus = ConnectionStatus.Disconnecting;
        AdbLog.debug("Started disconnecting.");
    }

    /**
     * Gatt操作のキューをクリアします。
     */
    @WorkerThread
    @AnyThread
    public synchronized void clearOperations() {
        // Resetting the executing fields makes the agent idle, so the next requireOperation starts
        // execution immediately.
        mExecutingOperationType = null;
        mExecutingBluetoothCommand = null;
        mOperationBuffer.clear();
    }

    /**
     * GATT Server にあるサービスを探索します。
     */
    @WorkerThread
    public boolean discoverServices() {
        // Only starts discovery; the result arrives later through onServicesDiscovered.
        synchronized (this) {
            if (mBluetoothGatt != null) {
                AdbLog.verbose("Discovering services");
                return mBluetoothGatt.discoverServices();
            }
            AdbAssert.shouldNeverReachHere("Not connected.");
        }
        return false;
    }

    /**
     * MTUのリクエストを行います。
     *
     * @param mtu mtu
     */
    public boolean requestMtu(int mtu) {
        synchronized (this) {
            if (mBluetoothGatt != null) {
                AdbLog.verbose("Requesting MTU: " + mtu);
                // The negotiated value arrives later through onMtuChanged, which forwards it after
                // a further delay.
                return mBluetoothGatt.requestMtu(mtu);
            }
            AdbAssert.shouldNeverReachHere("Not connected.");
        }
        return false;
    }

    /**
     * GATT Read Operation
     */
    @WorkerThread
    public synchronized boolean requireReadCharacteristic(@NonNull EnumBluetoothCommand bluetoothCommand, @NonNull BluetoothGattCharacteristic characteristic) {
        // True means the request was queued, not that it completed; the result arrives through the
        // agent callback.
        return requireOperation(OperationType.ReadChara, bluetoothCommand, characteristic, null, null);
    }

    @WorkerThread
    public synchronized boolean requireReadDescriptor(@NonNull EnumBluetoothCommand bluetoothCommand, @NonNull BluetoothGattDescriptor descriptor) {
        return requireOperation(OperationType.ReadDesc, bluetoothCommand, null, descriptor, null);
    }

    /**
     * GATT Write Operation
     */
    @WorkerThread
    public synchronized boolean requireWriteCharacteristic(@NonNull EnumBluetoothCommand bluetoothCommand, @NonNull BluetoothGattCharacteristic characteristic, @NonNull byte[] data) {
        return requireOperation(OperationType.WriteChara, bluetoothCommand, characteristic, null, data);
    }

    @WorkerThread
    public synchronized boolean requireWriteDescriptor(@NonNull EnumBluetoothCommand bluetoothCommand, @NonNull BluetoothGattDescriptor descriptor, @NonNull byte[] data) {
        return requireOperation(OperationType.WriteDesc, bluetoothCommand, null, descriptor, data);
    }

    /**
     * UUIDに一致するGATTサービスを探します。
     *
     * @param uuidString サービスのUUID
     * @return GATT Server に設定されている GATTサービス(BluetoothGattService)
     */
    @WorkerThread
    public synchronized BluetoothGattService findService(@NonNull final String uuidString) {
        // Returns the first service whose UUID string matches case-insensitively, so an uppercase
        // argument matches the lowercase text of UUID.toString(). Returns null when there is no
        // client or no match.
        if (mBluetoothGatt == null) {
            AdbAssert.shouldNeverReachHere("Not connected.");
            return null;
        }

        List<BluetoothGattService> services = mBluetoothGatt.getServices();
        for (BluetoothGattService service : services) {
            String uuid = service.getUuid().toString();
            if (uuidString.equalsIgnoreCase(uuid)) {
                AdbLog.verbose("Service " + service + " found for " + uuidString);
                return service;
            }
        }
        AdbAssert.shouldNeverReachHere("service not found for " + uuidString);
        return null;
    }

    @WorkerThread
    public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean notifyNewValue) {
        synchronized (this) {
            try {
                // A SecurityException is logged, relayed to BluetoothActionLogRelay and turned
                // into false.
                return mBluetoothGatt.setCharacteristicNotification(characteristic, notifyNewValue);
            } catch (SecurityException e) {
                AdbLog.warning("Failed to set Characteristic Notification. error: " + e);
                BluetoothActionLogRelay.INSTANCE.log(new Throwable(), e.toString());
            }
        }
        return false;
    }

    @WorkerThread
    @Override
    public synchronized void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        AdbLog.verbose("Connection state changed: " + gatt + " status: " + status + " new state: " + newState + " current state: " + mConnectionStatus);

        // Statuses listed in GATT_ERROR take priority over newState and are handled as a failed
        // connection attempt. The status becomes Disconnected, but the client is left open here.
        if (GATT_ERROR.contains(status)) {
            AdbAssert.isTrue(mConnectionStatus == ConnectionStatus.Connecting, "Received GATT connection error unexpectedly.");
            mConnectionStatus = ConnectionStatus.Disconnected;
            mAgentCallback.onGattConnectionError();
            return;
        }

        if (newState == BluetoothProfile.STATE_CONNECTED) {
            AdbAssert.isTrue(mConnectionStatus == ConnectionStatus.Connecting, "Connected GATT unexpectedly.");
            mConnectionStatus = ConnectionStatus.Connected;
            mAgentCallback.onGattConnected();
            return;
        }

        // Clears the queue and cancels the timeout before notifying, so the callback sees an idle,
        // disconnected agent.
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            AdbAssert.isTrue(mConnectionStatus == ConnectionStatus.Disconnecting, "Disconnected GATT unexpectedly.");
            clearOperations();
            mHandler.removeCallbacks(mDisconnectionTimeoutRunner);
            mConnectionStatus = ConnectionStatus.Disconnected;
            mAgentCallback.onGattDisconnected();
            // The callback may call connect(), which closes the old client and stores a new one.
            // This check then skips a second close and keeps the new client, as it does for an
            // event from any other client instance.
            if (gatt == mBluetoothGatt) {
                gatt.close();
                mBluetoothGatt = null;
            }
            return;
        }

        // Other states, such as STATE_CONNECTING, only raise an assertion and leave the status
        // unchanged.
        AdbAssert.shouldNeverReachHere("New connection state is unknown: " + newState);
    }

    @WorkerThread
    @Override
    public synchronized void onServicesDiscovered(BluetoothGatt gatt, int status) {
        mAgentCallback.onGattServicesDiscovered(status);
    }

    @WorkerThread
    @Override
    public synchronized void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // The older callback form takes the value from the characteristic. The overload below
        // receives it as a parameter, and both go through callbackOnCharacteristicRead.
        callbackOnCharacteristicRead(characteristic, characteristic.getValue(), status);
    }

    @WorkerThread
    @Override
    public synchronized void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, @NonNull byte[] value, int status) {
        callbackOnCharacteristicRead(characteristic, value, status);
    }

    @WorkerThread
    @Override
    public synchronized void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // A write completion is accepted only while a WriteChara is executing. Otherwise, for
        // example after clearOperations, it is dropped and the queue does not advance.
        if (mExecutingOperationType != OperationType.WriteChara) {
            AdbAssert.shouldNeverReachHere("mExecutingOperationType does not match:" + mExecutingOperationType);
            return;
        }

        // The command is captured before executeNextOperation overwrites it. The next operation
        // starts before the caller is notified, so a request made from the callback queues behind
        // it, or starts at once if the queue was empty.
        EnumBluetoothCommand bluetoothCommand = mExecutingBluetoothCommand;
        executeNextOperation();
        mAgentCallback.onGattCharacteristicWrite(bluetoothCommand, characteristic, status);
    }

    @WorkerThread
    @Override
    public synchronized void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Passes a copy, so the receiver's array is independent of the value stored on the
        // characteristic.
        mAgentCallback.onGattCharacteristicChanged(characteristic, characteristic.getValue().clone());
    }

    @Override
    @WorkerThread
    public synchronized void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, @NonNull byte[] value) {
        mAgentCallback.onGattCharacteristicChanged(characteristic, value);
    }

    @WorkerThread
    @Override
    public synchronized void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Older descriptor callback form; it reads the value from the descriptor and shares the
        // overload's handling.
        callbackOnDescriptorRead(descriptor, status, descriptor.getValue());
    }

    @WorkerThread
    @Override
    public synchronized void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status, @NonNull byte[] value) {
        callbackOnDescriptorRead(descriptor, status, value);
    }

    @WorkerThread
    @Override
    public synchronized void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Like onCharacteristicWrite, it ignores completions that do not match an executing
        // WriteDesc and advances the queue before notifying.
        if (mExecutingOperationType != OperationType.WriteDesc) {
            AdbAssert.shouldNeverReachHere("mExecutingOperationType does not match:" + mExecutingOperationType);
            return;
        }

        EnumBluetoothCommand bluetoothCommand = mExecutingBluetoothCommand;
        executeNextOperation();
        mAgentCallback.onGattDescriptorWrite(bluetoothCommand, descriptor, status);
    }

    @WorkerThread
    @Override
    public synchronized void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        // The MTU result is delivered 3000 ms later on a worker thread through ThreadUtil, outside
        // this lock, whatever the status.
        ThreadUtil.postDelayedOnWorkerThread(() -> mAgentCallback.onGattMtuChanged(mtu, status), 3000);
    }

    /**
     * Called only from the synchronized require* methods, so the queue and executing fields are
     * read under the agent's lock.
     */
    private boolean requireOperation(OperationType operationType, @NonNull EnumBluetoothCommand bluetoothCommand, @Nullable BluetoothGattCharacteristic characteristic, @Nullable BluetoothGattDescriptor descriptor, @Nullable byte[] data) {
        if (mBluetoothGatt == null) {
            AdbAssert.shouldNeverReachHere("GATT is not connected.");
            return false;
        }

        // Only queued entries are checked, not the executing one. For example, while a read for
        // command A runs with an empty queue, a second A is accepted and a third A is rejected.
        for (GattData buffer : mOperationBuffer) {
            if (buffer.mBluetoothCommand == bluetoothCommand) {
                AdbAssert.shouldNeverReachHere("Buffer is full for " + bluetoothCommand + " operation: " + operationType);
                return false;
            }
        }

        GattData next = new GattData();
        next.mOperationType = operationType;
        next.mBluetoothCommand = bluetoothCommand;
        next.mCharacteristic = characteristic;
        next.mDescriptor = descriptor;
        next.mValue = data;

        AdbLog.debug("Buffering operation: " + operationType + " for " + bluetoothCommand);
        mOperationBuffer.add(next);

        // When an operation is already running, the new one waits until a completion callback
        // polls it.
        if (mExecutingOperationType == null) {
            executeNextOperation();
        }

        return true;
    }

    /**
     * 次の操作を実行して、完了時に次の操作が自動的に行われていきます。
     */
    private void executeNextOperation() {
        // Removes the head of the queue; an empty queue returns the agent to idle.
        GattData gattData = mOperationBuffer.poll();
        if (gattData == null) {
            mExecutingOperationType = null;
            mExecutingBluetoothCommand = null;
            AdbLog.verbose("No operation is buffered.");
            return;
        }

        mExecutingOperationType = gattData.mOperationType;
        mExecutingBluetoothCommand = gattData.mBluetoothCommand;
        AdbLog.verbose("Executing next operation: " + mExecutingOperationType + " Command: " + mExecutingBluetoothCommand);
        // A failed start has already been reported to the callback with GATT_FAILURE, so the next
        // entry is tried at once. The recursion depth is at most the queue length.
        if (!executeOperationOrCallback(gattData)) {
            executeNextOperation();
        }
    }

    /**
     * Returns true only when the stack accepted the request and a completion callback is expected;
     * otherwise it reports GATT_FAILURE synchronously and returns false.
     */
    private boolean executeOperationOrCallback(GattData gattData) {
        switch (gattData.mOperationType) {
            case ReadChara:
                try {
                    if (mBluetoothGatt.readCharacteristic(gattData.mCharacteristic)) {
                        return true;
                    }
                } catch (SecurityException e) {
                    AdbLog.warning(e + " occurred.");
                    BluetoothActionLogRelay.INSTANCE.log(new Throwable(), e.toString());
                }
                AdbAssert.shouldNeverReachHere("Failed to read characteristic: " + gattData.mCharacteristic);
                // A read that never started is reported with a null value.
                mAgentCallback.onGattCharacteristicRead(gattData.mBluetoothCommand, gattData.mCharacteristic, null, BluetoothGatt.GATT_FAILURE);
                break;
            case WriteChara:
                // Android 13 and later use the value-passing write, which returns an int status
                // checked against GATT_SUCCESS. Older versions store the value on the
                // characteristic and call the boolean form.
                if (BuildImage.isAndroid13OrLater()) {
                    try {
                        // Uses the write type already set on the characteristic.
                        if (mBluetoothGatt.writeCharacteristic(gattData.mCharacteristic, gattData.mValue, gattData.mCharacteristic.getWriteType()) == BluetoothGatt.GATT_SUCCESS) {
                            return true;
                        }
                    } catch (SecurityException e) {
                        AdbLog.warning(e + " occurred.");
                        BluetoothActionLogRelay.INSTANCE.log(new Throwable(), e.toString());
                    }
                    AdbAssert.shouldNeverReachHere("Failed to write characteristic: " + gattData.mCharacteristic);
                    mAgentCallback.onGattCharacteristicWrite(gattData.mBluetoothCommand, gattData.mCharacteristic, BluetoothGatt.GATT_FAILURE);
                } else {
                    gattData.mCharacteristic.setValue(gattData.mValue);
                    try {
                        if (mBluetoothGatt.writeCharacteristic(gattData.mCharacteristic)) {
                            return true;
                        }
                    } catch (SecurityException e) {
                        AdbLog.warning(e + " occurred.");
                        BluetoothActionLogRelay.INSTANCE.log(new Throwable(), e.toString());
                    }
                    AdbAssert.shouldNeverReachHere("Failed to write characteristic: " + gattData.mCharacteristic);
                    mAgentCallback.onGattCharacteristicWrite(gattData.mBluetoothCommand, gattData.mCharacteristic, BluetoothGatt.GATT_FAILURE);
                }
                break;
            case ReadDesc:
                try {
                    if (mBluetoothGatt.readDescriptor(gattData.mDescriptor)) {
                        return true;
                    }
                } catch (SecurityException e) {
                    AdbLog.warning(e + " occurred.");
                    BluetoothActionLogRelay.INSTANCE.log(new Throwable(), e.toString());
                }
                AdbAssert.shouldNeverReachHere("Failed to read descriptor: " + gattData.mDescriptor);
                mAgentCallback.onGattDescriptorRead(gattData.mBluetoothCommand, gattData.mDescriptor, BluetoothGatt.GATT_FAILURE, null);
                break;

            case WriteDesc:
                if (BuildImage.isAndroid13OrLater()) {
                    try {
                        // Here the value-passing descriptor write counts as started only when it
                        // returns 0.
                        if (mBluetoothGatt.writeDescriptor(gattData.mDescriptor, gattData.mValue) == 0) {
                            return true;
                        }
                    } catch (SecurityException e) {
                        AdbLog.warning(e + " occurred.");
                        BluetoothActionLogRelay.INSTANCE.log(new Throwable(), e.toString());
                    }
                    AdbAssert.shouldNeverReachHere("Failed to write descriptor: " + gattData.mDescriptor);
                    mAgentCallback.onGattDescriptorWrite(gattData.mBluetoothCommand, gattData.mDescriptor, BluetoothGatt.GATT_FAILURE);
                } else {
                    // The older API reads the value from the descriptor, so it must be set before
                    // writeDescriptor.
                    gattData.mDescriptor.setValue(gattData.mValue);
                    try {
                        if (mBluetoothGatt.writeDescriptor(gattData.mDescriptor)) {
                            return true;
                        }
                    } catch (SecurityException e) {
                        AdbLog.warning(e + " occurred.");
                        BluetoothActionLogRelay.INSTANCE.log(new Throwable(), e.toString());
                    }
                    AdbAssert.shouldNeverReachHere("Failed to write descriptor: " + gattData.mDescriptor);
                    mAgentCallback.onGattDescriptorWrite(gattData.mBluetoothCommand, gattData.mDescriptor, BluetoothGatt.GATT_FAILURE);
                }
                break;
            // Returns false, so executeNextOperation moves on to the next entry.
            default:
                break;
        }
        return false;
    }

    /**
     * Shared by both read callback forms. A read completion that does not match an executing
     * ReadChara is dropped; otherwise the next operation starts before the caller is notified.
     */
    private void callbackOnCharacteristicRead(BluetoothGattCharacteristic characteristic, @Nullable byte[] value, int status) {
        if (mExecutingOperationType != OperationType.ReadChara) {
            AdbAssert.shouldNeverReachHere("mExecutingOperationType does not match:" + mExecutingOperationType);
            return;
        }

        EnumBluetoothCommand bluetoothCommand = mExecutingBluetoothCommand;
        executeNextOperation();
        mAgentCallback.onGattCharacteristicRead(bluetoothCommand, characteristic, value, status);
    }

    /**
     * Same pattern as callbackOnCharacteristicRead, applied to descriptor reads.
     */
    private void callbackOnDescriptorRead(BluetoothGattDescriptor descriptor, int status, @Nullable byte[] value) {
        if (mExecutingOperationType != OperationType.ReadDesc) {
            AdbAssert.shouldNeverReachHere("mExecutingOperationType does not match:" + mExecutingOperationType);
            return;
        }

        EnumBluetoothCommand bluetoothCommand = mExecutingBluetoothCommand;
        executeNextOperation();
        mAgentCallback.onGattDescriptorRead(bluetoothCommand, descriptor, status, value);
    }

    private enum OperationType {
        ReadChara,
        ReadDesc,
        WriteChara,
        WriteDesc,
    }

    /**
     * One queued request. Characteristic operations set mCharacteristic and descriptor operations
     * set mDescriptor, and mValue stays null for reads.
     */
    private static class GattData {
        private OperationType mOperationType;
        private EnumBluetoothCommand mBluetoothCommand;
        private BluetoothGattCharacteristic mCharacteristic;
        private BluetoothGattDescriptor mDescriptor;
        private byte[] mValue;
    }

    // region Intervals & Timer
    private final Runnable mDisconnectionTimeoutRunner = new Runnable() {
        @Override
        public void run() {
            // Runs on the Handler's thread, so it takes the agent's lock before touching shared
            // state.
            synchronized (BluetoothGattAgent.this) {
                // If the real disconnect event has already arrived, there is nothing left to
                // force.
                if (mConnectionStatus == ConnectionStatus.Disconnected) {
                    AdbLog.warning("Disconnection timeout is ignored; status is already disconnected.");
                    return;
                }

                AdbLog.warning("Disconnection timeout.");
                clearOperations();
                mConnectionStatus = ConnectionStatus.Disconnected;
                // The client is captured before the callback, which may call connect() and replace
                // it. It is closed only if it is still current, so a connection started by the
                // callback survives.
                BluetoothGatt gatt = mBluetoothGatt;
                mAgentCallback.onGattDisconnected();
                if (gatt != null && gatt == mBluetoothGatt) {
                    gatt.close();
                    mBluetoothGatt = null;
                }
            }
        }
    };
    // endregion
}
