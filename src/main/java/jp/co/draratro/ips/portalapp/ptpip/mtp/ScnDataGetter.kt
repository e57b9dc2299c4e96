/*
 * Retrieves the SONY_SCN_DATA property of one object as a byte array. execute records the handle
 * and callback, clears the buffer and queues a unique GetObjectPropValue transaction.
 * progressChanged gathers the chunks into a little-endian buffer sized by the first chunk's total,
 * and onOperationRequested parses it as an AUINT8 value. Every notification carries the handle
 * given to execute, so a caller handling several objects can tell the results apart. A new execute
 * overwrites the handle, callback and buffer of any request still running.
 */
package jp.co.draratro.ips.portalapp.ptpip.mtp

import java.nio.ByteBuffer
import java.nio.ByteOrder
import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumObjectPropCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.GetObjectPropValue
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.mtp.dataset.ObjectPropValue
import jp.co.draratro.ips.portalapp.ptpip.property.dataset.EnumDataType
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent

/**
 * GetObjectPropValue(SONY_SCN_DATA)を使ってSCNデータを取得するクラス
 */
class ScnDataGetter(private val transactionExecutor: ITransactionExecutor) : AbstractComponent(), AbstractOperationRequester.IOperationRequesterCallback {

    private var callback: IScnDataGetterCallback? = null
    private var dataBuffer: ByteBuffer? = null
    /**
     * Kept only to be echoed back in both callback methods.
     */
    private var objectHandle = 0

    /**
     * 指定したオブジェクトのSCNデータの取得を要求します.
     * @param objectHandle 当該オブジェクトのオブジェクトハンドル
     * @param callback 通知先のコールバック
     */
    fun execute(objectHandle: Int, callback: IScnDataGetterCallback) {
        AdbLog.trace()

        this.objectHandle = objectHandle
        this.callback = callback
        dataBuffer = null
        transactionExecutor.addUniqueOperation(
                GetObjectPropValue.create(objectHandle, EnumObjectPropCode.SONY_SCN_DATA, this)
        )
    }

    /** {@inheritDoc} */
    override fun onOperationRequested(operationCode: EnumOperationCode, params: List<Int>) {
        AdbLog.trace(operationCode)
        dataBuffer?.let { buff ->
            buff.flip()
            // The buffer is flipped first so the parser reads from offset 0 up to the bytes
            // actually received.
            val objectPropValue = ObjectPropValue.valueOf(buff, EnumDataType.AUINT8)
            AdbLog.trace(operationCode, objectPropValue)
            // A value that parses but holds zero bytes counts as a failure and is reported with
            // InvalidObjectPropValue, not with a code from the camera.
            if (objectPropValue.isValid && objectPropValue.auint8Value().isNotEmpty()) {
                callback?.let { callback ->
                    callback.onScnDataAcquired(objectHandle, objectPropValue.auint8Value())
                }
            } else {
                callback?.let { callback -> callback.onScnDataAcquisitionFailed(objectHandle, EnumResponseCode.InvalidObjectPropValue) }
            }
        }
    }

    /** {@inheritDoc} */
    override fun onOperationRequestFailed(operationCode: EnumOperationCode, responseCode: EnumResponseCode) {
        AdbLog.trace(operationCode, responseCode)
        callback?.let { callback -> callback.onScnDataAcquisitionFailed(objectHandle, responseCode) }
    }

    /** {@inheritDoc} */
    override fun progressChanged(operationCode: EnumOperationCode, downloaded: Long, fileSize: Long, data: ByteArray?) {
        AdbLog.trace(operationCode, downloaded, fileSize, data)
        if (data == null) return
        if (dataBuffer == null) {
            // A total that is negative or above Int.MAX_VALUE cannot size a ByteBuffer, so the
            // chunk is skipped and allocation is tried again on the next one.
            if (fileSize < 0L || fileSize > Int.MAX_VALUE.toLong()) return
            dataBuffer = ByteBuffer.allocate(fileSize.toInt())
            dataBuffer?.order(ByteOrder.LITTLE_ENDIAN)
        }
        dataBuffer?.let { b ->
            if (b.remaining() >= data.size) {
                b.put(data)
            }
        }
    }

    /**
     * オブジェクトのSCNデータの取得要求に対する通知を受けるコールバックです.
     */
    interface IScnDataGetterCallback {
        /**
         * オブジェクトのSCNデータの取得に成功したことを通知します.
         * @param objectHandle 当該オブジェクトのオブジェクトハンドル
         * @param scnData オブジェクトのSCNデータ
         */
        fun onScnDataAcquired(objectHandle: Int, scnData: ByteArray)

        /**
         * オブジェクトのSCNデータの取得に失敗したことを通知します.
         * @param objectHandle 当該オブジェクトのオブジェクトハンドル
         * @param responseCode 失敗したレスポンスコード
         */
        fun onScnDataAcquisitionFailed(objectHandle: Int, responseCode: EnumResponseCode)
    }
}
