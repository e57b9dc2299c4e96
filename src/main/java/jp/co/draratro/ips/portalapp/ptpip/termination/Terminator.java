/*
 * Closes a session asynchronously. execute stores the caller's callback and, on a pool thread,
 * queues a CloseSession transaction on the shared executor, with this object as that transaction's
 * requester callback. The executor later reports back through onOperationRequested or
 * onOperationRequestFailed. These forward to the stored callback as onTerminated, or as
 * onTerminationFailed with the response code.
 */
package jp.co.draratro.ips.portalapp.ptpip.termination;

import java.util.List;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.CloseSession;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent;
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil;

public class Terminator extends AbstractComponent implements AbstractOperationRequester.IOperationRequesterCallback {
    private final ITransactionExecutor mTransactionExecutor;
    private ITerminatorCallback mTerminatorCallback;

    public interface ITerminatorCallback {
        void onTerminated();
        void onTerminationFailed(EnumResponseCode responseCode);
    }

    public Terminator(ITransactionExecutor transactionExecutor) {
        AdbLog.trace();

        mTransactionExecutor = transactionExecutor;
    }

    public void execute(ITerminatorCallback callback) {
        // The stored callback doubles as a one-shot guard. execute continues only when
        // AdbAssert.isNull accepts the field as null, and nothing in this class resets it, so an
        // instance issues at most one close.
        if (!AdbAssert.isNull(mTerminatorCallback, "mTerminatorCallback")) {
            return;
        }
        AdbLog.trace();
        mTerminatorCallback = callback;
        // Adding the transaction from a pool thread keeps the executor's add call off the caller's
        // thread.
        ThreadUtil.runOnThreadPool(() -> mTransactionExecutor.add(CloseSession.create(Terminator.this)));
    }

    @Override
    public void onOperationRequested(EnumOperationCode operationCode, List<Integer> response) {
        AdbLog.trace();
        // The field was set in execute before the transaction was queued, so it is non-null when
        // that transaction reports back.
        mTerminatorCallback.onTerminated();
    }

    @Override
    public void onOperationRequestFailed(EnumOperationCode operationCode, EnumResponseCode responseCode) {
        AdbLog.trace(responseCode);
        mTerminatorCallback.onTerminationFailed(responseCode);
    }

    /**
     * Progress reports are ignored; only the final success or failure is forwarded.
     */
    @Override
    public void progressChanged(EnumOperationCode operationCode, long progressSize, long totalSize, byte[] thumbData) {
    }
}
