/*
 * Each run, on the Timer's thread, stops the current scan and starts a new one. The new scan uses
 * a fresh ScanCameraCallback that shares the same needCallStartScan flag, so the start
 * notification and timeout stay one-time across restarts.
 */
package jp.co.draratro.imagingedgemobile.transfer.ble

import android.app.Activity

import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

/*
 * Restarts the BLE camera scan.
 */
internal class ScanCameraTimerTask(
    private val controller: BleController,
    private val activity: Activity,
    private val callback: BleControllerCallback.ScanCallback,
    private val needCallStartScan: AtomicBoolean,
    private val scheduler: BleController.ScanCameraScheduler
) : TimerTask() {
    override fun run() {
        controller.mBleWrapper.stopScan()
        controller.mBleWrapper.startScan(
            ScanCameraCallback(
                activity, callback, needCallStartScan, controller, scheduler
            )
        )
    }
}
