/*
 * Base class for operations that carry out one exchange over separate write, read and notify
 * channels. A subclass begins with reqStart, then reacts to onWrite, onRead, onNotify and onError
 * as the layer above reports them. Requests go out through requireIf, whose write and read calls
 * each return whether the request could be issued. Results go back through callback, tagged with
 * dataType. Incoming frames are collected in receivedData by savedDataAndCompleted until the frame
 * whose indexNo equals indexMax arrives.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.operation

import java.util.LinkedList

import jp.co.draratro.ips.portalapp.btconnection.data.error.EnumErrorType
import jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx.DiRxTxControlData
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil
import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * DiRxTxフローの共通処理を持つOperationの基底クラス。
 *
 * 子クラスはIOperationRequireインターフェースを介して上位レイヤーへwrite/readを命令する。
 * 結果はIOperationResultCallbackを介して上位レイヤーへ通知する。
 */
abstract class AbstractOperation(param: OperationParameter,
                                 private val requireIf: IOperationRequire,
                                 private val callback: IOperationResultCallback) {

    val dataType: ByteArray = param.dataType
    /**
     * This is the same list object held by the parameter, not a copy, so each frame a subclass
     * polls is also removed from the caller's list.
     */
    val reqData: LinkedList<DiRxTxControlData> = param.reqData
    val uuidForReading4Bytes = param.readUuidPrefix

    /**
     * Holds the body bytes of the frames received so far. notifySuccess hands out this same
     * object, not a copy.
     */
    protected val receivedData = DiRxTxBodyList()

    /**
     * DiRxTx通信の初めに行われる。
     * @return boolean trueのときはつづき、falseのときは終了
     */
    abstract fun reqStart(): Boolean

    /**
     * DiRxTx通信のリード時に呼び出される。
     * @param data DiRxTxControlData
     */
    abstract fun onRead(data: DiRxTxControlData)

    /**
     * DiRxTx通信のライト時に呼び出される。
     */
    abstract fun onWrite()

    /**
     * DiRxTx通信ののnotify時に呼び出される。
     * @param data DiRxTxControlData
     */
    abstract fun onNotify(data: DiRxTxControlData)

    /**
     * DiRxTx通信のread, write, notify時にErrorが返されたときに実行される。
     * @param error  EnumErrorType
     */
    abstract fun onError(error: EnumErrorType)

    //=======================================================
    //
    // Implementation of child class
    //
    //=======================================================

    /**
     * UUIDに対し送信を行う。
     * @param uuidPrefix String
     * @param value     ByteArray
     * @return Boolean ライトを要求できたときはtrue、できなかったときはfalse
     */
    protected fun startWriting(uuidPrefix: String, value: ByteArray): Boolean {
        AdbLog.trace(this::class.java.simpleName, uuidPrefix, ObjectUtil.bytesToHex(dataType), ObjectUtil.bytesToHex(value))
        // The boolean from requireWrite is passed back unchanged; the caller decides what to do
        // when it is false.
        return requireIf.requireWrite(uuidPrefix, value)
    }


    /**
     * UUIDからリードを実行する。
     * @param uuidPrefix String
     * @return Boolean   リードを要求できたときはtrue、できなかったときはfalse
     */
    protected fun startReading(uuidPrefix: String): Boolean {
        AdbLog.trace(this::class.java.simpleName, uuidPrefix, ObjectUtil.bytesToHex(dataType))
        return requireIf.requireRead(uuidPrefix)
    }


    /**
     * アプリ上位への終了を実行する。
     * @param data DiRxTxBodyList
     */
    protected fun notifySuccess(data: DiRxTxBodyList) {
        AdbLog.trace(this::class.java.simpleName, ObjectUtil.bytesToHex(dataType))
        callback.onSuccess(dataType, data)
    }

    /**
     * アプリ上位へのErrorを返す。
     * @param errorType EnumErrorType
     */
    protected fun notifyFailure(errorType: EnumErrorType) {
        AdbLog.trace(this::class.java.simpleName, ObjectUtil.bytesToHex(dataType), errorType)
        callback.onFailure(dataType, errorType)
    }

    /**
     * 受け取ったControlData List に追加し、完了したかを返す。
     * @param data DiRxTxControlData
     * @return boolean [true -> completed][false -> not completed]
     */
    protected fun savedDataAndCompleted(data: DiRxTxControlData): Boolean {
        // Index 1 marks the first frame of a response, so leftovers from an earlier response are
        // dropped first. Example: frames 1/3, 2/3 and 3/3 return false, false, true and leave
        // three byte arrays in receivedData.
        if (data.indexNo == 1.toByte()) {
            receivedData.clear()
        }

        receivedData.add(data.data)

        // Completion is decided only by equality, so the result stays false until a frame arrives
        // whose indexNo equals its indexMax.
        return (data.indexNo == data.indexMax)
    }
}
