/*
 * Initialization step that queues a plain OpenSession transaction as soon as it is constructed,
 * passing the callback so Initializer learns of completion or failure; it collects no data and
 * keeps the base defaults.
 */
package jp.co.draratro.ips.portalapp.ptpip.initialization;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.OpenSession;

public class OpenSessionState extends AbstractInitializerState {
    public OpenSessionState(final ITransactionExecutor transactionExecutor, final AbstractOperationRequester.IOperationRequesterCallback callback) {
        super(transactionExecutor);
        AdbLog.trace();
        mTransactionExecutor.add(OpenSession.create(callback));
    }
}
