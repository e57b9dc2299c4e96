/*
 * Reacts to USB attach and detach broadcasts, but only once all permissions are granted and
 * getAgreedPpVersion returns something other than -1. Each device is classed as mass storage or
 * still image (MTP) by its device class, or else by its first interface's class. For mass storage
 * it clears the screennail directory and rescans photo files. For MTP it resets the camera manager
 * state on detach. In both cases it notifies the current activity when that activity is a
 * CommonActivity. The companion scans the devices connected right now to answer whether either
 * kind is present.
 */
package jp.co.draratro.imagingedgemobile.transfer.usb

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil
import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil
import jp.co.draratro.imagingedgemobile.transfer.common.PermissionUtil
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver
import jp.co.draratro.imagingedgemobile.transfer.common.content.SdCardUtil
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil

class UsbDeviceBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts that arrive before initialization are ignored outright, and nothing is queued
        // for later.
        if (!isAppInitialized()) {
            return
        }
        // From API 33 the typed getParcelableExtra is used, and older versions cast the untyped
        // result. A missing or wrong-typed device ends handling.
        val device = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(UsbManager.EXTRA_DEVICE,
                    UsbDevice::class.java)
        }else{
            intent.getParcelableExtra(UsbManager.EXTRA_DEVICE) as? UsbDevice
        }?: return
        when (intent.action) {
            UsbManager.ACTION_USB_DEVICE_ATTACHED -> {
                onUsbDeviceAttached(device)
            }
            UsbManager.ACTION_USB_DEVICE_DETACHED -> {
                onUsbDeviceDetached(device)
            }
            else -> {
                DebugLogger.w("unsupported case")
            }
        }
    }

    private fun isAppInitialized(): Boolean {
        return if (PermissionUtil.isAllPermissionGranted && ServalPreferenceUtil.getAgreedPpVersion() != -1) {
            true
        } else {
            DebugLogger.d("not initialized")
            false
        }
    }

    private fun onUsbDeviceAttached(device: UsbDevice) {
        // Mass storage is tested first, so a device matching both checks is handled only as mass
        // storage.
        if(isMassStorageClass(device)) {
            FileUtil.deleteDir(FilePathUtil.mscScreennailPath)
            PhotoFileObserver.getInstance().addPhotoFileOnUsbDevice()
            notifyUsbAttached()
        } else if(isMtpStorageClass(device)) {
            DebugLogger.d("attached device: " + device.deviceName)
            notifyUsbAttached()
        }
    }

    /**
     * On detach the SD card identifier is cleared and local photos are refreshed before the
     * activity is told. The screennail directory is removed only after that.
     */
    private fun onUsbDeviceDetached(device: UsbDevice) {
        if(isMassStorageClass(device)) {
            SdCardUtil.clearIdentifier()
            PhotoFileObserver.getInstance().refreshLocalPhotoFiles(false)
            notifyUsbDetached()
            FileUtil.deleteDir(FilePathUtil.mscScreennailPath)
        } else if(isMtpStorageClass(device)) {
            DebugLogger.d("detached device: " + device.deviceName)
            // Clearing this flag lets a later unforced UsbPermissionRequester.execute ask for
            // permission again for the next camera.
            UsbSupportedCameraManager.permissionRequested = false
            UsbSupportedCameraManager.clear()
            notifyUsbDetached()
        }
    }

    private fun notifyUsbAttached() {
        (ServalApplication.getInstance().activityManager.getCurrentActivity() as? CommonActivity)?.onUsbDeviceAttached()
    }

    private fun notifyUsbDetached() {
        // With no current activity nothing happens, and an activity that is not a CommonActivity
        // is also left untouched.
        val currentActivity = ServalApplication.getInstance().activityManager.getCurrentActivity() ?: return
        (currentActivity as? CommonActivity)?.onUsbDeviceDetached()
    }

    companion object {
        /**
         * The JvmStatic annotation exposes the getter as a static method to Java callers. The scan
         * returns true at the first mass-storage device and false when the USB service is not a
         * UsbManager.
         */
        @JvmStatic
        val isMscConnected: Boolean
            get() {
                val manager = ServalApplication.getInstance().getSystemService(Context.USB_SERVICE)
                if (manager !is UsbManager) {
                    return false
                } else {
                    val deviceList = manager.deviceList
                    val deviceIterator = deviceList.values.iterator()

                    while(deviceIterator.hasNext()) {
                        if(isMassStorageClass(deviceIterator.next())) {
                            return true
                        }
                    }
                    return false
                }
            }

        /**
         * Works the same way as isMscConnected, but matches still-image devices instead.
         */
        fun isMtpDeviceConnected(): Boolean {
            val manager = ServalApplication.getInstance().getSystemService(Context.USB_SERVICE)
            if (manager !is UsbManager) {
                return false
            } else {
                val deviceList = manager.deviceList
                val deviceIterator = deviceList.values.iterator()

                while(deviceIterator.hasNext()) {
                    if(isMtpStorageClass(deviceIterator.next())) {
                        return true
                    }
                }
                return false
            }
        }

        // support MTP device only
        private fun isMtpStorageClass(device: UsbDevice): Boolean {
            DebugLogger.d("device: " + device)
            // USB devices often report class 0 at device level and declare their class per
            // interface, hence the fallback to interface 0. Only that first interface is examined.
            if (device.deviceClass == UsbConstants.USB_CLASS_STILL_IMAGE) { // get device class
                return true
            }
            return device.getInterface(0).interfaceClass == UsbConstants.USB_CLASS_STILL_IMAGE
        }

        private fun isMassStorageClass(device: UsbDevice): Boolean {
            DebugLogger.d("device: " + device)
            if (device.deviceClass == UsbConstants.USB_CLASS_MASS_STORAGE) { // get device class
                return true
            }
            return device.getInterface(0).interfaceClass == UsbConstants.USB_CLASS_MASS_STORAGE
        }
    }
}
