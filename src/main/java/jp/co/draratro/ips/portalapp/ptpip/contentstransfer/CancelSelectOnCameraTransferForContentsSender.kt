/*
 * Asks the camera to cancel an on-camera transfer selection for one content id and reports the
 * outcome once through a callback. execute stores the id and callback before queueing the
 * transaction, because the completion methods read both fields later. Completion reports OK, a
 * failure passes the camera's response code through unchanged, and progress reports are only
 * logged.
 */
package jp.co.draratro.ips.portalapp.ptpip.contentstransfer

import java.util.Locale

import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_CancelSelectOnCameraTransferForContents
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent

class CancelSelectOnCameraTransferForContentsSender(
    private val transactionExecutor: ITransactionExecutor
) : AbstractComponent(), AbstractOperationRequester.IOperationRequesterCallback {

    private var callback: ICancelSelectOnCameraTransferForContentsSenderCallback? = null
    /**
     * Each execute call overwrites this and the callback, so completions report whichever id and
     * callback were set most recently.
     */
    private var uniqueId: Long = 0L

    interface ICancelSelectOnCameraTransferForContentsSenderCallback {
        fun onComplete(uniqueId: Long, responseCode: EnumResponseCode?)
    }

    fun execute(uniqueId: Long, callback: ICancelSelectOnCameraTransferForContentsSenderCallback) {
        // %16X prints the id as uppercase hex padded with spaces to 16 characters, so 255 appears
        // as fourteen spaces followed by FF.
        AdbLog.trace(String.format(Locale.US, "%16X", uniqueId))
        this.uniqueId = uniqueId
        this.callback = callback
        transactionExecutor.add(SDIO_CancelSelectOnCameraTransferForContents.create(uniqueId, this))
    }

    override fun onOperationRequested(operationCode: EnumOperationCode, params: MutableList<Int>) {
        AdbLog.trace(operationCode)
        // The params from the response are ignored; reaching this method counts as success.
        callback?.onComplete(uniqueId, EnumResponseCode.OK)
    }

    override fun onOperationRequestFailed(
        operationCode: EnumOperationCode, responseCode: EnumResponseCode
    ) {
        AdbLog.trace(operationCode, responseCode)
        callback?.onComplete(uniqueId, responseCode)
    }

    override fun progressChanged(
        operationCode: EnumOperationCode, downloaded: Long, fileSize: Long, data: ByteArray?
    ) {
        AdbLog.trace(operationCode)
    }
}
