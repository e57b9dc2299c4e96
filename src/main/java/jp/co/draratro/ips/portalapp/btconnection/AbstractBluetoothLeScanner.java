/*
 * Turns BLE scan results into a filtered list of camera devices for a callback. startScan stores
 * the target functions and callback, registers a receiver for adapter state changes and tells
 * BluetoothLeScanObserver. mScanCallback hands each result to addFoundDevices, which keeps devices
 * passing isTargetDevice in two MAC-keyed maps and reports the master map through notifyUpdate.
 * pauseScan and resumeScan gate that intake, stopScan drops the callback and both maps, and
 * destroy also unregisters the receiver; a Bluetooth-off broadcast runs this teardown.
 */
package jp.co.draratro.ips.portalapp.btconnection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;

/**
 * ScanResultを独自のデータ形式に整型し、
 * たとえば周辺のAndroid機器やCameraカテゴリ・タイプでないBLE機器からそのままリストUIに表示してしまうようなことが起きないよう、絞り込み、
 * よって結果、データの使用先、デリゲートに適切な結果を提供するクラスです。
 */
abstract public class AbstractBluetoothLeScanner {

    /**
     * 有効な機能(タイプ)ごともしくは任意タイプの機器すべてをスキャンする機能を使用できます。
     *
     * @param type スキャン機能タイプ
     * @param callback コールバック
     */
    public void startScan(final EnumBleFunction type, IBluetoothLeScannerCallback callback) {
        startScan(new EnumBleFunction[]{type}, callback);
    }

