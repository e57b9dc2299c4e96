/*
 * Handles the reply to the permission request sent by UsbPermissionRequester. It hands the device
 * to UsbSupportedCameraManager.set only when the action matches the one that requester sets,
 * permission was granted and a device extra is present.
 */
package jp.co.draratro.imagingedgemobile.transfer.usb

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger

class UsbPermissionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
            DebugLogger.d("onReceive intent: " + intent.action)

        if (intent.action != "jp.co.draratro.imagingedgemobile.transfer.USB_PERMISSION") {
            return
        }
        // A missing grant extra counts as denied, because the default is false.
        if (!intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
            DebugLogger.d("is not granted")
            return
        }
        val device = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(UsbManager.EXTRA_DEVICE,
                    UsbDevice::class.java)
        }else{
            intent.getParcelableExtra(UsbManager.EXTRA_DEVICE) as? UsbDevice
        }
        // When no device came with the intent, nothing is stored.
        device?.run(UsbSupportedCameraManager::set)
    }
}
