/*
 * Builds a table of which object properties the device supports for each object format, plus one
 * description dataset per property, as a two-phase sequence driven by a state object. Phase one
 * walks the EnumObjectFormatCode values from index 1, creating one GetObjectPropsSupported state
 * per format and storing each result in supportedObjectProps. Phase two flattens those results
 * into (property, format) pairs and walks them with GetObjectPropDesc states, keeping one
 * ObjectPropDescDataset per property. Each operation callback is first forwarded to the current
 * state, whose result is then parsed here before the next state is created; the callback receives
 * both maps when the pairs run out, or the first failure.
 */
package jp.co.draratro.ips.portalapp.ptpip.mtp

import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.EnumMap
import java.util.EnumSet
import java.util.LinkedList

import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumObjectFormatCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumObjectPropCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.mtp.dataset.ObjectPropDescDataset

class ObjectPropInitializer(private val transactionExecutor: ITransactionExecutor) :
    AbstractOperationRequester.IOperationRequesterCallback {
    private var callback: IObjectPropInitializerCallback? = null
    /**
     * The current step; replacing this object is the only way the sequence moves on to its next
     * request.
     */
    private var state: AbstractDataInState? = null

    private val objectFormatArray = EnumObjectFormatCode.values()
    /**
     * Starts at the second entry of values(), so the format at index 0 is never queried.
     */
    private var objectFormatIndex = 1

    private val supportedObjectProps: EnumMap<EnumObjectFormatCode, EnumSet<EnumObjectPropCode>> = EnumMap(EnumObjectFormatCode::class.java)
    private val objectPropDescMap: EnumMap<EnumObjectPropCode, ObjectPropDescDataset> = EnumMap(EnumObjectPropCode::class.java)
    /**
     * Filled when phase one ends and consumed from the front during phase two.
     */
    private val targetObjectPropList = ArrayList<Pair<EnumObjectPropCode, EnumObjectFormatCode>>()

    interface IObjectPropInitializerCallback {
        fun onObjectPropsInitialized(supportedProps: EnumMap<EnumObjectFormatCode, EnumSet<EnumObjectPropCode>>,
                                     objectPropDescDatasets: EnumMap<EnumObjectPropCode, ObjectPropDescDataset>)

        fun onObjectPropsInitializationFailed(responseCode: EnumResponseCode?)
    }

    /**
     * ObjectPropの初期化処理の実行。
     */
    fun execute(callback: IObjectPropInitializerCallback) {
        AdbLog.trace(callback)

        this.callback = callback
        state = GetObjectPropsSupportedState(objectFormatArray[objectFormatIndex],
                transactionExecutor, this)
    }

    /**
     * @see jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester.IOperationRequesterCallback.onOperationRequested
     */
    override fun onOperationRequested(operationCode: EnumOperationCode?, params: List<Int>) {
        AdbLog.trace(operationCode)

        // The state is given the event first, so its result is in place before getResult is read
        // below.
        state?.onOperationRequested(operationCode, params)

        // If parsing fails, the failure has already been reported and no further state is created,
        // which ends the sequence.
        when (state) {
            is GetObjectPropsSupportedState -> {
                // GetObjectPropsSupportedの結果を処理する
                if (!parseObjectPropsSupported((state as GetObjectPropsSupportedState).getResult())) {
                    return
                }

                if (!getNextObjectPropsSupported()) {
                    // 残りのGetObjectPropsSupportedが無いので、GetObjectPropDescの処理を開始する。
                    startGetObjectPropDesc()
                }
            }
            is GetObjectPropDescState -> {
                // GetObjectPropDescの結果を処理する
                if (!parseObjectPropDesc((state as GetObjectPropDescState).getResult())) {
                    return
                }

                if (!getNextObjectPropDesc()) {
                    // すべてのGetObjectPropDescが完了したので、成功のコールバックを呼び出して終了する。
                    callback?.onObjectPropsInitialized(supportedObjectProps, objectPropDescMap)
                }
            }
        }
    }

    /**
     * @see jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester.IOperationRequesterCallback.onOperationRequestFailed
     */
    override fun onOperationRequestFailed(operationCode: EnumOperationCode?, responseCode: EnumResponseCode?) {
        AdbLog.trace(operationCode, responseCode)

        state?.onOperationRequestFailed(operationCode, responseCode)

        // A format the device rejects with InvalidObjectFormatCode is skipped without an entry in
        // supportedObjectProps, and the walk continues.
        if (state is GetObjectPropsSupportedState &&
                responseCode == EnumResponseCode.InvalidObjectFormatCode) {

            if (!getNextObjectPropsSupported()) {
                // 残りのGetObjectPropsSupportedが無いので、GetObjectPropDescの処理を開始する。
                startGetObjectPropDesc()
            }
        } else if (state is GetObjectPropDescState &&
                responseCode == EnumResponseCode.OperationNotSupported) {
            // A device that does not support GetObjectPropDesc still yields success, with whatever
            // descriptions were gathered before.
            callback?.onObjectPropsInitialized(supportedObjectProps, objectPropDescMap)
        } else {
            // Any other failure, in either phase, ends the whole sequence.
            callback?.onObjectPropsInitializationFailed(responseCode)
        }
    }

    /**
     * @see jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester.IOperationRequesterCallback.progressChanged
     */
    override fun progressChanged(operationCode: EnumOperationCode?, downloaded: Long, fileSize: Long, data: ByteArray?) {
        AdbLog.trace(operationCode, downloaded, fileSize, data)
        state?.progressChanged(operationCode, downloaded, fileSize, data)
    }

    /**
     * GetObjectPropsSupportedのデータを作成する。
     */
    private fun parseObjectPropsSupported(buffer: ByteBuffer?): Boolean {
        if (buffer == null) {
            callback?.onObjectPropsInitializationFailed(EnumResponseCode.GeneralError)
            return false
        }

        // The data is a 32-bit count followed by that many 16-bit property codes, read in the
        // buffer's byte order.
        val size = buffer.int
        val objectProps = LinkedList<EnumObjectPropCode>()
        for (i in 0 until size) {
            // push adds at the front, so the list ends up reversed; the order no longer matters
            // once the list is copied into the EnumSet.
            objectProps.push(EnumObjectPropCode.valueOf(buffer.short.toInt()))
        }
        supportedObjectProps[objectFormatArray[objectFormatIndex]] =
            if (objectProps.isEmpty()) EnumSet.noneOf(EnumObjectPropCode::class.java) else EnumSet.copyOf(objectProps)

        AdbLog.trace(objectProps)

        return true
    }

    /**
     * GetObjectPropsSupportedの取得処理の続きを実行する。
     */
    private fun getNextObjectPropsSupported(): Boolean {
        // For example, with five format values the walk queries indices 1 through 4; at index 4
        // this returns false and phase two begins.
        if (objectFormatIndex < objectFormatArray.lastIndex) {
            AdbLog.trace(objectFormatArray[++objectFormatIndex])
            state = GetObjectPropsSupportedState(objectFormatArray[objectFormatIndex],
                    transactionExecutor, this)
            return true
        }
        return false
    }

    /**
     * GetObjectPropDescの取得の実行準備を開始する。
     */
    private fun startGetObjectPropDesc() {
        prepareForGetObjectPropDesc()
        if (!getNextObjectPropDesc()) {
            // Reaching phase two with no pair to query, such as when no format reported any
            // properties, is reported as GeneralError.
            callback?.onObjectPropsInitializationFailed(EnumResponseCode.GeneralError)
        }
    }

    /**
     * GetObjectPropDescを送信するための準備を行う。
     */
    private fun prepareForGetObjectPropDesc() {
        for (format in objectFormatArray) {
            // Properties listed under UNDEFINED are never queried for descriptions.
            if (format == EnumObjectFormatCode.UNDEFINED)
                continue

            // Formats with no entry, because they were rejected or never queried, contribute no
            // pairs.
            val props = supportedObjectProps[format]?.iterator()
            if (props != null) {
                while (props.hasNext()) {
                    val prop = props.next()
                    targetObjectPropList.add(Pair(prop, format))
                }
            }
        }
    }

    /**
     * GetObjectPropDescのデータからObjectPropDescDatasetを作成する。
     */
    private fun parseObjectPropDesc(buffer: ByteBuffer?): Boolean {
        if (buffer == null) {
            callback?.onObjectPropsInitializationFailed(EnumResponseCode.GeneralError)
            return false
        }

        val dataset = ObjectPropDescDataset.valueOf(buffer)
        // Only the first description for a property code is kept; later ones for the same code are
        // ignored.
        if (objectPropDescMap[dataset.objectPropCode] == null) {
            objectPropDescMap[dataset.objectPropCode] = dataset
        }

        AdbLog.trace(dataset)

        return true
    }

    /**
     * GetObjectPropDescを続きを取得する処理を実行する。
     */
    private fun getNextObjectPropDesc(): Boolean {
        while (!targetObjectPropList.isEmpty()) {
            // Pairs are taken from the front, in the order they were built; a property already in
            // objectPropDescMap, for example one described under an earlier format, is dropped
            // without a request.
            val pair = targetObjectPropList.removeAt(0)
            if (!objectPropDescMap.containsKey(pair.first)) {
                state = GetObjectPropDescState(pair.first, pair.second,
                    transactionExecutor, this)
                return true
            }
        }
        return false
    }
}
