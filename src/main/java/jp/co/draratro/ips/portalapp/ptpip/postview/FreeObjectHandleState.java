/*
 * Final state of a postview download: its constructor queues an SDIO_FreeObjectHandle transaction
 * and clears the cancel flag that the states of the chain share. When that transaction completes,
 * onOperationRequested posts a cancel notification to the stream on a worker thread. A failed
 * transaction goes through the base class, which posts a failed notification instead. getNextState
 * returns null, so no further state follows.
 */
package jp.co.draratro.ips.portalapp.ptpip.postview;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_FreeObjectHandle;
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil;

/**
 * A state of free object handle for free post view memory.
 */
public class FreeObjectHandleState extends AbstractPostViewDownloaderState {
    /**
     * constructor
     * @param executor an instance for executing transactions
     * @param stream an instance for notification
     * @param isCanceled a flag whether download is canceled
     */
    public FreeObjectHandleState(ITransactionExecutor executor, PostViewStream stream, AtomicBoolean isCanceled) {
        super(executor, stream, isCanceled);
        AdbLog.trace();
        mTransactionExecutor.add(SDIO_FreeObjectHandle.create(stream));
        // The flag is reset here, after the free transaction is queued, so it no longer reads as
        // canceled.
        mIsCanceled.set(false);
    }

    @Override
    protected ByteBuffer getResult() {
        // This state receives no payload, so there is no result to return.
        AdbAssert.notImplementedNotThrow();
        return null;
    }

    @Override
    public void onOperationRequested(EnumOperationCode operationCode, List<Integer> responseParams) {
        // do not handle any objects
        AdbLog.trace(operationCode);
        // Completion of the free operation is reported to the stream as a cancel, not a success.
        notifyCanceled();
    }

    @Override
    public void progressChanged(EnumOperationCode operationCode, long downloadedSize, long totalSize, byte[] incomingData) {
        // no data will be received
    }

    @Override
    public void onOperationRequestFailed(EnumOperationCode operationCode, EnumResponseCode responseCode) {
        AdbLog.trace(operationCode, responseCode);
        // Adds only a log line; the failed notification comes from the base class.
        super.onOperationRequestFailed(operationCode, responseCode);
    }

    private void notifyCanceled() {
        ThreadUtil.postToWorkerThread(new Runnable() {

            @Override
            public void run() {
                // A job still queued when the component is torn down skips the notification.
                if (mTearDown) {
                    return;
                }
                mPostViewStream.notifyCanceled();
            }
        });
    }

    /**
     * Returning null ends the chain after this state.
     */
    @Override
    public AbstractPostViewDownloaderState getNextState() {
        // Do nothing.
        return null;
    }

}
