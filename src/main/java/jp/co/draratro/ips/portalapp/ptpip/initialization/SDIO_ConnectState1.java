/*
 * Initialization step that queues SDIO_Connect with argument 1 when it is constructed; Initializer
 * creates it right after a session opens and moves on to SDIO_ConnectState2 when it completes.
 */
package jp.co.draratro.ips.portalapp.ptpip.initialization;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_Connect;

public class SDIO_ConnectState1 extends AbstractInitializerState {
    public SDIO_ConnectState1(final ITransactionExecutor transactionExecutor, final AbstractOperationRequester.IOperationRequesterCallback callback) {
        super(transactionExecutor);
        AdbLog.trace();
        mTransactionExecutor.add(SDIO_Connect.create(1, callback));
    }
}
