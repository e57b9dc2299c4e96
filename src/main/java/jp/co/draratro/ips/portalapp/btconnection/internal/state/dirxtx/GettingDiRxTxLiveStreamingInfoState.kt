package jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx

import java.util.LinkedList

import jp.co.draratro.ips.portalapp.btconnection.callback.IBluetoothGettingLiveStreamingInfoCallback
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.AutoPowerOffTempData
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.ImageQualityData
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.LiveStreamingUrlData
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.VideoDeliveryRecordData
import jp.co.draratro.ips.portalapp.btconnection.data.error.EnumErrorType
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx.EnumDiRxTxDataType
import jp.co.draratro.ips.portalapp.btconnection.internal.state.EnumGattPhase
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.operation.DiRxTxBodyList
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil
import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * State for getting DIRxTx Live Streaming Information.
 * This class extends [BaseDiRxTxControlState] and provides the functionality to get DIRxTx Live Streaming Information.
 *
 * @constructor Creates an instance of [GettingDiRxTxLiveStreamingInfoState].
 * @param stateMachine The [BluetoothStateMachine] instance.
 * @param gattAgent The [BluetoothGattAgent] instance.
 * @param callback The callback interface for the result of this command.
 */
class GettingDiRxTxLiveStreamingInfoState(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent,
    private val callback: IBluetoothGettingLiveStreamingInfoCallback
) : BaseDiRxTxControlState(
    stateMachine, gattAgent, EnumBluetoothCommand.GettingLiveStreamingInfo, 30_000, callback
) {

    /**
     * Targets are requested one at a time in this order, the next only after the previous
     * succeeds. Each instance polls its own LinkedList copy, so this shared list is never
     * consumed.
     */
    companion object {
        // Acquisition targets. (Keep sequence.)
        private val AcquisitionTargets = listOf(
            EnumDiRxTxDataType.Acquisition.IMAGE_QUALITY_SETTING,
            EnumDiRxTxDataType.Acquisition.VIDEO_BROADCAST_RECORD_SETTING,
            EnumDiRxTxDataType.Acquisition.AUTO_POWER_OFF_TEMP_SETTING,
            EnumDiRxTxDataType.Acquisition.LIVE_STREAMING_URL_SETTING
        )
    }

    // The list to hold requesting data type.
    private var acquisitionTargetList = LinkedList(AcquisitionTargets)

    override fun onEnter(): Boolean {
        AdbLog.trace()

        // The first target is sent here. This class starts the 30-second timeout only here, so it
        // covers the whole four-request sequence rather than each request.
        if (startAcquisition()) {
            mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30_000)
            mGattPhase = EnumGattPhase.Communication
        } else {
            notifyFailure(EnumErrorType.CommandFailure)
        }

        return true
    }

    /**
     * Callback in case GATT Connection is broken.
     */
    override fun onGattDisconnected() {
        // Events are ignored unless a request is in flight, for example after onEnter already
        // failed and finalized.
        if (mGattPhase != EnumGattPhase.Communication) {
            return
        }
        AdbLog.trace()
        notifyFailure(EnumErrorType.GattDisconnected)
    }

    /**
     * Callback in case timeout occurred.
     */
    override fun onCommandTimeout() {
        if (mGattPhase != EnumGattPhase.Communication) {
            return
        }
        AdbLog.trace()
        notifyFailure(EnumErrorType.TimeOut)
    }

    override fun onAcquisitionSucceeded(dataType: ByteArray, receivedData: DiRxTxBodyList) {
        AdbLog.trace(ObjectUtil.bytesToHex(dataType))

        // A body that fails to parse ends the whole sequence with AcquisitionDataError; targets
        // still queued are never requested.
        if (EnumDiRxTxDataType.Acquisition.IMAGE_QUALITY_SETTING.valueEquals(dataType)) {
            val data = ImageQualityData.parse(receivedData.toByteArrays())
            if (data == null) {
                AdbLog.trace(ObjectUtil.bytesToHex(dataType), "body data failure.")
                notifyFailure(EnumErrorType.AcquisitionDataError)
                return
            }
            mStateMachine.cameraInfoStore.liveStreamingInfo.imageQuality = data

        } else if (EnumDiRxTxDataType.Acquisition.VIDEO_BROADCAST_RECORD_SETTING.valueEquals(dataType)) {
            val data = VideoDeliveryRecordData.parse(receivedData.toByteArrays())
            if (data == null) {
                AdbLog.trace(ObjectUtil.bytesToHex(dataType), "body data failure.")
                notifyFailure(EnumErrorType.AcquisitionDataError)
                return
            }
            mStateMachine.cameraInfoStore.liveStreamingInfo.videoDeliveryRecord = data

        } else if (EnumDiRxTxDataType.Acquisition.AUTO_POWER_OFF_TEMP_SETTING.valueEquals(dataType)) {
            val data = AutoPowerOffTempData.parse(receivedData.toByteArrays())
            if (data == null) {
                AdbLog.trace(ObjectUtil.bytesToHex(dataType), "body data failure.")
                notifyFailure(EnumErrorType.AcquisitionDataError)
                return
            }
            mStateMachine.cameraInfoStore.liveStreamingInfo.autoPowerOffTemp = data

        } else if (EnumDiRxTxDataType.Acquisition.LIVE_STREAMING_URL_SETTING.valueEquals(dataType)) {
            // The URL result is stored without a null check, so this item never fails the
            // sequence.
            mStateMachine.cameraInfoStore.liveStreamingInfo.liveStreamingUrl = LiveStreamingUrlData.parse(receivedData.toByteArrays())
        } else {
            // An unknown type is only logged; the sequence still moves on to the next target.
            AdbLog.debug("Unknown data Type. (${ObjectUtil.bytesToHex(dataType)})")
        }

        // Each success requests the next queued target; once the queue is empty the sequence
        // completes with onSuccess.
        if (acquisitionTargetList.isEmpty()) {
            sequenceCompleted()
        } else if (!startAcquisition()) {
            notifyFailure(EnumErrorType.CommandFailure)
        }
    }

    override fun onAcquisitionFailed(dataType: ByteArray, errorType: EnumErrorType) {
        AdbLog.trace(errorType)
        // The error type is passed to the caller unchanged.
        notifyFailure(errorType)
    }

    // Execute acquisition command to device.
    // @return True for success.
    private fun acquire(dataType: EnumDiRxTxDataType): Boolean {
        AdbLog.trace(dataType)
        return if (!operateAcquisition(dataType.value, null)) {
            false
        } else {
            true
        }
    }

    // Start acquisition of item in check list.
    // @return True when target is available.
    private fun startAcquisition(): Boolean {
        // poll removes the head, so each target is requested at most once; an empty queue yields
        // null and thus false.
        return acquisitionTargetList.poll()?.let {
            acquire(it)
        } ?: false
    }

    // Called when all acquisition sequence is completed.
    // Calls onSuccess of callback and does finalize.
    private fun sequenceCompleted() {
        callback.onSuccess()
        commandFinalize()
    }

    // Call onFailure of callback and do finalize.
    private fun notifyFailure(errorType: EnumErrorType) {
        callback.onFailure(errorType)
        commandFinalize()
    }

}
