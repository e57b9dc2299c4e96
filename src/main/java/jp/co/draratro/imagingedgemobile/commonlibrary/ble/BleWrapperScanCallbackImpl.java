/*
 * Adapts the platform ScanCallback to the wrapper's callback: each scan result becomes a
 * BleDevice, and each scan failure becomes a BleError.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.ble;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands the scanner's results on to the wrapper's scan callback as BleDevice objects built from
 * the advertisement bytes.
 */
class BleWrapperScanCallbackImpl extends ScanCallback {
    private static final Logger logger = LoggerFactory.getLogger(BleWrapperScanCallbackImpl.class);

    private final BleWrapperCallback.ScanCallback mWrapperScanCallback;

    BleWrapperScanCallbackImpl(BleWrapperCallback.ScanCallback wrapperScanCallback) {
        mWrapperScanCallback = wrapperScanCallback;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        // Results with no wrapper callback or no device are dropped without notice.
        if (mWrapperScanCallback == null || result == null || result.getDevice() == null) {
            return;
        }
        ScanRecord scanRecord = result.getScanRecord();
        // Without advertisement bytes the device is still reported, through the constructor that
        // takes only the device.
        if (scanRecord == null || scanRecord.getBytes() == null) {
            mWrapperScanCallback.onDeviceDetected(new BleDevice(result.getDevice()));
            return;
        }
        mWrapperScanCallback.onDeviceDetected(new BleDevice(result.getDevice(), scanRecord.getBytes()));
    }

    @Override
    public void onScanFailed(int errorCode) {
        // Logged before the null check, so failures reach the log even when no callback is set.
        logger.debug("onScanFailed errorCode = {}", errorCode);
        if (mWrapperScanCallback == null) {
            return;
        }
        // Only SCAN_FAILED_ALREADY_STARTED gets its own error, IS_SCANNING. Every other code, such
        // as a registration failure, maps to OTHER.
        if (errorCode == SCAN_FAILED_ALREADY_STARTED) {
            mWrapperScanCallback.onError(BleError.IS_SCANNING);
        } else {
            mWrapperScanCallback.onError(BleError.OTHER);
        }
    }
}
