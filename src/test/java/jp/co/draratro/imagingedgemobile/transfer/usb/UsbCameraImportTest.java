package jp.co.draratro.imagingedgemobile.transfer.usb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;

/**
 * USB remote import, its first step: the user lets the app use a still-image camera, the app reads the camera's
 * PTP device info over USB and takes it as the camera to import from; a camera in MTP mode is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbCameraImportTest.FakePtpCamera.class)
public class UsbCameraImportTest {

    /** A PTP camera at the USB boundary the code reads: bulk-out commands in, bulk-in containers out. */
    @Implements(UsbDeviceConnection.class)
    public static class FakePtpCamera {
        static final BlockingQueue<byte[]> sToHost = new LinkedBlockingQueue<>();
        static volatile long sVendorExtensionId;

        @Implementation
        protected boolean claimInterface(UsbInterface usbInterface, boolean force) {
            return true;
        }

        @Implementation
        protected boolean releaseInterface(UsbInterface usbInterface) {
            return true;
        }

        @Implementation
        protected void close() {
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) throws InterruptedException {
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                ByteBuffer command = ByteBuffer.wrap(buffer, 0, length).order(ByteOrder.LITTLE_ENDIAN);
                int code = command.getShort(6) & 0xFFFF;
                int transactionId = command.getInt(8);
                if (code == 0x1001) { // GetDeviceInfo
                    sToHost.add(container(2, code, transactionId, deviceInfo()));
                    sToHost.add(container(3, 0x2001, transactionId, new byte[0]));
                } else {
                    sToHost.add(container(3, 0x2005, transactionId, new byte[0])); // OperationNotSupported
                }
                return length;
            }
            byte[] next = sToHost.poll(50, TimeUnit.MILLISECONDS);
            if (next == null) {
                return 0;
            }
            System.arraycopy(next, 0, buffer, 0, next.length);
            return next.length;
        }

        private static byte[] container(int type, int code, int transactionId, byte[] payload) {
            return ByteBuffer.allocate(12 + payload.length).order(ByteOrder.LITTLE_ENDIAN).putInt(12 + payload.length)
                    .putShort((short) type).putShort((short) code).putInt(transactionId).put(payload).array();
        }

        private static byte[] deviceInfo() {
            ByteBuffer b = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
            b.putShort((short) 100).putInt((int) sVendorExtensionId).putShort((short) 100).put((byte) 0).putShort((short) 0);
            b.putInt(2).putShort((short) 0x1001).putShort((short) 0x1002); // operations
            b.putInt(0).putInt(0).putInt(0).putInt(0); // events, properties, capture and image formats
            for (String s : new String[]{"Maker", "ILCE-7M4", "1.00", "0001"}) {
                b.put((byte) (s.length() + 1));
                for (char c : (s + "\0").toCharArray()) {
                    b.putChar(c);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(b.array(), 0, b.position());
            return out.toByteArray();
        }
    }

    private static UsbDevice stillImageCamera() {
        UsbInterface ptp = new UsbInterface(0, 0, "PTP", UsbConstants.USB_CLASS_STILL_IMAGE, 1, 1);
        ptp.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "", 0, 0);
        configuration.setInterfaces(new Parcelable[]{ptp});
        return new UsbDevice.Builder("/dev/bus/usb/001/003", 0x054c, 0x0ccc, 0, 0, 0, "Maker", "ILCE-7M4", "1.0",
                new UsbConfiguration[]{configuration}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
    }

    private static UsbSupportedCameraManager.Result permit(UsbDevice camera) throws InterruptedException {
        ServalApplication app = ServalApplication.getInstance();
        UsbSupportedCameraManager.INSTANCE.clear();
        // What the OS sends to the app's permission PendingIntent once the user allows the camera.
        app.sendBroadcast(new Intent("jp.co.draratro.imagingedgemobile.transfer.USB_PERMISSION")
                .setPackage(app.getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, camera).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        for (int i = 0; i < 100 && UsbSupportedCameraManager.INSTANCE.getResult() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return UsbSupportedCameraManager.INSTANCE.getResult();
    }

    @Test
    public void permittedCameraIsReadOverUsbAndTakenForImport() throws Exception {
        UsbDevice camera = stillImageCamera();
        shadowOf(ServalApplication.getInstance().getSystemService(UsbManager.class)).addOrUpdateUsbDevice(camera, true);

        FakePtpCamera.sVendorExtensionId = 0xFFFFFFFFL; // the camera's USB mode is MTP
        assertEquals(UsbSupportedCameraManager.Result.CAMERA_MTP_MODE_FAIL, permit(camera));

        FakePtpCamera.sVendorExtensionId = 0x11;
        assertEquals(UsbSupportedCameraManager.Result.SUCCEED, permit(camera));
        assertEquals("ILCE-7M4", UsbSupportedCameraManager.INSTANCE.get().getModelName());
    }
}
