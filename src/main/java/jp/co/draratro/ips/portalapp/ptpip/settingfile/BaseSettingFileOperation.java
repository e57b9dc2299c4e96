/*
 * Shared base for the setting-file getter and setter: it holds the executor that both queue their
 * transactions through and the handle of the file being transferred.
 */
package jp.co.draratro.ips.portalapp.ptpip.settingfile;

import java.util.EnumSet;

import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumObjectHandle;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent;

abstract class BaseSettingFileOperation extends AbstractComponent{

    private static final EnumSet<EnumObjectHandle> VALID_OBJECT_HANDLES =
        EnumSet.of(EnumObjectHandle.CameraSettingFile, EnumObjectHandle.FtpSettingFile);

    final ITransactionExecutor mTransactionExecutor;

    /**
     * Set by the subclasses' execute methods before the first transaction is queued and read back
     * in their completion callbacks.
     */
    EnumObjectHandle mObjectHandle;

    BaseSettingFileOperation(final ITransactionExecutor transactionExecutor) {
        mTransactionExecutor = transactionExecutor;
    }
}
