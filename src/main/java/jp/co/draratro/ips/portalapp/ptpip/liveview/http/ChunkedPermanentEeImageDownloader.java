/*
 * Keeps a live view stream running on a pool thread: execute calls fetch under the pool's monitor
 * until stop() or destroy(), pausing 1000 ms between attempts. Each fetch opens a buffered
 * connection, then repeatedly takes a free buffer from EeImageDataPool, fills it with one frame
 * and hands it back as processed, until the pool is empty, a read fails or the downloader stops;
 * finally always schedules shutdown().
 */
package jp.co.draratro.ips.portalapp.ptpip.liveview.http;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil;

public class ChunkedPermanentEeImageDownloader extends AbstractEeImageDownloader {

    /** Retry interval time(mSec) */
    private static final int sRetryInterval = 1000;

    /** Retry counter */
    private int mRetryCount = 0;

    /**
     * LiveView image pool
     * @see EeImageDataPool#popReservedImageData()
     * @see EeImageDataPool#pushReservedImageData(byte[])
     * @see EeImageDataPool#pushProcessedImageData(byte[])
     */
    protected final EeImageDataPool mPool;

    /**
     * Constructor
     * @param pool pool
     * @param url url
     */
    public ChunkedPermanentEeImageDownloader(final EeImageDataPool pool, final String url) {
        super(url);
        AdbLog.debug("LIVEVIEW", "[" + hashCode() + "] ChunkedPermanentEeImageDownloader");
        mIsRunning = true;
        mIsFirstTime = true;

        mPool = pool;

        ThreadUtil.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                execute();
            }
        });
    }

    /** @see #mIsRunning */
    public boolean isRunning() {
        return mIsRunning;
    }

    private void execute() {
        AdbLog.debug("LIVEVIEW", "[" + hashCode() + "] ChunkedPermanentEeImageDownloader.execute[in]");
        while (!mDestroyed && mIsRunning) {
            // The monitor is held through blocking reads, so other code synchronizing on mPool
            // waits for the connection to end.
            synchronized (mPool) {
                fetch();
            }
            ThreadUtil.sleep(sRetryInterval);
            // Counts attempts since the last good frame; fetch resets it and only logs use it.
            mRetryCount++;
        }
        AdbLog.debug("LIVEVIEW", "[" + hashCode() + "] ChunkedPermanentEeImageDownloader.execute[out]");
    }

    /**
     * Stops this downloader safely.
     */
    public void stop() {
        AdbLog.debug("LIVEVIEW", "[" + hashCode() + "] ChunkedPermanentEeImageDownloader.stop()");
        // Loops check this between reads, so a read in progress finishes or times out first.
        mIsRunning = false;
    }

    private void fetch() {
        AdbLog.debug("LIVEVIEW", "[" + hashCode() + "] ChunkedPermanentEeImageDownloader.fetch(" + mRetryCount + ")[in]");
        try {
            if (mDestroyed || !mIsRunning) {
                return;
            }

            startup(true);

            while (!mDestroyed && mIsRunning) {
                // retrieves an image working buffer.
                byte[] imageData = mPool.popReservedImageData();
                // The connection is dropped and reopened after the 1000 ms pause.
                if (imageData == null) {
                    // no working buffer is available. do over from the start.
                    break;
                }

                // downloads an image.
                if (readImageData(imageData)) {
                    if (mIsFirstTime) {
                        addTimeLog("EEIM - downloaded");
                        mIsFirstTime = false;
                    }
                    // push image data into the pool.
                    mPool.pushProcessedImageData(imageData);
                    mRetryCount = 0;
                } else {
                    // connection fail. do over.
                    mPool.pushReservedImageData(imageData);
                    // The buffer was returned as reserved so it is not lost before reconnecting.
                    break;
                }
            }

        } catch (Exception e) {
            // Startup failures, timeouts included, land here; execute retries unless startup
            // cleared mIsRunning on a SocketException.
            AdbAssert.shouldNeverReachHere("LIVEVIEW", e);
        } finally {
            shutdown();
        }
        AdbLog.debug("LIVEVIEW", "[" + hashCode() + "] ChunkedPermanentEeImageDownloader.fetch[out]");
    }
}
