/*
 * Pulls live view frames from an HTTP URL over the P2P network, one frame per call into a buffer
 * the caller supplies. A subclass calls startup() to open the connection and stream, then
 * readImageData() repeatedly: each call reads a 16-byte header, parses it into mPayloadHeader and
 * reads the payload that follows into the same buffer right after the header bytes. shutdown()
 * closes things on a pool thread, and destroy() only sets flags that reading loops check before
 * each read. startup, the shutdown task, readHeader and readLiveViewData all lock this object, so
 * a close cannot land inside one header or payload read.
 */
package jp.co.draratro.ips.portalapp.ptpip.liveview.http;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.utility.ByteUtil;
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil;
import jp.co.draratro.ips.portalapp.ptpip.utility.TimeLog;
import jp.co.draratro.ips.portalapp.wificonnection.EnumNetwork;
import jp.co.draratro.ips.portalapp.wificonnection.NetworkUtil;

/**
 * Downloads live view images over HTTP.
 */
public abstract class AbstractEeImageDownloader {

    /** HTTP connection class for downloading */
    protected HttpURLConnection mHttpConnection;

    /** Input stream for downloading */
    protected InputStream mHttpInputStream;

    /** URL string for downloading */
    protected String mUrl;

    /** The whole size of the HTTP data set */
    protected int mContentLength;

    /** Running state of download thread */
    protected boolean mIsRunning;

    /** Destroyed */
    protected boolean mDestroyed;

    /** time log */
    protected TimeLog mTimeLog = new TimeLog("TimeLog");

    /* It will be set true at the first time. */
    protected boolean mIsFirstTime;

    /**
     * Four 32-bit fields of 4 bytes each: image offset, image size, frame info offset and frame
     * info size.
     */
    protected static final int HEADER_SIZE = 16;

    /* Payload Header structure. */
    protected static class PayloadHeader {
        /**
         * Each field starts at -1 and afterwards holds the last header parsed by parseHeader.
         */
        public int mOffsetToLiveViewImage = -1;
        public int mLiveViewImageSize = -1;
        public int mOffsetToFocalFrameInfo = -1;
        public int mFocalFrameInfoSize = -1;
        public int mReservedSize = -1;
    }

    /* The payload header. */
    protected final PayloadHeader mPayloadHeader = new PayloadHeader();

    /* The header data. */
    protected final byte[] mHeaderData = new byte[HEADER_SIZE];

    /** Timeout milli seconds */
    protected static final int sTimeoutMills = 10000;

    /**
     * Constructor.
     * @param url
     */
    public AbstractEeImageDownloader(final String url) {
        AdbLog.debug("LIVEVIEW", "[" + System.identityHashCode(this) + "] AbstractEeImageDownloader(" + url + ")");
        AdbAssert.isNotNullThrow(url, "url");
        mUrl = url;
    }

    /**
     * @post release all resources.
     */
    public void destroy() {
        AdbLog.debug("LIVEVIEW", "[" + System.identityHashCode(this) + "] AbstractEeImageDownloader.destroy()");
        // The stream and connection stay open until shutdown() runs; the read loops notice
        // mDestroyed before their next read.
        mDestroyed = true;
        mIsRunning = false;
    }

    /**
     * Initializes resources to start download.
     * @pre this object is created.
     * @pre the device target was configured target.
     */
    protected synchronized void startup(final boolean isOpenInputStreamAsBuffered) throws IOException {
        // Each call overwrites mHttpConnection and mHttpInputStream, so earlier ones are released
        // only through shutdown().
        try {
            AdbLog.debug("LIVEVIEW", "[" + System.identityHashCode(this) + "] AbstractEeImageDownloader.startup[in]");

            if (mIsFirstTime) {
                addTimeLog("EEIM - openConnection");
            }
            mHttpConnection = (HttpURLConnection) NetworkUtil.openConnection(EnumNetwork.P2P, new URL(mUrl));
            if (!AdbAssert.isNotNull(mHttpConnection, "HttpURLConnection")) {
                return;
            }
            // A stalled peer makes the connect, getResponseCode or a later read throw after about
            // ten seconds instead of blocking.
            mHttpConnection.setConnectTimeout(sTimeoutMills);
            mHttpConnection.setReadTimeout(sTimeoutMills);

            // Close the connection after the response.
            mHttpConnection.setRequestProperty("Connection", "close");

            // Timeouts here surface as SocketTimeoutException, which is not a SocketException, so
            // they pass to the caller with mIsRunning unchanged.
            int statusCode = mHttpConnection.getResponseCode();
            AdbAssert.isTrue(statusCode == HttpURLConnection.HTTP_OK, "statusCode[" + statusCode + "] != " + HttpURLConnection.HTTP_OK);

            // keep content length
            String headerField = mHttpConnection.getHeaderField("Content-Length");
            // Without the header mContentLength keeps its previous value (0 at first); a
            // non-numeric value makes parseInt throw NumberFormatException, which is not caught
            // here.
            if (!TextUtils.isEmpty(headerField)) {
                mContentLength = Integer.parseInt(headerField);
            }

            if (mIsFirstTime) {
                addTimeLog("EEIM - downloading");
            }
            // A destroy() during the request ends startup before a stream is opened; readImageData
            // then stops on its own mDestroyed check.
            if (mDestroyed) {
                return;
            }

            // BufferedInputStream lets the short reads, such as the 16-byte header, come from its
            // buffer instead of reaching the socket each time.
            if (isOpenInputStreamAsBuffered) {
                // as buffered
                mHttpInputStream = new BufferedInputStream(mHttpConnection.getInputStream());
            } else {
                // as chunked
                mHttpInputStream = mHttpConnection.getInputStream();
            }

            if (!AdbAssert.isNotNull(mHttpInputStream, "LIVEVIEW", "mHttpInputStream")) {
                return;
            }

            if (mIsFirstTime) {
                addTimeLog("EEIM - new BufferedInputStream()");
            }
        } catch (SocketException e) {
            // Clearing mIsRunning ends a subclass retry loop; other IOExceptions leave it set.
            mIsRunning = false;
            AdbAssert.shouldNeverReachHereThrow(e);
        } finally {
            AdbLog.debug("LIVEVIEW", "[" + System.identityHashCode(this) + "] AbstractEeImageDownloader.startup[out]");
        }
    }

