/*
 * Gives an open UsbDeviceConnection the behaviour of a wire to the PTP camera that UsbCamera has
 * plugged in. Bulk-out writes of command containers are answered by the camera at once, and its
 * containers go into a queue. Bulk-in reads take them from that queue, one container at a time, in
 * pieces if the buffer is small. The camera is looked up again on every call, so an unplug shows
 * at once.
 */
package jp.co.draratro.imagingedgemobile.transfer.host;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host part: an open USB device connection as the phone gives it, to the stand-in camera plugged in at that device
 * (UsbCamera). Bulk-out transfers hand the camera its command containers; bulk-in transfers return what it queued,
 * at most one container (or the part of one that fits) a transfer, and 0 bytes while it has nothing to send. Once the
 * camera is unplugged every transfer fails. Named in robolectric.properties.
 */
@Implements(UsbDeviceConnection.class)
public class ShadowUsbCameraConnection {
    @RealObject
    private UsbDeviceConnection mRealConnection;
    /**
     * Filled by bulk-out calls and emptied by bulk-in calls, possibly on different threads, hence
     * a blocking queue.
     */
    private final BlockingQueue<byte[]> mToHost = new LinkedBlockingQueue<>();
    /**
     * The container being read out, and how many of its bytes have already been returned; null
     * between containers.
     */
    private byte[] mSending;
    private int mSent;

    private PtpCameraStandIn camera() {
        // Reads the real connection's device by reflection. cameraAt gives null unless it is the
        // device plugged in now.
        UsbDevice device = ReflectionHelpers.getField(mRealConnection, "mDevice");
        return UsbCamera.cameraAt(device);
    }

    @Implementation
    protected boolean claimInterface(UsbInterface usbInterface, boolean force) {
        // Claiming fails once the camera is unplugged.
        return camera() != null;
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
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) throws InterruptedException {
        PtpCameraStandIn camera = camera();
        if (camera == null) {
            // -1 reports the transfer as failed, for both directions.
            return -1;
        }
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            // The slice makes byte 0 the container's start, which the absolute reads in answer
            // expect.
            ByteBuffer container = ByteBuffer.wrap(buffer, offset, length).slice();
            // Only command containers (type 1) ask for an answer; a data-out container is taken as it is. The camera
            // takes a moment for a command, as a device does.
            if (length >= 12 && buffer[offset + 4] == 1) {
                Thread.sleep(10);
                mToHost.addAll(camera.answer(container));
            }
            return length;
        }
        // The lock keeps two concurrent reads from splitting or losing parts of a container.
        synchronized (this) {
            if (mSending == null) {
                // Waits up to 50 ms for the camera's next container, then reports 0 bytes.
                mSending = mToHost.poll(50, TimeUnit.MILLISECONDS);
                mSent = 0;
                if (mSending == null) {
                    return 0;
                }
            }
            // A 1036-byte container read with length 512 comes out as 512, 512 and then 12 bytes.
            int size = Math.min(length, mSending.length - mSent);
            System.arraycopy(mSending, mSent, buffer, offset, size);
            mSent += size;
            if (mSent == mSending.length) {
                mSending = null;
            }
            return size;
        }
    }
}
