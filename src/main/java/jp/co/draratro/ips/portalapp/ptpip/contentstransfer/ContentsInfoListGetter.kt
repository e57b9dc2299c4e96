/*
 * Requests a list of content information from the camera through the transaction executor and
 * returns the parsed ContentInfoList to an IContentsInfoListGetterCallback. execute stores the
 * query values and queues the request with this object as its callback. progressChanged collects
 * the response data in a little-endian buffer, and onOperationRequested flips and parses it when
 * the transaction completes. Both success and failure notifications echo back the createTime and
 * slotNumber of the request.
 */
package jp.co.draratro.ips.portalapp.ptpip.contentstransfer

import java.nio.ByteBuffer
import java.nio.ByteOrder

import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_GetContentsInfoList
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.ContentInfoList
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent

/**
 * A class which sends a request for obtaining list of contents and waits for the response or an event.
 */
class ContentsInfoListGetter(
    /** To execute a request of obtaining contents info.  */
    private val transactionExecutor: ITransactionExecutor
) : AbstractComponent(), AbstractOperationRequester.IOperationRequesterCallback {
    /** время создания  */
    private var createTime: Long = 0

    /** номер слота  */
    private var slotNumber: Byte = 0

    /**
     * Buffer for storing downloaded data.
     */
    private var dataBuffer: ByteBuffer? = null

    /**
     * Callback for listeners.
     */
    private var callback: IContentsInfoListGetterCallback? = null

    /**
     * Request to obtain the list info.
     *
     * @param createTime See **SDIO_GetContentsInfoList** for details.
     * @param limit See **SDIO_GetContentsInfoList** for details.
     * @param slotNumber See **SDIO_GetContentsInfoList** for details.
     * @param isLocalTime See **SDIO_GetContentsInfoList** for details.
     * @param callback [IContentsInfoListGetterCallback]
     */
    fun execute(
        createTime: Long,
        limit: Int,
        slotNumber: Byte,
        isLocalTime: Boolean,
        callback: IContentsInfoListGetterCallback
    ) {
        // These values exist only to be echoed back in the callbacks. A second execute overwrites
        // them, so responses to an earlier request would report the newer values.
        this.createTime = createTime
        this.slotNumber = slotNumber
        this.callback = callback
        transactionExecutor.add(
            SDIO_GetContentsInfoList.create(
                createTime,
                limit,
                slotNumber,
                isLocalTime,
                this
            )
        )
    }

    override fun onOperationRequested(operationCode: EnumOperationCode, params: List<Int>) {
        AdbLog.trace(operationCode)
        // If no data arrived, or ContentInfoList.parse returns null, the listener gets
        // GeneralError rather than an empty list.
        dataBuffer?.let {
            it.flip()
            val list = ContentInfoList.parse(it)
            if (list != null) {
                callback?.onSuccess(createTime, slotNumber, list)
            } else {
                callback?.onFailure(createTime, slotNumber, EnumResponseCode.GeneralError)
            }
        } ?: callback?.onFailure(createTime, slotNumber, EnumResponseCode.GeneralError)
    }

    override fun onOperationRequestFailed(
        operationCode: EnumOperationCode,
        responseCode: EnumResponseCode
    ) {
        AdbLog.trace(operationCode, responseCode)
        // The response code from the transaction is passed to the listener unchanged.
        callback?.onFailure(createTime, slotNumber, responseCode)
    }

    override fun progressChanged(
        operationCode: EnumOperationCode,
        downloaded: Long,
        fileSize: Long,
        data: ByteArray?
    ) {
        AdbLog.trace(operationCode, downloaded, fileSize, data?.size ?: 0)
        if (data == null) {
            return
        }
        if (null == dataBuffer) {
            // The upper limit is Int.MAX_VALUE because ByteBuffer.allocate takes an Int. A size
            // outside the range is logged and the fragment is skipped, so no buffer is created.
            if (fileSize < 0 || fileSize > Int.MAX_VALUE) {
                AdbLog.warning("Invalid fileSize:$fileSize")
                return
            }
            dataBuffer = ByteBuffer.allocate(fileSize.toInt()).also {
                it.order(ByteOrder.LITTLE_ENDIAN)
            }
        }
        dataBuffer?.let {
            // A fragment larger than the remaining space is logged and left out, so parse then
            // sees whatever data fit.
            if (it.remaining() < data.size) {
                AdbLog.warning("BufferOverflow : limit:${it.limit()}, position:${it.position()}, data.size:${data.size}")
            } else {
                it.put(data)
            }
        }
    }

    /**
     * Publish responses and notifications.
     */
    interface IContentsInfoListGetterCallback {
        /**
         * It is called when the list is obtained.
         *
         * @param contentsInfoList See [ContentInfoList] for details.
         */
        fun onSuccess(createTime: Long, slotNumber: Byte, contentsInfoList: ContentInfoList)

        /**
         * Called when an error is obtained for some reason.
         *
         * @param responseCode See **SDIO_GetContentsInfoList** for details.
         */
        fun onFailure(createTime: Long, slotNumber: Byte, responseCode: EnumResponseCode)
    }
}
