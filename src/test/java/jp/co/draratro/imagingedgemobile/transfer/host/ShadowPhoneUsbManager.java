/*
 * Routes an app's USB permission request to UsbCamera's question to the user instead of answering
 * it at once.
 */
package jp.co.draratro.imagingedgemobile.transfer.host;

import android.app.PendingIntent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

/**
 * Host part: the phone's USB manager, Robolectric's ShadowUsbManager with the phone's permission dialog. An app's
 * request for access to a device is shown to the user (UsbCamera), whose answer goes to the app's PendingIntent as
 * the phone sends it. Named in robolectric.properties.
 */
@Implements(UsbManager.class)
public class ShadowPhoneUsbManager extends ShadowUsbManager {
    @Implementation
    protected void requestPermission(UsbDevice device, PendingIntent pi) {
        // No permission is granted here; the device stays without it until UsbCamera.answer is
        // called.
        UsbCamera.askPermission(device, pi);
    }
}
