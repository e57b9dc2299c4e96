/*
 * Runs PTP/IP operations over one command connection one at a time, with `mCurrentTransaction` as
 * the only in-flight transaction and `mTransactions` as a FIFO of waiting ones. `add` and
 * `addUniqueOperation` either start a transaction at once or queue it. `executeTransaction` picks
 * a requester by data phase and hands it this object as both result and timeout callback. Success,
 * failure and timeout all follow the same path: notify the transaction's own callback, clear the
 * current slot, bump the id, stop the probe, then start the queue head. The probe watch is
 * restarted around every progress chunk.
 */
package jp.co.draratro.ips.portalapp.ptpip.ptpip.base.transaction;

import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.command.OperationRequesterDataOut;
import jp.co.draratro.ips.portalapp.ptpip.base.command.OperationRequesterNoDataOrDataIn;
import jp.co.draratro.ips.portalapp.ptpip.base.event.ProbeRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.AbstractTransaction;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_GetDisplayStringList;
import jp.co.draratro.ips.portalapp.ptpip.ptpip.base.tcpip.TcpConnection;
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent;

public class TransactionExecutor extends AbstractComponent implements ITransactionExecutor,
                    AbstractOperationRequester.IOperationRequesterCallback, ProbeRequester.IProbeRequesterCallback,
                    AbstractOperationRequester.IOperationTimeOutCallback {

    /**
     * Called only after the timed-out operation has already been reported to its transaction as a
     * DeviceBusy failure and the queue has moved on.
     */
    public interface ITransactionTimeoutCallback {
        void onTransactionTimeout(EnumOperationCode operationCode);
    }

    /**
     * Evaluated once at class load from the log level of the class's simple-name tag.
     */
    private static final boolean DEBUG = Log.isLoggable(TransactionExecutor.class.getSimpleName(), Log.DEBUG);

    private final TcpConnection mCommandConnection;

    private final ProbeRequester mProbeRequester;

    private final ProbeRequester.IProbeRequesterCallback mCommandProbeRequesterCallback;

    private final ITransactionTimeoutCallback mTransactionTimeoutCallback;

    /**
     * Starts at 0 and is incremented once per finished transaction, whether it succeeded or
     * failed, so each dispatched request carries the next id.
     */
    private int mTransactionId;

    /**
     * Non-null exactly while a transaction is in flight; this is the busy flag that decides
     * between queuing and running at once.
     */
    private AbstractTransaction mCurrentTransaction;

    private final List<AbstractTransaction> mTransactions = new LinkedList<AbstractTransaction>();

    public TransactionExecutor(final TcpConnection commandConnection,
                               ProbeRequester probeRequester,
                               ProbeRequester.IProbeRequesterCallback commandProbeRequesterCallback,
                               ITransactionTimeoutCallback transactionTimeoutCallback) {
        mCommandConnection = commandConnection;
        mProbeRequester = probeRequester;
        mCommandProbeRequesterCallback = commandProbeRequesterCallback;
        mTransactionTimeoutCallback = transactionTimeoutCallback;
    }

    /**
     * No duplicate check; when idle, the request is dispatched on the caller's thread while
     * holding this object's lock.
     */
    public synchronized void add(final AbstractTransaction transaction) {
        if (mCurrentTransaction != null) {
            mTransactions.add(transaction);
        } else {
            mCurrentTransaction = transaction;
            executeTransaction();
        }
    }

    /**
     * Only the waiting queue is checked, not the running transaction. If a GetObjectInfo is
     * running and the queue is empty, a second GetObjectInfo is still queued; a third is then
     * dropped. Dropped requests get no callback at all.
     */
    public synchronized void addUniqueOperation(final AbstractTransaction transaction) {
        if (mCurrentTransaction != null) {                  /* 送信中の Transaction がある場合、重複チェックする */
            for (AbstractTransaction queue : mTransactions) {
                if (queue.getOperationCode() == transaction.getOperationCode()) {           /* 同じ Operation があれば待ち行列に追加しない */
                    if ((queue instanceof SDIO_GetDisplayStringList) && !queue.equals(transaction)) {
                        continue;                       // OperationCode が SDIO_GetDisplayStringList のときはパラメータが違うもののみ再要求（パラメータが同じものは拒否）
                    }
                    if (DEBUG) {
                        AdbLog.information(transaction.getOperationCode() + " has already been enqueued.");
                    }
                    return;
                }
            }
            mTransactions.add(transaction);
        } else {                                            /* そうでない場合、このまま送信する */
            mCurrentTransaction = transaction;
            executeTransaction();
        }
    }

    /**
     * Caller must hold the lock and have set `mCurrentTransaction`. After teardown it returns
     * without dispatching but leaves the current slot set, so later `add` calls only queue.
     */
    private void executeTransaction() {
        if (mTearDown) {
            return;
        }
        if (DEBUG) {
            AdbLog.information("[" + mTransactionId + "]" + mCurrentTransaction.toString());
        }
        final EnumDataPhaseInfo dataPhaseInfo = mCurrentTransaction.getDataPhaseInfo();
        // NoData and Unknown phases share one requester, which is told the phase; DataOut uses a
        // separate requester that also sends the transaction's payload.
        switch (dataPhaseInfo) {
        case NoDataOrDataInPhase:
        case UnknownDataPhase:
            final OperationRequesterNoDataOrDataIn operationRequesterNoDataOrDataIn = new OperationRequesterNoDataOrDataIn(mCommandConnection);
            operationRequesterNoDataOrDataIn.execute(dataPhaseInfo, mCurrentTransaction.getOperationCode(),
                            mTransactionId, mCurrentTransaction.getParameters(), this, this);
            break;
        case DataOutPhase:
            final OperationRequesterDataOut operationRequesterDataOut = new OperationRequesterDataOut(mCommandConnection);
            operationRequesterDataOut.execute(mCurrentTransaction.getOperationCode(), mTransactionId,
                            mCurrentTransaction.getParameters(), mCurrentTransaction.getData(), this, this);
            break;
        default:
            AdbAssert.shouldNeverReachHere(dataPhaseInfo + " is invalid.");
            break;
        }

        // Started after the request is handed off, with this object as callback so probe failures
        // arrive at `onProbeReceiveFailed`.
        mProbeRequester.start(mCurrentTransaction.getOperationCode(), this);
    }

    public synchronized void tearDown() {
        super.tearDown();
        AdbLog.trace();

        // Stops probe watching so no new probe failures are started for the transaction that may
        // still be current.
        mProbeRequester.stop();
    }

    @Override
    public synchronized void onOperationRequested(final EnumOperationCode operationCode, final List<Integer> responseParameters) {
        if (DEBUG) {
            AdbLog.information("[SUCCEEDED][" + mTransactionId + "]" + mCurrentTransaction.toString());
        }
        mCurrentTransaction.getCallback().onOperationRequested(operationCode, responseParameters);
        mCurrentTransaction = null;
        mTransactionId++;

        // Stopped here because `executeTransaction` starts a fresh probe for the next transaction.
        mProbeRequester.stop();

        if (mTransactions.isEmpty()) {
            return;
        }
        mCurrentTransaction = mTransactions.remove(0);
        executeTransaction();
    }

    @Override
    public synchronized void onOperationRequestFailed(final EnumOperationCode operationCode, final EnumResponseCode responseCode) {
        if (DEBUG) {
            AdbLog.information("[FAILED][" + mTransactionId + "]" + mCurrentTransaction.toString());
        }
        mCurrentTransaction.getCallback().onOperationRequestFailed(operationCode, responseCode);
        mCurrentTransaction = null;
        mTransactionId++;

        mProbeRequester.stop();

        if (mTransactions.isEmpty()) {
            return;
        }
        mCurrentTransaction = mTransactions.remove(0);
        executeTransaction();
    }

    @Override
    public synchronized void progressChanged(final EnumOperationCode operationCode, final long finishedSize, final long totalSize, final byte[] partialData) {
        if (mCurrentTransaction == null) {
            return;
        }
        if (DEBUG) {
            AdbLog.trace(mTransactionId, mCurrentTransaction.getDataPhaseInfo(), mCurrentTransaction.getOperationCode(), finishedSize, totalSize);
        }
        AdbLog.trace(mTransactionId, operationCode, finishedSize, totalSize);
        mProbeRequester.stop();

        mCurrentTransaction.getCallback().progressChanged(operationCode, finishedSize, totalSize, partialData);

        mProbeRequester.start(mCurrentTransaction.getOperationCode(), this);
    }

    @Override
    public void onProbeReceiveFailed(EnumOperationCode operationCode) {
        if (mTearDown) {
            return;
        }
        if (DEBUG) {
            AdbLog.trace(operationCode);
        }

        mCommandProbeRequesterCallback.onProbeReceiveFailed(operationCode);
    }

    @Override
    public void onOperationTimeOut(EnumOperationCode operationCode) {
        if (mTearDown) {
            return;
        }
        AdbLog.trace(operationCode);

        onOperationRequestFailed(operationCode, EnumResponseCode.DeviceBusy);

        mTransactionTimeoutCallback.onTransactionTimeout(operationCode);
    }

}
