/*
 * Initialization step that queues SDIO_Connect with argument 2 when it is constructed; on
 * completion Initializer requests the vendor code version if it is supported, and otherwise the
 * extended device info.
 */
package jp.co.draratro.ips.portalapp.ptpip.initialization;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_Connect;

public class SDIO_ConnectState2 extends AbstractInitializerState {
    public SDIO_ConnectState2(final ITransactionExecutor transactionExecutor, final AbstractOperationRequester.IOperationRequesterCallback callback) {
        super(transactionExecutor);
        AdbLog.trace();
        mTransactionExecutor.add(SDIO_Connect.create(2, callback));
    }
}
