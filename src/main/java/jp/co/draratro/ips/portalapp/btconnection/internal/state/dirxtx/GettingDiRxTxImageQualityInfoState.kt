/*
 * Reads four image-quality settings from the device one after another over DiRxTx and delivers
 * them together. A queue seeded in a fixed order supplies the next target: each successful
 * acquisition parses its data into the matching field of a single ImageQualityInfo and then polls
 * the next target. Once the queue is drained, the callback gets the collected info and the command
 * is finalized. A failed start, a failed acquisition, a GATT disconnect or a timeout during
 * Communication reports an EnumErrorType to the callback instead.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx

import java.util.LinkedList
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothReadCommandCallback
import jp.co.draratro.ips.portalapp.btconnection.data.container.ImageQualityInfo
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.BitLateData
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.FrameRateData
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.ImageQualityData
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.ResolutionData
import jp.co.draratro.ips.portalapp.btconnection.data.error.EnumErrorType
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx.EnumDiRxTxDataType
import jp.co.draratro.ips.portalapp.btconnection.internal.state.EnumGattPhase
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.operation.DiRxTxBodyList
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil
import jp.co.draratro.ips.portalapp.common.log.AdbLog

class GettingDiRxTxImageQualityInfoState(stateMachine: BluetoothStateMachine, gattAgent: BluetoothGattAgent, private val callback: IBluetoothReadCommandCallback) : BaseDiRxTxControlState(stateMachine, gattAgent, EnumBluetoothCommand.GettingImageQualityInfo, 30000, callback) {
    companion object {
        /**
         * The order of this list is the order in which the requests are sent.
         */
        private val AcquisitionTargets = listOf(EnumDiRxTxDataType.Acquisition.IMAGE_QUALITY_SETTING, EnumDiRxTxDataType.Acquisition.RESOLUTION_SETTING, EnumDiRxTxDataType.Acquisition.FRAME_RATE_SETTING, EnumDiRxTxDataType.Acquisition.BIT_LATE_SETTING)
    }

    /**
     * A per-instance copy, so each new state starts with all four targets and poll empties only
     * its own queue.
     */
    private var acquisitionTargetList = LinkedList(AcquisitionTargets)
    /**
     * Filled one field per response and handed to the callback as a single object when the
     * sequence ends.
     */
    private var imageQualityInfo = ImageQualityInfo()

    override fun onEnter(): Boolean {
        AdbLog.trace()
        if (startAcquisition()) {
            // The 30-second timeout covers the whole sequence, because the handlers below don't
            // restart it between acquisitions.
            mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L)
            mGattPhase = EnumGattPhase.Communication
        } else {
            notifyFailure(EnumErrorType.CommandFailure)
            commandFinalize()
        }

        return true
    }

    override fun onGattDisconnected() {
        // A disconnect is ignored unless a request is in flight, since the phase is Communication
        // only after onEnter started the first acquisition.
        if (mGattPhase != EnumGattPhase.Communication) {
            return
        }

        AdbLog.trace()
        commandFinalize()
        notifyFailure(EnumErrorType.GattDisconnected)
    }

    override fun onCommandTimeout() {
        // The phase guard keeps a late timeout from reporting a failure outside the Communication
        // phase.
        if (mGattPhase != EnumGattPhase.Communication) {
            return
        }

        AdbLog.trace()
        commandFinalize()
        notifyFailure(EnumErrorType.TimeOut)
    }

    override fun onAcquisitionSucceeded(dataType: ByteArray, receivedData: DiRxTxBodyList) {
        AdbLog.trace(ObjectUtil.bytesToHex(dataType))

        // Each response is matched by comparing its type bytes, not by the order the requests were
        // sent.
        if (EnumDiRxTxDataType.Acquisition.IMAGE_QUALITY_SETTING.valueEquals(dataType)) {
            val data = ImageQualityData.parse(receivedData.toByteArrays())
            imageQualityInfo.imageQuality = data
        } else if (EnumDiRxTxDataType.Acquisition.RESOLUTION_SETTING.valueEquals(dataType)) {
            val data = ResolutionData.parse(receivedData.toByteArrays())
            imageQualityInfo.resolution = data
        } else if (EnumDiRxTxDataType.Acquisition.FRAME_RATE_SETTING.valueEquals(dataType)) {
            val data = FrameRateData.parse(receivedData.toByteArrays())
            imageQualityInfo.frameRate = data
        } else if (EnumDiRxTxDataType.Acquisition.BIT_LATE_SETTING.valueEquals(dataType)) {
            val data = BitLateData.parse(receivedData.toByteArrays())
            imageQualityInfo.bitLate = data
        } else {
            // An unknown type is only logged, and the sequence still moves on to the next target.
            AdbLog.debug("Unknown data Type. (${ObjectUtil.bytesToHex(dataType)})")
        }

        // After the fourth target has been consumed, poll returns null, startAcquisition returns
        // false and the collected info is delivered.
        if (!startAcquisition()) {
            sequenceCompleted()
        }
    }

    override fun onAcquisitionFailed(dataType: ByteArray, errorType: EnumErrorType) {
        AdbLog.trace(errorType)
        // Any single failed acquisition ends the whole sequence, and the targets still queued are
        // never requested.
        commandFinalize()
        notifyFailure(errorType)
    }

    private fun startAcquisition(): Boolean {
        // poll removes the head of the queue and returns null once it is empty, so no target is
        // requested twice.
        val nextAcquisition = acquisitionTargetList.poll()
        return if (nextAcquisition != null) {
            operateAcquisition(nextAcquisition.value, null)
        } else {
            false
        }
    }

    private fun sequenceCompleted() {
        // The callback receives the same ImageQualityInfo instance that was filled during the
        // sequence.
        callback.onSuccess(imageQualityInfo)
        commandFinalize()
    }

    private fun notifyFailure(errorType: EnumErrorType) {
        callback.onFailure(errorType)
        commandFinalize()
    }
}
