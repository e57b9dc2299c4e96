/*
 * Sends every queued frame on the send UUID for opeCode, one write per write completion, while the
 * response arrives through notifications. Success is reported only after the last write has
 * completed and the last notified frame has been stored, in either order. Two flags track these
 * two halves. initInnerData clears them and the buffer at the start and again after each success.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.operation

import jp.co.draratro.ips.portalapp.btconnection.data.error.EnumErrorType
import jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx.DiRxTxControlData
import jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx.EnumDiRxTxOpeCode
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog

class ConverseOrDeliverOperation(param: OperationParameter
                                 , requireIf: IOperationRequire
                                 , private val opeCode: EnumDiRxTxOpeCode
                                 , callback: IOperationResultCallback)
    : AbstractOperation(param, requireIf, callback) {

    private var isCompletedWrite = false
    private var isCompletedNotify = false

    override fun reqStart(): Boolean {
        AdbLog.trace(opeCode)

        initInnerData()

        // Returns false, with no write issued, when reqData is empty.
        return sendNext()
    }

    override fun onRead(data: DiRxTxControlData) {
        // This procedure never call read.
        AdbLog.trace(opeCode)
    }

    override fun onWrite() {
        AdbLog.trace(opeCode)

        // Each completed write sends the next frame, so only one write is outstanding at a time.
        // With 3 frames: reqStart sends frame 1, the first onWrite sends frame 2, the second sends
        // frame 3, and the third sets isCompletedWrite.
        if (hasNext()) {
            if (!sendNext()) {
                // hasNext just confirmed a frame is queued, so failure here means requireWrite
                // returned false.
                AdbAssert.shouldNeverReachHere("sendNext() failed.")
                notifyFailure(EnumErrorType.CommandFailure)
            }
        } else {
            isCompletedWrite = true
            notifyWhenCompleted()
        }
    }

    override fun onNotify(data: DiRxTxControlData) {
        AdbLog.trace(opeCode)

        // Frames before the last one are only stored, and nothing is reported for them.
        if (savedDataAndCompleted(data)) {
            isCompletedNotify = true
            notifyWhenCompleted()
        }
    }

    override fun onError(error: EnumErrorType) {
        AdbLog.trace(opeCode)
        notifyFailure(error)
    }

    private fun hasNext(): Boolean {
        return !reqData.isEmpty()
    }

    private fun sendNext(): Boolean {
        reqData.poll()?.let {
            AdbLog.debug(it.toString())
            return startWriting(opeCode.sendUuidPrefix, it.toByteArray())
        }
        return false
    }

    /**
     * Whichever of onWrite or onNotify finishes second triggers success; the first one only logs
     * that it is waiting.
     */
    private fun notifyWhenCompleted() {
        if (!isCompletedWrite) {
            AdbLog.verbose("[${ObjectUtil.bytesToHex(dataType)}] Waiting for write response.")
            return
        }
        if (!isCompletedNotify) {
            AdbLog.verbose("[${ObjectUtil.bytesToHex(dataType)}] Waiting for notification.")
            return
        }

        notifySuccess(receivedData)

        initInnerData()
    }
    private fun initInnerData() {
        receivedData.clear()
        isCompletedWrite = false
        isCompletedNotify = false
    }
}
