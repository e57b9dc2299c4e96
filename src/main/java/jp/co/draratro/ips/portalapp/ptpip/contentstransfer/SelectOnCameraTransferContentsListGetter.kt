/*
 * Requests the camera's select-on-camera transfer contents list through the shared transaction
 * executor, then reports either the decoded list or a response code to a callback. execute stores
 * the callback and queues the SDIO_GetSelectOnCameraTransferContentsList transaction, with this
 * object as its requester callback. Data chunks arrive through progressChanged and are appended
 * into one little-endian buffer. When the operation completes, onOperationRequested passes that
 * buffer to SelectOnCameraTransferContentsList.parse. A failed operation forwards its response
 * code unchanged.
 */
package jp.co.draratro.ips.portalapp.ptpip.contentstransfer

import java.nio.ByteBuffer
import java.nio.ByteOrder

import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_GetSelectOnCameraTransferContentsList
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.SelectOnCameraTransferContentsList
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent

class SelectOnCameraTransferContentsListGetter(private val transactionExecutor: ITransactionExecutor) :
    AbstractComponent(),
    AbstractOperationRequester.IOperationRequesterCallback {

    interface ISelectOnCameraTransferContentsListGetterCallback {
        fun onSuccess(contentsList: SelectOnCameraTransferContentsList)
        fun onFailure(responseCode: EnumResponseCode)
    }

    private var callback: ISelectOnCameraTransferContentsListGetterCallback? = null

    /**
     * The callback is stored before queuing because the transaction reports back only through this
     * object's overrides.
     */
    fun execute(callback: ISelectOnCameraTransferContentsListGetterCallback) {
        this.callback = callback
        transactionExecutor.add(SDIO_GetSelectOnCameraTransferContentsList.create(this))
    }

    override fun onOperationRequested(operationCode: EnumOperationCode, params: List<Int>) {
        AdbLog.trace(operationCode)

        dataBuffer?.let {
            // flip sets the limit to the bytes written and the position to zero, so parsing reads
            // exactly the received data from its start.
            it.flip()
            SelectOnCameraTransferContentsList.parse(it)?.also { data ->
                callback?.onSuccess(data)
            } ?: run {
                // Parse failed
                callback?.onFailure(EnumResponseCode.GeneralError)
            }
        }
    }

    override fun onOperationRequestFailed(operationCode: EnumOperationCode, responseCode: EnumResponseCode) {
        AdbLog.trace(operationCode, responseCode)

        callback?.onFailure(responseCode)
    }

    // データバッファ
    private var dataBuffer: ByteBuffer? = null

    override fun progressChanged(operationCode: EnumOperationCode, downloaded: Long, fileSize: Long, data: ByteArray?) {
        AdbLog.trace(operationCode, downloaded, fileSize, data?.size ?: 0)
        if (data == null) {
            return
        }
        if (dataBuffer == null) {
            // The buffer is sized once, from the total fileSize of the first non-null chunk, and
            // later chunks follow earlier ones. Little-endian order makes the parsers read
            // multi-byte fields least-significant byte first.
            dataBuffer = ByteBuffer.allocate(fileSize.toInt())
            dataBuffer?.order(ByteOrder.LITTLE_ENDIAN)
        }
        dataBuffer?.put(data)
    }
}
