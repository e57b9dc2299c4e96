package jp.co.draratro.ips.portalapp.ptpip.liveview.http;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;

/**
 * Pool of EE image buffers.
 * Buffers cycle between the reserved queue (free buffers) and the processed queue (downloaded data
 * waiting for the decoder).
 */
public class EeImageDataPool {
    /**
     * Both queues share this bound and only five buffers ever exist, so popReservedImageData
     * blocks once all five are out.
     */
    static final int EE_IMAGE_QUEUE_SIZE = 5;

    private final BlockingQueue<byte[]> mReservedImageData = new ArrayBlockingQueue<byte[]>(EE_IMAGE_QUEUE_SIZE);

    private final BlockingQueue<byte[]> mProcessedImageData = new ArrayBlockingQueue<byte[]>(EE_IMAGE_QUEUE_SIZE);

    public EeImageDataPool() {
        for (int i = 0; i < EE_IMAGE_QUEUE_SIZE; i++) {
            // Each buffer is 512000 bytes (500 * 1024), so a downloaded frame must fit in that
            // size.
            AdbAssert.isTrue(mReservedImageData.offer(new byte[512000]), "mReservedImageData.offer(new byte[1024 * 500])");
        }
    }

    public byte[] popReservedImageData() {
        try {
            return mReservedImageData.take();
        } catch (InterruptedException e) {
            AdbAssert.shouldNeverReachHereThrow(e);
        }
        return null;
    }

    public void pushReservedImageData(byte[] d) {
        AdbAssert.isTrue(mReservedImageData.offer(d), "mReservedImageData.offer(d)");
    }

    public byte[] popProcessedImageData() {
        try {
            return mProcessedImageData.take();
        } catch (InterruptedException e) {
            AdbAssert.shouldNeverReachHereThrow(e);
        }
        return null;
    }

    public void pushProcessedImageData(byte[] d) {
        // Only the newest image is kept; older unprocessed images go back to the reserved queue.
        while (mProcessedImageData.size() > 0) {
            // poll can still return null if the decoder thread took the item after size() was
            // checked.
            byte[] imageData = mProcessedImageData.poll();
            if (imageData == null) {
                break;
            }
            pushReservedImageData(imageData);
        }
        try {
            mProcessedImageData.put(d);
        } catch (InterruptedException e) {
            // On interrupt the buffer goes back to the reserved queue so the pool keeps all five
            // buffers.
            pushReservedImageData(d);
        }
    }
}
