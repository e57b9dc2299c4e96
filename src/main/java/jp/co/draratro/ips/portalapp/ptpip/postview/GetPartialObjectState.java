/*
 * Downloads the still object as a series of GetPartialObject requests of at most 512 KiB each,
 * using one instance for every piece. The constructor parses the flipped object info for the total
 * size and file name, then queues the first request at offset 0. progressChanged collects a
 * piece's bytes, and onOperationRequested flips them, advances the offset and posts the piece with
 * progress to the stream. getNextState then reports success when the offset equals the total,
 * stops on cancel, or queues the next piece and returns itself.
 */
package jp.co.draratro.ips.portalapp.ptpip.postview;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumObjectHandle;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.GetPartialObject;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil;

/**
 * A state of getting partial object of multiple times.
 */
public class GetPartialObjectState extends AbstractPostViewDownloaderState {
    /**
     * Per-request cap of 524288 bytes.
     */
    private final static int sMaxTransferedDataSize = 512 * 1024;
    private final String mFileName;
    private final int mTotalDataSize;
    /**
     * Offset of the next piece; starts at 0 and grows only in onOperationRequested.
     */
    private int mDownloadedDataSize;
    /**
     * Size requested for the current piece, never more than what remains.
     */
    private int mTransferedDataSize;
    private ByteBuffer mPartialObject;

    /**
     * constructor
     * @param executor an instance for executing transactions
     * @param objectInfo the object information of the total data
     * @param stream an instance for notification
     * @param isCanceled a flag whether download is canceled
     */
    public GetPartialObjectState(ITransactionExecutor executor, ByteBuffer objectInfo, PostViewStream stream, AtomicBoolean isCanceled) {
        super(executor, stream, isCanceled);

        ObjectInfoDataset objectInfoDataset = ObjectInfoDataset.valueOf(objectInfo);

        mTotalDataSize = objectInfoDataset.getObjectCompressedSize();
        this.mFileName = objectInfoDataset.getFileName();

        // Example: for a total of 1200000 bytes the first request asks for 524288.
        mTransferedDataSize = getTransferredDataSize();
        AdbLog.trace(mFileName, mTotalDataSize);

        mTransactionExecutor.add(GetPartialObject.create(EnumObjectHandle.Still, mDownloadedDataSize, mTransferedDataSize, stream));
    }

    @Override
    protected ByteBuffer getResult() {
        return mPartialObject;
    }

    @Override
    public void onOperationRequested(EnumOperationCode operationCode, List<Integer> responseParams) {
        AdbLog.trace(operationCode);
        ((Buffer) mPartialObject).flip();
        // The offset advances by the requested size, not by the number of bytes actually received.
        mDownloadedDataSize += mTransferedDataSize;
        notifyProgressChanged();
    }

    @Override
    public AbstractPostViewDownloaderState getNextState() {
        AdbLog.trace(mDownloadedDataSize, mTotalDataSize);

        // With 1200000 bytes the pieces are 524288, 524288 and 151424, so the offset lands exactly
        // on the total; success is checked before cancel, so a finished download reports success
        // even if a cancel was set.
        if (mDownloadedDataSize == mTotalDataSize) {
            notifySucceeded();
            return null;
        } else if (mIsCanceled.get()) {
            return null;
        } else {
            mTransferedDataSize = getTransferredDataSize();
            // The next piece is queued here, so the caller must act on the returned state only
            // after this call.
            mTransactionExecutor.add(GetPartialObject.create(EnumObjectHandle.Still, mDownloadedDataSize, mTransferedDataSize, mPostViewStream));
            return this;
        }
    }

    private int getTransferredDataSize() {
        int remainingDataSize = mTotalDataSize - mDownloadedDataSize;
        AdbLog.trace(remainingDataSize, mDownloadedDataSize, mTotalDataSize);
        // Returns min(remaining, 524288), which is 0 when nothing remains.
        return (remainingDataSize > sMaxTransferedDataSize) ? sMaxTransferedDataSize : remainingDataSize;
    }

    @Override
    public void progressChanged(EnumOperationCode operationCode, long downloadedSize, long totalSize, byte[] incomingData) {
        AdbLog.trace(operationCode);
        if (mPartialObject == null) {
            // Capacity is the smaller of the reported total and the requested piece size, floored
            // at 0, and is set once per piece.
            long capacity = Math.max(0L, Math.min(totalSize, (long) mTransferedDataSize));
            mPartialObject = ByteBuffer.allocate((int) capacity);
            mPartialObject.order(ByteOrder.LITTLE_ENDIAN);
        }
        mPartialObject.put(incomingData);
    }

    private void notifyProgressChanged() {
        // The whole backing array is passed on, and clearing the field makes the next piece's
        // first chunk allocate a fresh buffer.
        final byte[] data = mPartialObject.array();
        mPartialObject = null;
        ThreadUtil.postToWorkerThread(new Runnable() {
            @Override
            public void run() {
                if (mTearDown) {
                    return;
                }
                mPostViewStream.notifyProgressChanged(mFileName, mDownloadedDataSize, mTotalDataSize, data);
            }
        });
    }

    private void notifySucceeded() {
        ThreadUtil.postToWorkerThread(new Runnable() {
            @Override
            public void run() {
                if (mTearDown) {
                    return;
                }
                // Skipped if the component was torn down before the job runs.
                mPostViewStream.notifySucceeded(mFileName);
            }
        });
    }

}
