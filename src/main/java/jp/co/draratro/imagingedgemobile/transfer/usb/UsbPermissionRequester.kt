/*
 * Asks the user for access to a still-image USB device, unless a request was already made since
 * the last MTP detach and the call is not forced. The target is the given device, or else one
 * taken from the connected list. It must have a still-image first interface. The request then goes
 * out with a PendingIntent aimed at UsbPermissionReceiver. It returns true only when a request was
 * actually sent.
 */
package jp.co.draratro.imagingedgemobile.transfer.usb

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication

object UsbPermissionRequester {
    fun execute(forcedRequest: Boolean, usbDevice: UsbDevice? = null): Boolean {
        DebugLogger.d("device: " + usbDevice)

        // The flag is set below and cleared by UsbDeviceBroadcastReceiver when an MTP device is
        // detached.
        if (!forcedRequest && UsbSupportedCameraManager.permissionRequested) {
            return false
        }

        val usbManager = ServalApplication.getInstance()
            .getSystemService(Context.USB_SERVICE) as UsbManager
        for (entry in usbManager.deviceList.entries) {
            DebugLogger.d("device key: " + entry.key + ", value: " + entry.value)
        }

        // without a given device, the last one in the list is used
        var targetDevice: UsbDevice? = usbDevice
        if (targetDevice == null) {
            for (entry in usbManager.deviceList.entries) {
                DebugLogger.d("targetDevice0 = $targetDevice")
                targetDevice = entry.value
            }
        }
        DebugLogger.d("targetDevice1 = $targetDevice")

        // A null target reaches the elvis and returns false. Otherwise run yields Unit, so the
        // elvis passes it by.
        targetDevice?.run {
            if (getInterface(0).interfaceClass != UsbConstants.USB_CLASS_STILL_IMAGE) {
                return false
            }
        } ?: return false

        val newIntent = Intent(
            ServalApplication.getInstance(),
            UsbPermissionReceiver::class.java
        )
        // This action must equal the string UsbPermissionReceiver checks, or the reply is
        // discarded.
        newIntent.action = "jp.co.draratro.imagingedgemobile.transfer.USB_PERMISSION"
        // The intent is mutable so the system can add EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED to
        // it. Request code 0 makes every call reuse the same PendingIntent.
        val permissionIntent = PendingIntent.getBroadcast(
            ServalApplication.getInstance(), 0, newIntent, PendingIntent.FLAG_MUTABLE
        )
        // The flag is set before the dialog opens, so a dismissed dialog still blocks unforced
        // requests until a detach.
        UsbSupportedCameraManager.permissionRequested = true
        usbManager.requestPermission(targetDevice, permissionIntent)

        return true
    }
}
