/*
 * Requests an object property list from the camera and hands back the parsed dataset. execute
 * stores the callback, clears any earlier buffer and queues a unique GetObjectPropList transaction
 * with itself as listener. progressChanged then collects the incoming data chunks into a
 * little-endian buffer sized from the first chunk's reported total. onOperationRequested flips
 * that buffer and passes it to ObjectPropListDataset.valueOf, while failures go straight to
 * onObjectPropListAcquisitionFailed. Callback and buffer belong to the instance, so a new execute
 * replaces the state of the previous request.
 */
package jp.co.draratro.ips.portalapp.ptpip.mtp

import java.nio.ByteBuffer
import java.nio.ByteOrder
import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumObjectFormatCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumObjectPropCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.GetObjectPropList
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.mtp.dataset.ObjectPropListDataset
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent

/**
 * 端末から指定したオブジェクトのリストを取得するクラスです.
 */
class ObjectPropListGetter(private val transactionExecutor: ITransactionExecutor) : AbstractComponent(), AbstractOperationRequester.IOperationRequesterCallback {

    /**
     * Set by each execute; success and failure are reported only when it is non-null.
     */
    private var callback: IObjectPropListGetterCallback? = null
    /**
     * Holds the received bytes. It is null until the first chunk arrives and is reset by every
     * execute, so data from an earlier request is not mixed in.
     */
    private var dataBuffer: ByteBuffer? = null

    /**
     * カメラから指定したオブジェクトのリストを取得します.
     * @param objectHandle 当該オブジェクトのオブジェクトハンドル
     * @param objectFormatCode 取得対象オブジェクトフォーマットコード
     * @param objectPropCode 取得対象オブジェクトプロパティコード
     * @param depth 深さ
     * @param callback 通知先のコールバック
     */
    fun execute(objectHandle: Int, objectFormatCode: EnumObjectFormatCode?, objectPropCode: EnumObjectPropCode?, depth: Int, callback: IObjectPropListGetterCallback) {
        AdbLog.trace(objectHandle, objectFormatCode, objectPropCode, depth, callback)
        this.callback = callback
        dataBuffer = null

        // プロパティコード未指定の場合は 0x10 を指定する
        val objectProperty: Int
        // The extra selector is 0x10 only when no property code is given and 0 otherwise; a
        // missing format or property code is sent as 0.
        if (objectPropCode == null) {
            objectProperty = 0x10
        } else {
            objectProperty = 0
        }
        transactionExecutor.addUniqueOperation(
                GetObjectPropList.create(objectHandle, objectFormatCode?.code ?: 0, objectPropCode?.code ?: 0, objectProperty, depth, this)
        )
    }

    /** {@inheritDoc} */
    override fun onOperationRequested(operationCode: EnumOperationCode, params: List<Int>) {
        AdbLog.trace(operationCode)
        // flip moves the limit to the written position and the position to 0, so the dataset
        // parser reads exactly the bytes received.
        dataBuffer?.let { buff ->
            buff.flip()
            callback?.let { callback ->
                callback.onObjectPropListAcquired(ObjectPropListDataset.valueOf(buff))
            }
        }
    }

    /** {@inheritDoc} */
    override fun onOperationRequestFailed(operationCode: EnumOperationCode, responseCode: EnumResponseCode) {
        AdbLog.trace(operationCode, responseCode)
        callback?.let { callback ->
            callback.onObjectPropListAcquisitionFailed(responseCode)
        }
    }

    /** {@inheritDoc} */
    override fun progressChanged(operationCode: EnumOperationCode, downloaded: Long, fileSize: Long, data: ByteArray?) {
        AdbLog.trace(operationCode, downloaded, fileSize, data)
        if (data == null) {
            return
        }
        if (dataBuffer == null) {
            // A total outside 0..Int.MAX_VALUE cannot size a ByteBuffer, so the chunk is ignored
            // and the buffer stays null, and allocation is tried again with the next chunk.
            if (fileSize < 0L || fileSize > Int.MAX_VALUE.toLong()) {
                return
            }
            ByteBuffer.allocate(fileSize.toInt()).let { b ->
                dataBuffer = b
                b.order(ByteOrder.LITTLE_ENDIAN)
            }
        }
        dataBuffer?.let { b ->
            if (b.remaining() >= data.size) {
                b.put(data)
            }
        }
    }

    /**
     * オブジェクトプロパティリストの取得要求に対する通知を受けるコールバックです.
     */
    interface IObjectPropListGetterCallback {
        /**
         * オブジェクトプロパティリストの取得に成功したことを通知します.
         * @param objectPropList オブジェクトプロパティリストのデータセット
         */
        fun onObjectPropListAcquired(objectPropList: ObjectPropListDataset)

        /**
         * オブジェクトプロパティリストの取得に失敗したことを通知します.
         * @param responseCode 失敗したレスポンスコード
         */
        fun onObjectPropListAcquisitionFailed(responseCode: EnumResponseCode)
    }
}
