/*
 * Idle state that follows the support-info read. It sends nothing and arms no timeout. It only
 * turns two kinds of camera notification into error reports on the camera info store, and it
 * finalizes the command when GATT disconnects.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx

import jp.co.draratro.ips.portalapp.btconnection.data.error.EnumNotifyLiveStreamingDeliveryErrorType
import jp.co.draratro.ips.portalapp.btconnection.data.error.EnumNotifyLiveStreamingVideoRecordError
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx.EnumDiRxTxDataType.Notification
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.operation.DiRxTxBodyList
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil
import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * State for observing notification from the camera
 */
class ObservingDiRxTxNotificationState(stateMachine: BluetoothStateMachine, gattAgent: BluetoothGattAgent, command: EnumBluetoothCommand) :
        BaseDiRxTxControlState(stateMachine, gattAgent, command) {
    /**
     * Nothing is sent on entry, so this state only reacts to incoming notifications and
     * disconnects.
     */
    public override fun onEnter(): Boolean {
        return true
    }

    /**
     * Each known notification's payload is parsed into its error enum and forwarded. Other
     * notification types are silently ignored.
     */
    override fun onNotificationReceived(dataType: ByteArray, receivedData: DiRxTxBodyList) {
        AdbLog.trace(ObjectUtil.bytesToHex(dataType))

        when {
            Notification.LIVE_STREAMING_BROADCAST_ERROR.valueEquals(dataType) -> {
                val error = EnumNotifyLiveStreamingDeliveryErrorType.parse(receivedData.toByteArrays())
                mStateMachine.cameraInfoStore.notifyLiveStreamingDeliveryError(error)
            }

            Notification.LIVE_STREAMING_VIDEO_RECORD_ERROR.valueEquals(dataType) -> {
                val error = EnumNotifyLiveStreamingVideoRecordError.parse(receivedData.toByteArrays())
                mStateMachine.cameraInfoStore.notifyLiveStreamingVideoRecordError(error)
            }

            else -> {
            }
        }
    }

    /**
     * Unlike the acquisition states, there is no phase check here, so a disconnect in any phase
     * ends the command.
     */
    override fun onGattDisconnected() {
        AdbLog.trace(mGattPhase)

        // Finish DiRxTx operation
        commandFinalize()
    }
}
