package jp.co.draratro.ips.portalapp.ptpip.postview;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent;
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil;

/**
 * A state of dealing with PostView download.
 */
public abstract class AbstractPostViewDownloaderState extends AbstractComponent implements AbstractOperationRequester.IOperationRequesterCallback {
    protected final ITransactionExecutor mTransactionExecutor;
    protected final PostViewStream mPostViewStream;
    /**
     * The same flag object is handed from state to state, so a cancel seen by one state applies to
     * the whole chain.
     */
    protected final AtomicBoolean mIsCanceled;

    /**
     * Constructor
     * 
     * @param executor an instance for executing transactions
     * @param stream an instance for notification
     * @param isCanceled a flag whether download is canceled
     */
    public AbstractPostViewDownloaderState(ITransactionExecutor executor, PostViewStream stream, AtomicBoolean isCanceled) {
        this.mTransactionExecutor = executor;
        this.mPostViewStream = stream;
        this.mIsCanceled = isCanceled;
    }

    @Override
    public void onOperationRequestFailed(EnumOperationCode operationCode, EnumResponseCode responseCode) {
        // Failures are reported on the worker thread, never on the calling thread.
        AdbLog.trace(operationCode, responseCode);
        notifyFailed(responseCode);
    }

    private void notifyFailed(final EnumResponseCode responseCode) {
        ThreadUtil.postToWorkerThread(new Runnable() {

            @Override
            public void run() {
                // The teardown check runs when the task executes, not when it is posted, so a
                // teardown in between suppresses the notification.
                if (mTearDown) {
                    return;
                }
                mPostViewStream.notifyFailed(responseCode);
            }
        });
    }

    /**
     * Gets next state of postView.
     * 
     * @return nextState of PostView
     */
    abstract public AbstractPostViewDownloaderState getNextState();

    /**
     * Gets object of incoming postView.
     * 
     * @return object that received with ByteBuffer.
     */
    abstract protected ByteBuffer getResult();
}
