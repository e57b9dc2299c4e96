/*
 * Initialization step that queues SDIO_Connect with argument 3 once the extended device info has
 * been parsed; its completion makes Initializer report success through onInitialized.
 */
package jp.co.draratro.ips.portalapp.ptpip.initialization;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_Connect;

public class SDIO_ConnectState3 extends AbstractInitializerState {
    public SDIO_ConnectState3(final ITransactionExecutor transactionExecutor, final AbstractOperationRequester.IOperationRequesterCallback callback) {
        super(transactionExecutor);
        AdbLog.trace();
        mTransactionExecutor.add(SDIO_Connect.create(3, callback));
    }
}
