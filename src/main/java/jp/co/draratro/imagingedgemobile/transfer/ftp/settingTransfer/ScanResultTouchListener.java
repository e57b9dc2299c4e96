/*
 * Callback the scan result row holder uses to report which scanned camera was tapped.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp.settingTransfer;

import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleDevice;

/**
 * Listener of RecyclerView(camera scan result)
 */
public interface ScanResultTouchListener {
    void onClickScanDevice(BleDevice device);
}
