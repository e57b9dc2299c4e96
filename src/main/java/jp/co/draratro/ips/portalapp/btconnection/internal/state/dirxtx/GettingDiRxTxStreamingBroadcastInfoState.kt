/*
 * Reads the camera's streaming broadcast settings one at a time and gathers them into one SrtInfo,
 * which is handed to the callback. On entry it takes the first of seven targets from a
 * per-instance queue, sends the request, arms a command timeout of 30000 and enters the
 * Communication phase. Each successful reply is parsed into its SrtInfo field, and then the next
 * target is requested. An empty queue reports success. A failed reply, a failed send, or a
 * disconnect or timeout during Communication reports failure. Both outcomes end with
 * commandFinalize.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx

import java.util.LinkedList

import jp.co.draratro.ips.portalapp.btconnection.IBluetoothReadCommandCallback
import jp.co.draratro.ips.portalapp.btconnection.data.container.SrtInfo
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.ArcData
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.CodecData
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.EncryptionData
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.LatencyData
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.LiveStreamingUrlData
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.PortNumberData
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.TtlData
import jp.co.draratro.ips.portalapp.btconnection.data.error.EnumErrorType
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx.EnumDiRxTxDataType.Acquisition
import jp.co.draratro.ips.portalapp.btconnection.internal.state.EnumGattPhase
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.operation.DiRxTxBodyList
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil
import jp.co.draratro.ips.portalapp.common.log.AdbLog

class GettingDiRxTxStreamingBroadcastInfoState(
        stateMachine: BluetoothStateMachine,
        gattAgent: BluetoothGattAgent,
        private val callback: IBluetoothReadCommandCallback
) : BaseDiRxTxControlState(stateMachine, gattAgent, EnumBluetoothCommand.GettingStreamingBroadcastInfo, 30000, callback) {

    /**
     * This is a fresh copy of the companion list, so poll() only consumes this instance's queue
     * and the shared target list is never changed.
     */
    private var acquisitionTargetList: LinkedList<Acquisition> = LinkedList(AcquisitionTargets)
    /**
     * Fields are filled in as replies arrive, so a field whose reply never matched a known type
     * keeps whatever SrtInfo starts with.
     */
    private val resultData = SrtInfo()

    public override fun onEnter(): Boolean {
        AdbLog.trace()

        // This sends only the first target. The rest are chained from onAcquisitionSucceeded, one
        // request per reply.
        if (startAcquisition()) {
            mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L)
            mGattPhase = EnumGattPhase.Communication
        } else {
            // The phase stays as it was here, so the disconnect and timeout handlers below ignore
            // any later event for this state.
            notifyFailure(EnumErrorType.CommandFailure)
        }
        return true
    }

    override fun onGattDisconnected() {
        // Events are acted on only while a request is outstanding, so nothing is reported before
        // the first send succeeds.
        if (mGattPhase != EnumGattPhase.Communication) {
            return
        }

        AdbLog.trace()
        notifyFailure(EnumErrorType.GattDisconnected)
    }

    override fun onCommandTimeout() {
        if (mGattPhase != EnumGattPhase.Communication) {
            return
        }

        AdbLog.trace()
        notifyFailure(EnumErrorType.TimeOut)
    }

    /**
     * With seven targets, onEnter polls one and leaves six, and each reply polls one more. The
     * seventh reply therefore finds the queue empty and completes. The reply's type is not checked
     * against the target that was requested, so any reply advances the sequence.
     */
    override fun onAcquisitionSucceeded(dataType: ByteArray, receivedData: DiRxTxBodyList) {
        AdbLog.trace(ObjectUtil.bytesToHex(dataType))

        when {
            Acquisition.LIVE_STREAMING_URL_SETTING.valueEquals(dataType) -> {
                resultData.url = LiveStreamingUrlData.parse(receivedData.toByteArrays())
            }

            Acquisition.PORT_NUMBER_SETTING.valueEquals(dataType) -> {
                resultData.portNumber = PortNumberData.parse(receivedData.toByteArrays())
            }

            Acquisition.LATENCY_SETTING.valueEquals(dataType) -> {
                resultData.latency = LatencyData.parse(receivedData.toByteArrays())
            }

            Acquisition.TTL_SETTING.valueEquals(dataType) -> {
                resultData.ttl = TtlData.parse(receivedData.toByteArrays())
            }

            Acquisition.ENCRYPTION_SETTING.valueEquals(dataType) -> {
                resultData.encryption = EncryptionData.parse(receivedData.toByteArrays())
            }

            Acquisition.ARC_SETTING.valueEquals(dataType) -> {
                resultData.arc = ArcData.parse(receivedData.toByteArrays())
            }

            Acquisition.CODEC_SETTING.valueEquals(dataType) -> {
                resultData.codec = CodecData.parse(receivedData.toByteArrays())
            }

            else -> {
                // An unknown type is only logged, but it still counts as a reply and triggers the
                // next request below.
                AdbLog.debug("Unknown data Type. (" + ObjectUtil.bytesToHex(dataType) + ")")
            }
        }

        // An empty list means every target has replied, so the data is reported as success.
        // Otherwise false means the next request could not be sent, which is reported as failure.
        if (acquisitionTargetList.isEmpty()) {
            sequenceCompleted()
        } else if (!startAcquisition()) {
            notifyFailure(EnumErrorType.CommandFailure)
        }
    }

    /**
     * A failure on any single item aborts the whole sequence, and the settings already collected
     * are not reported.
     */
    override fun onAcquisitionFailed(dataType: ByteArray, errorType: EnumErrorType) {
        AdbLog.trace(errorType)
        notifyFailure(errorType)
    }

    private fun acquire(dataType: Acquisition): Boolean {
        AdbLog.trace(dataType)

        val dataTypeValue: ByteArray = dataType.value

        return operateAcquisition(dataTypeValue, null)
    }

    /**
     * poll() removes the head and returns null only when the queue is empty. That case yields
     * false, the same result as a failed send.
     */
    private fun startAcquisition(): Boolean {
        val dataType = acquisitionTargetList.poll()

        return when (dataType) {
            null -> {
                // no acquisition target
                false
            }

            else -> {
                acquire(dataType)
            }
        }
    }

    private fun sequenceCompleted() {
        callback.onSuccess(resultData)
        commandFinalize()
    }

    private fun notifyFailure(errorType: EnumErrorType) {
        callback.onFailure(errorType)
        commandFinalize()
    }

    companion object {
        /**
         * This order is the order in which the settings are requested from the camera.
         */
        private val AcquisitionTargets = listOf<Acquisition>(
                Acquisition.LIVE_STREAMING_URL_SETTING,
                Acquisition.PORT_NUMBER_SETTING,
                Acquisition.LATENCY_SETTING,
                Acquisition.TTL_SETTING,
                Acquisition.ENCRYPTION_SETTING,
                Acquisition.ARC_SETTING,
                Acquisition.CODEC_SETTING
        )
    }
}
