/*
 * Asks the camera for its list of supported functions and stores each function number it returns
 * in the state machine's camera info store. It then tells the caller whether an encrypted
 * connection is available. onEnter sends the request and arms a 30-second timeout. The reply,
 * failure, timeout or disconnect handler then ends the step. Each failure path calls
 * commandFinalize and then reports onSettingFailure with the matching error type.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.ap

import jp.co.draratro.ips.portalapp.btconnection.EnumDiRxTxFunctionNo
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothDiRxTxEncryptSupportInfoCallback
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothSettingDiRxTxApInfoCallback
import jp.co.draratro.ips.portalapp.btconnection.data.error.EnumErrorType
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx.EnumDiRxTxDataType
import jp.co.draratro.ips.portalapp.btconnection.internal.state.EnumGattPhase
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.BaseDiRxTxControlState
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.operation.DiRxTxBodyList
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil
import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * 暗号化対応情報の獲得中.<br></br>
 */
internal class GettingDiRxTxEncryptSupportInfoState(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent,
    command: EnumBluetoothCommand,
    /** 実行APIが直で指定していたコールバック.  */
    private val mCallback: IBluetoothDiRxTxEncryptSupportInfoCallback
) : BaseDiRxTxControlState(stateMachine, gattAgent, command) {

    /** 現在処理中の獲得データタイプ.  */
    private val currentDataType = EnumDiRxTxDataType.Acquisition.SUPPORT_INFO

    override fun onEnter(): Boolean {
        AdbLog.trace()
        // If the request cannot be sent, the step ends at once with OTHER, and no timeout is
        // armed.
        if (!acquire()) {
            commandFinalize()
            mCallback.onSettingFailure(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.OTHER)
            return true
        }
        // The timeout is armed only after the request has gone out; 30000L is in milliseconds, so
        // 30 seconds.
        mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L)
        mGattPhase = EnumGattPhase.Communication
        return true
    }

    override fun onGattDisconnected() {
        AdbLog.trace()
        commandFinalize()
        mCallback.onSettingFailure(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.GATT_DISCONNECTED)
    }

    // タイムアウト処理
    override fun onCommandTimeout() {
        AdbLog.trace(currentDataType)
        commandFinalize()
        mCallback.onSettingFailure(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.TIMEOUT)
    }

    override fun onAcquisitionSucceeded(dataType: ByteArray, receivedData: DiRxTxBodyList) {
        val data = receivedData.toByteArrays()
        AdbLog.trace(ObjectUtil.bytesToHex(dataType), ObjectUtil.bytesToHex(data))
        // The timeout stops and the phase becomes Finished before the data type check. A reply of
        // another type therefore also ends the wait, but it produces no callback.
        mStateMachine.stopCommandTimeout(mCommandTimeoutAction)
        mGattPhase = EnumGattPhase.Finished

        if (!dataType.contentEquals(currentDataType.value)) {
            return
        }

        handleSupportInfo(data)

        // The store is read after handleSupportInfo has filled it, so GET_ENCRYPT_INFO counts only
        // if it appeared among the parsed codes. When it is supported, this state is not replaced
        // here.
        if (mStateMachine.cameraInfoStore.isSupported(EnumDiRxTxFunctionNo.GET_ENCRYPT_INFO)) {
            // 暗号化に対応したカメラ
            mCallback.onDiRxTxConnectionSupported()
        } else {
            // 暗号化非対応
            mStateMachine.replaceStateIdle(mCommand)
            // The state machine is returned to idle before the caller hears that the connection is
            // not supported.
            mCallback.onDiRxTxConnectionNotSupported()
        }
    }

    override fun onAcquisitionFailed(dataType: ByteArray, errorType: EnumErrorType) {
        AdbLog.trace(currentDataType, ObjectUtil.bytesToHex(dataType), errorType)
        commandFinalize()
        mCallback.onSettingFailure(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.OTHER)
    }

    /**
     * Reads the body as back-to-back 2-byte function numbers. For 5 bytes, pairs 0–1 and 2–3 are
     * read and the lone last byte is skipped; empty data sets nothing. Parsing stops at the first
     * pair valueOf cannot map, and codes stored before it are kept.
     */
    private fun handleSupportInfo(data: ByteArray) {
        var i = 0
        while (i + 1 < data.size) {
            val functionNo = EnumDiRxTxFunctionNo.valueOf(data.copyOfRange(i, i + 2))
            AdbLog.debug("functionNo=$functionNo")
            if (functionNo == null) {
                return
            }

            mStateMachine.cameraInfoStore.setDiRxTxSupportInfo(functionNo)
            i += 2
        }
    }

    private fun acquire(): Boolean {
        // Requests SUPPORT_INFO with EnumDiRxTxFunctionNo.ALL as the function argument, where the
        // other acquisition states here pass null.
        return operateAcquisition(currentDataType.value, EnumDiRxTxFunctionNo.ALL.value)
    }
}
