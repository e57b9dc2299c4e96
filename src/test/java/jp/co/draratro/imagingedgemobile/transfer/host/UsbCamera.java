/*
 * Plugs a still-image USB device into the phone, backed by a PtpCameraStandIn, and plays the
 * phone's permission question. The shared static fields link the parts: ShadowUsbCameraConnection
 * finds the camera through cameraAt, ShadowPhoneUsbManager records a question through
 * askPermission, and the usb-camera-allow and usb-camera-deny commands answer it. attach, detach
 * and answer are public, so code can plug in a camera with another vendor extension id, such as
 * the MTP one.
 */
package jp.co.draratro.imagingedgemobile.transfer.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import java.io.File;

import org.robolectric.RuntimeEnvironment;

import jp.co.draratro.imagingedgemobile.transfer.AppStart;

/**
 * Host part: a camera on the phone's USB port, the PTP stand-in (PtpCameraStandIn) behind a still-image-class USB
 * device with one bulk-in and one bulk-out endpoint. Commands:
 * <pre>
 *   usb-camera-attach DIR   plug in a camera whose card holds the JPEG files of DIR (a camera plugged in is unplugged first)
 *   usb-camera-allow        answer the phone's "allow access to the USB device?" with OK
 *   usb-camera-deny         answer it with Cancel
 *   usb-camera-detach       unplug the camera
 * </pre>
 * Plugging and unplugging are broadcast as the phone does (USB_DEVICE_ATTACHED, USB_DEVICE_DETACHED); an app's
 * request for access (UsbManager.requestPermission) shows the phone's question until the user answers it.
 */
public class UsbCamera implements AppStart.HostPart {
    private static final String DEVICE_NAME = "/dev/bus/usb/001/002";
    /**
     * Volatile, since the transfer threads read the device and the camera through cameraAt while
     * commands change them.
     */
    private static volatile UsbDevice sDevice;
    private static volatile PtpCameraStandIn sCamera;
    /**
     * The open question, guarded by the UsbCamera class lock; null when the phone asks nothing.
     */
    private static UsbDevice sAskedFor;
    private static PendingIntent sAskedWith;

    @Override
    public boolean command(AppStart start, String[] words, String line) throws Exception {
        switch (words[0]) {
            case "usb-camera-attach":
                // The folder is cut from the raw line, so a path with spaces survives.
                File folder = new File(line.substring(words[0].length()).trim());
                if (!folder.isDirectory()) {
                    throw new IllegalArgumentException("no folder " + folder);
                }
                if (sDevice != null) {
                    detach();
                    // The old camera is unplugged and the app gets half a second to react before
                    // the new one arrives.
                    start.settle(500);
                }
                // This command always uses VENDOR_EXTENSION; only a direct call to attach can give
                // another id.
                attach(folder, PtpCameraStandIn.VENDOR_EXTENSION);
                break;
            case "usb-camera-allow":
            case "usb-camera-deny":
                answer("usb-camera-allow".equals(words[0]));
                break;
            case "usb-camera-detach":
                if (sDevice == null) {
                    // Unlike card-detach, unplugging with nothing plugged in is an error.
                    throw new IllegalStateException("no camera is plugged in");
                }
                detach();
                break;
            default:
                return false;
        }
        // Two seconds after each handled command, so the app can finish its USB exchange.
        start.settle(2000);
        return true;
    }

    /** Plugs in a camera with the JPEG files of that folder, reporting that vendor extension id. */
    public static UsbDevice attach(File folder, long vendorExtensionId) {
        // A still-image interface with subclass 1 and protocol 1, and one bulk endpoint each way.
        UsbInterface ptp = new UsbInterface(0, 0, "PTP", UsbConstants.USB_CLASS_STILL_IMAGE, 1, 1);
        ptp.setEndpoints(new Parcelable[] {new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "", 0, 0);
        configuration.setInterfaces(new Parcelable[] {ptp});
        // A device name different from PhoneStorage's card, so both can be registered together.
        UsbDevice device = new UsbDevice.Builder(DEVICE_NAME, 0x1209, 0x0001, 0, 0, 0, "Stand-in", "USB Camera", "1.0",
                new UsbConfiguration[] {configuration}, "0001", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                });
        // The camera is set before the device, so a reader that sees the new device in cameraAt
        // also sees its camera.
        sCamera = new PtpCameraStandIn(folder, vendorExtensionId);
        sDevice = device;
        // false: no permission, so the app must call requestPermission and the user must answer.
        shadowOf(usbManager()).addOrUpdateUsbDevice(device, false);
        System.out.println("  (USB: camera plugged in with " + folder + ")");
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, device);
        return device;
    }

    /** Unplugs the camera. */
    public static void detach() {
        UsbDevice device = sDevice;
        sDevice = null;
        sCamera = null;
        // A question still open about the old device is dropped with it.
        synchronized (UsbCamera.class) {
            sAskedFor = null;
            sAskedWith = null;
        }
        shadowOf(usbManager()).removeUsbDevice(device);
        System.out.println("  (USB: camera unplugged)");
        broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED, device);
    }

    /** The camera plugged in at that device, or null. */
    static PtpCameraStandIn cameraAt(UsbDevice device) {
        PtpCameraStandIn camera = sCamera;
        // Reading sCamera first, then comparing the device, gives null once a detach has cleared
        // sDevice.
        return device != null && device.equals(sDevice) ? camera : null;
    }

    /** The phone's question to the user when an app asks for access to a USB device. */
    static synchronized void askPermission(UsbDevice device, PendingIntent pi) {
        // A newer request replaces an open one, and the first app's PendingIntent is never sent.
        sAskedFor = device;
        sAskedWith = pi;
        System.out.println("  (phone asks: allow the app to access " + device.getProductName()
                + "? usb-camera-allow or usb-camera-deny)");
    }

    /** The user's answer to the phone's question, sent to the app as the phone sends it. */
    public static void answer(boolean allowed) throws PendingIntent.CanceledException {
        UsbDevice device;
        PendingIntent pi;
        // Takes the question and clears it under the lock, so each question gets at most one
        // answer.
        synchronized (UsbCamera.class) {
            device = sAskedFor;
            pi = sAskedWith;
            sAskedFor = null;
            sAskedWith = null;
        }
        if (pi == null) {
            // Answering with no open question is an error, also after a detach has dropped it.
            throw new IllegalStateException("the phone asks nothing");
        }
        if (allowed) {
            // Permission is granted only when the user allows. Either way the app's PendingIntent
            // is sent.
            usbManager().grantPermission(device);
        }
        // The app gets the device and the user's choice in the extras that UsbManager defines.
        pi.send(RuntimeEnvironment.getApplication(), 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, allowed));
    }

    private static UsbManager usbManager() {
        return (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
    }

    private static void broadcast(String action, UsbDevice device) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(UsbManager.EXTRA_DEVICE, device));
    }
}
