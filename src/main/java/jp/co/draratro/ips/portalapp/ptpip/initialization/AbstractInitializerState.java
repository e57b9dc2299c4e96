/*
 * Base for each step of the initialization sequence: a subclass queues its transaction on the
 * shared executor in its constructor, and Initializer forwards the requester callbacks to the
 * current step. The default callbacks ignore events, and getResult reports not-implemented and
 * returns null, so only steps that collect data override them.
 */
package jp.co.draratro.ips.portalapp.ptpip.initialization;

import java.nio.ByteBuffer;
import java.util.List;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent;

/**
 * This abstract class is a base class of InitializerState class.
 */
public abstract class AbstractInitializerState extends AbstractComponent implements AbstractOperationRequester.IOperationRequesterCallback {
    public AbstractInitializerState(final ITransactionExecutor transactionExecutor) {
        mTransactionExecutor = transactionExecutor;
    }

    /**
     * Assigned by the constructor before any subclass constructor body runs, which is why
     * subclasses can queue their transaction on it right away.
     */
    protected final ITransactionExecutor mTransactionExecutor;

    /**
     * Initializer calls this after the step's onOperationRequested to read the data phase; steps
     * without data keep this default.
     */
    protected ByteBuffer getResult() {
        AdbAssert.notImplementedNotThrow();
        return null;
    }

    @Override
    public void onOperationRequested(final EnumOperationCode operationCode, final List<Integer> parameterList) {
        // do nothing.
    }

    @Override
    public void progressChanged(final EnumOperationCode operationCode, final long receivedPacketLength, final long totalPacketLength, final byte[] data) {
        // do nothing.
    }

    @Override
    public void onOperationRequestFailed(final EnumOperationCode operationCode, final EnumResponseCode responseCode) {
        // do nothing.
    }
}
