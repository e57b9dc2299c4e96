/*
 * Acquisition flow: writes one request frame to the send UUID for the acquisition op code, then
 * reads from uuidForReading4Bytes until a complete response has been collected, and reports that
 * response as a success. Notifications are logged and otherwise ignored.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.operation

import jp.co.draratro.ips.portalapp.btconnection.data.error.EnumErrorType
import jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx.DiRxTxControlData
import jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx.EnumDiRxTxOpeCode
import jp.co.draratro.ips.portalapp.common.log.AdbLog

class AcquireOperation(param: OperationParameter
                       , requireIf: IOperationRequire
                       , callback: IOperationResultCallback)
    : AbstractOperation(param, requireIf, callback) {

    private val opeCode = EnumDiRxTxOpeCode.ACQUISITION

    override fun reqStart(): Boolean {
        AdbLog.trace()

        receivedData.clear()

        // Only the head frame is sent, and any further frames stay queued. An empty reqData
        // returns false and issues no write.
        reqData.poll()?.let {
            AdbLog.debug(it.toString())
            return startWriting(opeCode.sendUuidPrefix, it.toByteArray())
        }
        return false
    }

    override fun onRead(data: DiRxTxControlData) {
        AdbLog.trace()

        if (savedDataAndCompleted(data)) {
            notifySuccess(receivedData)
            // The callback receives this same list, so a listener that keeps the reference
            // afterwards sees it empty.
            receivedData.clear()
        } else {
            // Each partial frame triggers the next read, so exactly one read is requested per
            // frame until the last one arrives.
            requireRead()
        }
    }

    override fun onWrite() {
        AdbLog.trace()
        // Start reading the response after the request has been written.
        requireRead()
    }

    override fun onNotify(data: DiRxTxControlData) {
        // This procedure never call notify.
        AdbLog.trace()
    }

    override fun onError(error: EnumErrorType) {
        AdbLog.trace()
        notifyFailure(error)
    }

    private fun requireRead() {
        // A read that cannot be requested ends the operation with CommandFailure instead of
        // waiting for onRead.
        if (!startReading(uuidForReading4Bytes)) {
            notifyFailure(EnumErrorType.CommandFailure)
        }
    }
}
