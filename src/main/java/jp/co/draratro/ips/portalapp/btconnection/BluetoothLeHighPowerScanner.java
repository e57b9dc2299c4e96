package jp.co.draratro.ips.portalapp.btconnection;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;

/**
 * This class is the implementation of the Bluetooth scanner for detecting camera devices by using BLE function continuously.
 * This class stops and restarts scanning every 5 seconds.
 */
public class BluetoothLeHighPowerScanner extends AbstractBluetoothLeScanner {

    /**
     * Time period of intermittent stops of scanning by milliseconds.
     */
    private static final int sScanIntervalMilliSec = 5000;

    /**
     * The timer for the intermittent stops of scanning.
     */
    private Timer mIntervalTimer;

    /**
     * The constructor.
     */
    public BluetoothLeHighPowerScanner() {
        if (!BluetoothLeUtil.isLeSupported()) {
            AdbAssert.shouldNeverReachHere("LE not supported");
        }
    }

    /** {@inheritDoc} */
    @Override
    public synchronized void startScan(EnumBleFunction[] supportedFunctions, IBluetoothLeScannerCallback callback) {
        // A non-null timer means continuous scanning is already running, so a second start is
        // ignored and no second timer or scan is created.
        if (mIntervalTimer != null) {
            return;
        }

        super.startScan(supportedFunctions, callback);
        startContinuousLeScan();
    }

    /** {@inheritDoc} */
    @Override
    public synchronized void pauseScan() {
        super.pauseScan();
        stopContinuousLeScan();
    }

    /** {@inheritDoc} */
    @Override
    public synchronized void resumeScan() {
        super.resumeScan();
        startContinuousLeScan();
    }

    /** {@inheritDoc} */
    @Override
    public synchronized void stopScan() {
        super.stopScan();
        stopContinuousLeScan();
    }

    /**
     * Starts to scan BLE devices continuously.
     */
    private void startContinuousLeScan() {
        startLeScan();

        final Timer timer = new Timer();
        mIntervalTimer = timer;
        // Scanning begins at once; the task first runs after 5000 ms and then every 5000 ms. It
        // stops the scan, notifies, then restarts. It runs on the Timer's own thread, under this
        // object's lock, and does nothing once its timer is no longer the current one.
        mIntervalTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (BluetoothLeHighPowerScanner.this) {
                    if (mIntervalTimer != timer) {
                        return;
                    }
                    stopLeScan();
                    notifyUpdate();
                    startLeScan();
                }
            }
        }, sScanIntervalMilliSec, sScanIntervalMilliSec);
    }

    /**
     * Stops to scan BLE devices continuously.
     */
    private void stopContinuousLeScan() {
        stopLeScan();

        // The timer is null if no continuous scan was started. Cancelling lets a task already
        // running finish.
        if (mIntervalTimer != null) {
            mIntervalTimer.cancel();
            mIntervalTimer = null;
        }
    }

    /**
     * Starts to scan once.
     */
    private void startLeScan() {
        // Results held back for this callback are delivered before a new scan starts with it.
        BluetoothLeUtil.flushPendingScanResults(mScanCallback);
        BluetoothLeUtil.startLeScanWithLowLatency(mScanCallback);
    }

    /**
     * Stops the scan once.
     */
    private void stopLeScan() {
        BluetoothLeUtil.stopLeScan(mScanCallback);
    }
}
