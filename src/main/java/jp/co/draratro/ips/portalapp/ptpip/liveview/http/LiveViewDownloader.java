/*
 * Runs live view as two halves that meet in one shared EeImageDataPool: a
 * ChunkedPermanentEeImageDownloader built from the stored URL, and a decoder thread that takes
 * buffers from the pool's processed queue. execute stores the callback, starts the decoder thread,
 * then creates the downloader, while a null callback destroys the instance instead. For each taken
 * buffer the decoder posts a job that parses it into a LiveViewDataset, returns the buffer to the
 * reserved queue and passes the dataset to the current callback. destroy runs once, tearing down
 * the downloader, stopping the decoder thread and clearing the URL.
 */
package jp.co.draratro.ips.portalapp.ptpip.liveview.http;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.liveview.LiveViewStream;
import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.LiveViewDataset;
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil;

/**
 * Live view downloader with download thread and decoder thread.
 */
public class LiveViewDownloader {

    /**
     * Created only by startDownload and cleared by destroy, so a non-null value means a download
     * is running.
     */
    private ChunkedPermanentEeImageDownloader mPermanent;

    /**
     * Shared by the downloader and the decoder thread; it starts with five free buffers of 512000
     * bytes each.
     */
    private final EeImageDataPool mPool;
    private String mLiveViewUrl;
    /**
     * Set on the first destroy so later calls return without tearing down twice.
     */
    private boolean mDestroyed;
    /**
     * Read by posted worker jobs outside any lock, which is why they copy it into a local first.
     */
    private LiveViewStream.ILiveViewStreamCallback mCallback;
    private Thread mDecoderThread;

    public LiveViewDownloader(String url) {
        mPool = new EeImageDataPool();
        AdbLog.trace(this);
        this.mLiveViewUrl = url;
    }

    /**
     * Destroy this instance.
     * EE image download and decoder thread is destroy.
     */
    public synchronized void destroy() {
        // A second destroy, including one reached through execute(null), does nothing.
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        AdbLog.debug("LIVEVIEW", "destroy");

        if (mPermanent != null) {
            mPermanent.destroy();
            mPermanent = null;
        }
        // The decoder thread is stopped after the downloader is destroyed.
        stopLiveviewDecoder();
        mLiveViewUrl = null;
    }

    @Override
    public String toString() {
        return String.valueOf(hashCode());
    }

    /**
     * Synchronized with destroy, so starting and tearing down never interleave on one instance.
     */
    public synchronized void execute(LiveViewStream.ILiveViewStreamCallback callback) {
        this.mCallback = callback;
        if (callback == null) {
            // A null callback is treated as a request to stop everything.
            destroy();
            return;
        }

        // The decoder thread is started first, then the downloader that shares mPool with it.
        startLiveviewDecoder();
        startDownload();
    }

    private void stopLiveviewDecoder() {
        if (mDecoderThread == null) {
            return;
        }
        AdbLog.trace();
        // The interrupt wakes the thread if it is blocked in take(), and clearing the field makes
        // the loop condition fail on its next check.
        mDecoderThread.interrupt();
        mDecoderThread = null;
    }

    private void startLiveviewDecoder() {
        if (mDecoderThread != null) {
            return;
        }
        AdbLog.debug("LIVEVIEW", "LiveViewDownloader.startLiveviewDecoder");
        try {
            mDecoderThread = new Thread(
                                new Runnable() {
                    @Override
                    public void run() {
                        // The loop ends when the field is cleared or the thread is interrupted,
                        // both of which stopLiveviewDecoder does.
                        while (mDecoderThread != null && !mDecoderThread.isInterrupted()) {
                            final byte[] d = mPool.popProcessedImageData();
                            // popProcessedImageData returns null only after its take() was
                            // interrupted, so this also ends the loop.
                            if (d == null) {
                                break;
                            }
                            // Parsing is handed to a worker thread so this loop can return at once
                            // to waiting for the next buffer.
                            ThreadUtil.postToWorkerThread(new Runnable() {
                                @Override
                                public void run() {
                                    LiveViewDataset dataSet = LiveViewDataset.valueOf(ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN));
                                    // The buffer goes back to the reserved queue only after
                                    // valueOf has run on it.
                                    mPool.pushReservedImageData(d);
                                    // The callback is copied into a local so a concurrent
                                    // assignment of null between the check and the call cannot
                                    // cause a NullPointerException.
                                    LiveViewStream.ILiveViewStreamCallback callback = mCallback;
                                    if (callback != null) {
                                        callback.onLiveviewDownloaded(dataSet);
                                    }
                                }
                            });
                        }
                        AdbLog.information("LIVEVIEW", "Liveview Decorder thread(" + Thread.currentThread().getId() + ") is shutdown.");
                    }
                }
            );
            mDecoderThread.start();
        } catch (Exception e) {
            AdbAssert.shouldNeverReachHereThrow(e);
        }
    }

    private void startDownload() {
        // After destroy the URL is null, so no download is started.
        if (!AdbAssert.isNotNullThrow(mLiveViewUrl, "LIVEVIEW", "url")) {
            return;
        }
        // If a downloader already exists, the method returns, so repeated execute calls never
        // create a second one.
        if (!AdbAssert.isNullThrow(mPermanent, "LIVEVIEW", "mPermanent")) {
            return;
        }
        AdbLog.debug("LIVEVIEW", "LiveViewDownloader.startEeImageDownload");
        mPermanent = new ChunkedPermanentEeImageDownloader(mPool, mLiveViewUrl);
    }

}