    /**
     * 有効な機能(タイプ)ごともしくは任意タイプの機器すべてをスキャンする機能を使用できます。
     *
     * @param types スキャン機能タイプ(配列)
     * @param callback コールバック
     */
    public void startScan(final EnumBleFunction[] types, IBluetoothLeScannerCallback callback) {
        AdbLog.trace(types, callback);

        // Without LE support this call stores nothing and registers no receiver.
        if (!BluetoothLeUtil.isLeSupported()) {
            return;
        }

        mScanTargets = types;
        mCallback = callback;

        // Needs AppSurrogate.startupInstance to have run first; the receiver lets a Bluetooth-off
        // event end the scan.
        AppSurrogate.getInstance().getAppInstance()
                .registerReceiver(mBluetoothStateReceiver,
                                  new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        BluetoothLeScanObserver.getInstance().notifyScanStarted(types);
    }

    /**
     * スキャン結果の検出を一時停止します。
     */
    public void pauseScan() {
        AdbLog.trace();

        if (mIsScanSuspended) {
            return;
        }

        // While suspended, addFoundDevices drops every result, but the master list is kept, so the
        // caller keeps the devices already reported.
        mIsScanSuspended = true;
        mRecentlyFoundDeviceList.clear();
    }

    /**
     * 一時停止していたスキャン結果の検出を再開します。
     */
    public void resumeScan() {
        AdbLog.trace();

        if (!mIsScanSuspended) {
            return;
        }

        mIsScanSuspended = false;
        // Clearing the recent list on both pause and resume means it holds only devices seen since
        // the last change of state.
        mRecentlyFoundDeviceList.clear();
    }


    /**
     * コールバックを解除し、検出済み機器リストをクリアします。
     */
    public synchronized void stopScan() {
        AdbLog.trace();
        if (!BluetoothLeUtil.isLeSupported()) {
            return;
        }

        // With the callback null, notifyUpdate only logs, so no further list updates reach the
        // caller.
        mCallback = null;

        mRecentlyFoundDeviceList.clear();
        mMasterDeviceList.clear();
    }

    /**
     * とにかくleのscanning動作を停止します
     */
    public void destroy() {
        try {
            // Unregistering a receiver that is not registered throws, for example when destroy
            // runs a second time; that case is caught and reported as an assertion.
            AppSurrogate.getInstance().getAppInstance().unregisterReceiver(mBluetoothStateReceiver);
        } catch (Exception e) {
            AdbAssert.shouldNeverReachHere("already unregistered");
        }

        AdbLog.trace();
        stopScan();
    }

    /**
     * Functions a device must offer to be listed; replaced by the array given to startScan.
     */
    protected EnumBleFunction[]                         mScanTargets          = EnumBleFunction.RemotePowerOnOff;
    protected boolean                                   mIsScanSuspended;
    protected IBluetoothLeScannerCallback               mCallback;
    /**
     * Keyed by MAC address; a LinkedHashMap keeps first-seen order, and putting an existing key
     * replaces the device data without moving its entry.
     */
    protected LinkedHashMap<String, BluetoothLeDevice>  mMasterDeviceList     = new LinkedHashMap<String, BluetoothLeDevice>();
    protected LinkedHashMap<String, BluetoothLeDevice>  mRecentlyFoundDeviceList = new LinkedHashMap<String,
            BluetoothLeDevice>();

    private synchronized void addFoundDevices(final BluetoothDevice inDevice, byte[] inScanRecord, int inRssi) {
        if (mIsScanSuspended) {
            return;
        }

        BluetoothLeDevice bluetoothLeDevice = new BluetoothLeDevice(inDevice, inScanRecord, inRssi);

        if (!isTargetDevice(bluetoothLeDevice)) {
            // 一度でも利用可能状態を検知し、マスターリストに追加されていた機器については、対象外状態となった際に削除、UI更新をします
            if (mMasterDeviceList.containsKey(bluetoothLeDevice.getMacAddress())) {
                mMasterDeviceList.remove(bluetoothLeDevice.getMacAddress());
                notifyUpdate();
            }
            return;
        }

        // Both maps get the newest reading, and the callback hears of every accepted result, even
        // one that only refreshes a known device.
        mRecentlyFoundDeviceList.put(bluetoothLeDevice.getMacAddress(), bluetoothLeDevice);
        mMasterDeviceList.put(bluetoothLeDevice.getMacAddress(), bluetoothLeDevice);
        notifyUpdate();
    }

    private boolean isTargetDevice(final BluetoothLeDevice device) {
        ManufacturerData data = device.getManufacturerData();
        // Both manufacturer-data checks must pass before any function is looked at, so even the
        // Any target accepts only camera devices.
        if (!data.isSony() || !data.isSonyCamera()) {
            return false;
        }

        // Targets are tried in array order and the first one the device satisfies accepts it; with
        // {Pairing, WifiHandover}, a device with only Wi-Fi handover enabled passes on the second.
        for (EnumBleFunction curTarget : mScanTargets) {
            switch (curTarget) {
                case Pairing:
                    if (data.isFunctionEnabled(EnumBleFunction.Pairing)) {
                        return true;
                    }
                    break;
                case LocationInfoTransfer:
                    if (data.isFunctionEnabled(EnumBleFunction.LocationInfoTransfer)) {
                        return true;
                    }
                    break;
                case RemotePowerOn:
                    // Power on and power off targets also need the camera to report itself on, or
                    // the phone to be bonded with it.
                    if (data.isFunctionEnabled(EnumBleFunction.RemotePowerOn) && (data.isCameraOn() || BluetoothLeUtil
                            .isBonded(device))) {
                        return true;
                    }
                    break;
                case RemotePowerOff:
                    if (data.isFunctionEnabled(EnumBleFunction.RemotePowerOff) && (data.isCameraOn() || BluetoothLeUtil
                            .isBonded(device))) {
                        return true;
                    }
                    break;
                case WifiHandover:
                    if (data.isFunctionEnabled(EnumBleFunction.WifiHandover)) {
                        return true;
                    }
                    break;
                case Any:
                    return true;
                default:
                    AdbAssert.shouldNeverReachHere("unknown scan target");
                    break;
            }
        }
        return false;
    }

    protected synchronized void notifyUpdate() {
        if (mCallback == null) {
            AdbLog.trace("notifyUpdate", "mCallback == null");
        } else {
            if (mCallback != null) {
                // A copy of the master values is passed, so the receiver of the list cannot change
                // the maps through it.
                mCallback.onDeviceListUpdated(new ArrayList<>(mMasterDeviceList.values()));
            }
        }
    }

    /**
     * Protected so subclasses can hand it to a scanner; single and batched results take the same
     * addFoundDevices path, and a failure is only logged.
     */
    protected ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            AdbLog.trace("onScanResult");
            super.onScanResult(callbackType, result);

            addFoundDevices(result.getDevice(), result.getScanRecord().getBytes(), result.getRssi());
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            AdbLog.trace("onBatchScanResults");
            super.onBatchScanResults(results);

            for (ScanResult curResult : results) {
                addFoundDevices(curResult.getDevice(), curResult.getScanRecord().getBytes(), curResult.getRssi());
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            AdbLog.trace("onScanFailed", "errorCode = " + errorCode);
            super.onScanFailed(errorCode);
        }
    };

    protected BroadcastReceiver mBluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((intent == null) || TextUtils.isEmpty(intent.getAction())) {
                return;
            }

            if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                return;
            }

            // A missing extra yields the fallback, which is not STATE_OFF, so that intent is
            // ignored; only the adapter turning fully off acts.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 20);
            if (BluetoothAdapter.STATE_OFF != state) {
                return;
            }

            synchronized (this) {
                if (mCallback != null) {
                    // The callback is told before stopScan sets it to null, the only order in
                    // which onBluetoothDisabled can reach it.
                    mCallback.onBluetoothDisabled();
                }

                BluetoothLibraryFacade.getInstance().abortAll();
                stopScan();
                destroy();
            }
        }
    };
}
