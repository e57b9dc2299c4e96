/*
 * Filters BLE scan results and forwards them to a ScanCallback. On ScanCameraActivity every scan
 * start is reported. Elsewhere only the first start is reported, guarded by the shared
 * needCallStartScan flag, and that first start also arms the controller's scan timeout. Devices
 * are passed on only when they pass the setting and pairing checks. A scan error stops the
 * scheduler before the error is reported.
 */
package jp.co.draratro.imagingedgemobile.transfer.ble

import android.app.Activity

import java.util.concurrent.atomic.AtomicBoolean

import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleDevice
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleError
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleWrapperCallback
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.ftp.settingTransfer.ScanCameraActivity

internal class ScanCameraCallback(
    private val activity: Activity,
    private val callback: BleControllerCallback.ScanCallback,
    private val needCallStartScan: AtomicBoolean,
    private val controller: BleController,
    private val scheduler: BleController.ScanCameraScheduler
) :
    BleWrapperCallback.ScanCallback {
    override fun onScanStart() {
        if (activity is ScanCameraActivity) {
            callback.onStartScan()
        } else {
            // needCallStartScan is shared with ScanCameraTimerTask, which creates a new instance
            // on each restart. Clearing it here keeps later restarts from re-arming the timeout or
            // reporting the start again.
            if (needCallStartScan.get()) {
                /**
                 * Event notification is made once only when other than ScanCameraActivity starts scanning camera.
                 */
                needCallStartScan.set(false)
                controller.setScanTimeout(callback)
                callback.onStartScan()
            }
        }
    }

    /**
     * Scan end is not passed on to the callback.
     */
    override fun onScanEnd() {}
    override fun onDeviceDetected(device: BleDevice) {
        DebugLogger.i("device  = " + device.deviceName + "      MAC = " + device.address
            + "  device.isSettingSupport() =  " + device.isSettingSupport + "   device.isSettingEnable() = " + device.isSettingEnable
            + "  device.isPairingSupport() =  " + device.isPairingSupport + "  device.isPairingEnable() =  " + device.isPairingEnable)

        /*
         * need to make sure these items.
         *
         * 1. deviceName not null
         * 2. can support setting                        device.isSettingSupport()
         * 3. setting is enabled                         device.isSettingEnable()
         * 4. can support pairing                        device.isPairingSupport()
         */
        if (device.isSettingSupport && device.isSettingEnable && device.isPairingSupport && device.deviceName != null) {
            // isPairingEnable is logged but not checked, so a device with pairing disabled is
            // still reported.
            callback.onDeviceDetected(device)
        }
    }

    override fun onError(error: BleError) {
        scheduler.stopScanCamera()
        callback.onError(error)
    }
}