    /**
     * Disposes resources.
     * @pre this object is initialized.
     */
    protected void shutdown() {
        // Returns at once; the pool task locks this object, so it waits for any startup,
        // readHeader or readLiveViewData in progress.
        ThreadUtil.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                synchronized (AbstractEeImageDownloader.this) {
                    AdbLog.debug("LIVEVIEW", "[" + System.identityHashCode(this)
                            + "] AbstractEeImageDownloader.shutdown[in]");
                    try {
                        // Fields are nulled after closing so a later shutdown finds nothing left
                        // to close.
                        if (mHttpInputStream != null) {
                            mHttpInputStream.close();
                            mHttpInputStream = null;
                        }

                        if (mHttpConnection != null) {
                            mHttpConnection.disconnect();
                            mHttpConnection = null;
                        }
                    } catch (Exception e) {
                        AdbAssert.shouldNeverReachHere("LIVEVIEW", e);
                    }
                    AdbLog.debug("LIVEVIEW", "[" + System.identityHashCode(this)
                            + "] AbstractEeImageDownloader.shutdown[out]");
                }
            }
        });
    }

    /**
     * Read image data into an internal working buffer.
     * @pre this object is initialized.
     * @return completed or not. if execution was interrupted in procedure, it returns false. if not, it returns true.
     */
    protected boolean readImageData(final byte[] data) {
        if (mDestroyed) {
            return false;
        }
        if (mIsFirstTime) {
            addTimeLog("EEIM - read header started");
        }

        // read common/payload header.
        if (!readHeader(data)) {
            return false;
        }

        if (mIsFirstTime) {
            addTimeLog("EEIM - read header finished");
        }

        // Sizes above 2^31-1 turn negative in parseHeader's int cast, and the reserved size is
        // negative when the smaller offset is below 16; both reject the frame.
        if (mPayloadHeader.mReservedSize < 0 || mPayloadHeader.mLiveViewImageSize < 0 || mPayloadHeader.mFocalFrameInfoSize < 0) {
            AdbAssert.shouldNeverReachHere("LIVEVIEW", "invalid payload header sizes.");
            return false;
        }

        // Summed as long so three large sizes cannot wrap: reserved 120 + image 60000 + frame info
        // 64 = 60184, which needs data.length of at least 60200.
        final long payloadDataSizeLong = (long) mPayloadHeader.mReservedSize
                + (long) mPayloadHeader.mLiveViewImageSize + (long) mPayloadHeader.mFocalFrameInfoSize;
        if (payloadDataSizeLong > (long) data.length - HEADER_SIZE) {
            AdbAssert.shouldNeverReachHere("LIVEVIEW", "payload size exceeds buffer [" + payloadDataSizeLong + ", " + data.length + "]");
            return false;
        }

        // The cast is exact because the sum is at most data.length - 16.
        final int payloadDataSize = (int) payloadDataSizeLong;

        if (mIsFirstTime) {
            addTimeLog("EEIM - read payload started");
        }

        // read live view payload data
        if (!readLiveViewData(data, payloadDataSize)) {
            return false;
        }

        if (mIsFirstTime) {
            addTimeLog("EEIM - read payload finished");
        }

        return true;
    }

    /**
     * Loops because read may return fewer bytes than asked; on success the header is parsed and
     * copied to data[0..15].
     */
    private synchronized boolean readHeader(final byte[] data) {
        int totalSize = HEADER_SIZE;
        int readSize = 0;
        int totalReadSize = 0;
        // totalSize counts bytes still wanted: reads of 10 then 6 leave 6 then 0 and break; a read
        // of -1 at end of stream ends the loop short of 16.
        while (readSize >= 0) {
            totalSize -= readSize;
            if (totalSize == 0) {
                break;
            }

            if (mDestroyed) {
                return false;
            }

            try {
                readSize = mHttpInputStream.read(mHeaderData, totalReadSize, totalSize);
                totalReadSize += readSize;
            } catch (Exception e) {
                // The assertion holds only when mDestroyed is set; either way the frame fails.
                AdbAssert.isTrue(mDestroyed, "LIVEVIEW", e);
                return false;
            }
        }

        if (!AdbAssert.isTrue(totalReadSize == HEADER_SIZE, "LIVEVIEW", "invalid Header readSize in check [" + totalReadSize + "]")) {
            return false;
        }

        // parse common/payload header.
        if (!parseHeader(mPayloadHeader, mHeaderData)) {
            AdbAssert.shouldNeverReachHere("LIVEVIEW", "Failed to parse common/payload header.");
            dump();
            return false;
        }

        // to handle simply, copies header bytes.
        System.arraycopy(mHeaderData, 0, data, 0, mHeaderData.length);

        return true;
    }

    /**
     * Read live view payload data.
     * @param data
     * @param payloadDataSize payload data size.
     * @return succeeds or not.
     */
    protected synchronized boolean readLiveViewData(final byte[] data, final int payloadDataSize) {
        if (payloadDataSize < 0 || payloadDataSize > data.length - mHeaderData.length) {
            AdbAssert.shouldNeverReachHere("LIVEVIEW", "invalid payloadDataSize [" + payloadDataSize + ", " + data.length + "]");
            return false;
        }

        // Unlike readHeader, nread starts at write position 16, so the final check compares it
        // with payloadDataSize + 16.
        int nread = mHeaderData.length; // payload is stored after the header bytes.
        int totalSize = payloadDataSize;
        int readSize = 0;

        // A payloadDataSize of 0 breaks at once and succeeds with nread 16.
        while (readSize >= 0) {
            totalSize -= readSize;
            if (totalSize == 0) {
                break;
            }

            if (mDestroyed) {
                return false;
            }

            try {
                readSize = mHttpInputStream.read(data, nread, totalSize);
                nread += readSize;
            } catch (Exception e) {
                AdbAssert.isTrue(mDestroyed, "LIVEVIEW", e);
                return false;
            }
        }
        // On success data[16] onward holds the reserved area, image and frame info bytes in stream
        // order.
        return AdbAssert.isTrue(nread == (payloadDataSize + HEADER_SIZE), "LIVEVIEW", "nread != payloadDataSize [" + nread + ", " + payloadDataSize + "]");
    }

    /**
     * Logs each header byte as a signed decimal at verbose level.
     */
    private void dump() {
        for (int i = 0; i < mHeaderData.length; ++i) {
            AdbLog.verbose("LIVEVIEW", "headerData[" + i + "] = " + mHeaderData[i]);
        }
    }

    /**
     * Parses common/payload header.
     * @param header [out] common/payload header information
     * @param data [in] header data.
     * @return succeeds or not.
     */
    protected boolean parseHeader(final PayloadHeader header, final byte[] data) {

        // Header: four UINT32 values (image offset, image size, focal frame info offset, focal frame info size).
        if (data.length != HEADER_SIZE) {
            // header is left untouched when the array is not exactly 16 bytes.
            return false;
        }

        header.mOffsetToLiveViewImage = (int) ByteUtil.getUINT32(data, 0);
        header.mLiveViewImageSize = (int) ByteUtil.getUINT32(data, 4);
        header.mOffsetToFocalFrameInfo = (int) ByteUtil.getUINT32(data, 8);
        header.mFocalFrameInfoSize = (int) ByteUtil.getUINT32(data, 12);

        // The reserved area runs from the header's end to whichever block starts first: image at
        // 136 and frame info at 200 gives 136 - 16 = 120; frame info at 16 gives 0.
        if (header.mOffsetToFocalFrameInfo < header.mOffsetToLiveViewImage) {
            header.mReservedSize = header.mOffsetToFocalFrameInfo - HEADER_SIZE;
        } else {
            header.mReservedSize = header.mOffsetToLiveViewImage - HEADER_SIZE;
        }

        return true;
    }

    /**
     * Adds a time log.
     * @param msg comment
     */
    protected void addTimeLog(final String msg) {
        // mTimeLog is protected and not final, so a null here just skips the entry.
        if (mTimeLog != null) {
            mTimeLog.addLog(msg);
        }
    }

}
