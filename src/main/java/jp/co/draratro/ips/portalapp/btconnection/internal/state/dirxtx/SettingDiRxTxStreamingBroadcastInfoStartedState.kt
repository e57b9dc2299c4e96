/*
 * Sends the streaming broadcast settings over the DiRxTx delivery channel one item at a time,
 * after the starting state has had its start control accepted. onEnter turns the request into a
 * queue of serialized items and sends the head of that queue. RTMP requests give the URL and the
 * stream key, and SRT requests give the URL plus seven more settings. Each successful delivery
 * result sends the next item until the queue is empty. Every outcome, success or failure, goes
 * through moveToNextState, which hands a null or non-null error to the finishing state.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx

import java.util.LinkedList

import jp.co.draratro.ips.portalapp.btconnection.AbstractBluetoothFailureResult
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothWriteCommandResultCallback
import jp.co.draratro.ips.portalapp.btconnection.data.container.RtmpInfo
import jp.co.draratro.ips.portalapp.btconnection.data.container.SrtInfo
import jp.co.draratro.ips.portalapp.btconnection.data.container.StreamingBroadcastInfo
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
 * The command passed in is kept as mCommand and reused when replacing this state, so the finishing
 * state runs under the same command.
 */
class SettingDiRxTxStreamingBroadcastInfoStartedState(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent,
    command: EnumBluetoothCommand,
    private val callback: IBluetoothWriteCommandResultCallback,
    private val reqData: StreamingBroadcastInfo
) : BaseDiRxTxControlState(stateMachine, gattAgent, command, COMMAND_TIMEOUT_MILLIS.toInt(), callback) {

    // 配信対象リスト
    private val deliverTargetList: LinkedList<DeliverItem> = LinkedList()

    companion object {
        // 30 seconds, given to the base class as an Int and to startCommandTimeout as a Long;
        // because the timer is started only in onEnter, it covers the whole item sequence, not
        // each item.
        private const val COMMAND_TIMEOUT_MILLIS = 30_000L

        // 分割送信時の有効データサイズの上限
        private const val liveStreamingUrlMaxDataSize = 100
        // Used only for the URL and stream key items; all other items keep the DeliverItem default
        // of -1.
        private const val streamKeyMaxDataSize = 100
    }

    // ステートエントリ時のpublicメソッドの実行処理です。
    override fun onEnter(): Boolean {
        AdbLog.trace()

        // A missing field or an unknown request type fails before anything is sent, so the timeout
        // has not been started yet.
        if (!createDeliveryList()) {
            moveToNextState(EnumErrorType.ParameterFailure)
            return true
        }

        if (startDeliver()) {
            // The timer and the Communication phase are set only after the first send succeeds,
            // which is what lets the disconnect and timeout handlers act.
            mStateMachine.startCommandTimeout(mCommandTimeoutAction, COMMAND_TIMEOUT_MILLIS)
            mGattPhase = EnumGattPhase.Communication
        } else {
            moveToNextState(EnumErrorType.CommandFailure)
        }

        return true
    }

    // GATT 切断時のpublicメソッドの実行処理です。
    override fun onGattDisconnected() {
        // Outside Communication (before the first send, or after Finished) a disconnect is
        // ignored, so a late event cannot replace the state a second time.
        if (mGattPhase != EnumGattPhase.Communication) {
            return
        }

        AdbLog.trace()
        moveToNextState(EnumErrorType.GattDisconnected)
    }

    // コマンドタイムアウト時のpublicメソッドの実行処理です。
    override fun onCommandTimeout() {
        if (mGattPhase != EnumGattPhase.Communication) {
            return
        }

        AdbLog.trace()
        moveToNextState(EnumErrorType.TimeOut)
    }

    // デリバリー結果を受信時に呼ばれるタイミングの実行処理です。
    override fun onDeliverySucceeded(dataType: ByteArray, receivedData: DiRxTxBodyList) {
        AdbLog.trace(ObjectUtil.bytesToHex(dataType))

        // A non-null failure from the device reply ends the command at once and drops the items
        // still queued.
        parseFailureData(dataType, receivedData)?.let {
            moveToNextState(EnumErrorType.DeliverOperationError(it))
            return
        }

        // An empty queue ends the command with a null error, meaning no failure.
        if (deliverTargetList.isEmpty()) {
            moveToNextState(null)
        } else if (!startDeliver()) {
            moveToNextState(EnumErrorType.CommandFailure)
        }
    }

    // デリバリーエラー時のpublicメソッドの実行処理です。
    override fun onDeliveryFailed(dataType: ByteArray, errorType: EnumErrorType) {
        AdbLog.trace(errorType)

        moveToNextState(errorType)
    }

    // 次のデリバリーを実行します。
    private fun startDeliver(): Boolean {
        // poll removes the head, or yields null on an empty queue, which makes startDeliver return
        // false.
        val deliverTarget = deliverTargetList.poll()
        deliverTarget?.let {
            return operateDelivery(it.dataType.value, splitBodyData(it.data, it.validDataSize))
        } ?: return false
    }

    /**
     * Returns false if the URL or any required field is null or the type is neither RtmpInfo nor
     * SrtInfo; all serialization runs before any add, so a false return leaves the queue empty.
     */
    private fun createDeliveryList(): Boolean {
        deliverTargetList.clear()

        val serializedLiveStreamingUrl = reqData.liveStreamingUrl?.serialize() ?: return false

        when (reqData) {
            is RtmpInfo -> {
                // The elvis return inside listOf leaves createDeliveryList itself, not just the
                // expression.
                val serializedList = listOf(
                    reqData.streamKey?.serialize() ?: return false,
                )

                deliverTargetList.add(DeliverItem(EnumDiRxTxDataType.Delivery.LIVE_STREAMING_URL_SETTING, serializedLiveStreamingUrl, liveStreamingUrlMaxDataSize))
                deliverTargetList.add(DeliverItem(EnumDiRxTxDataType.Delivery.STREAM_KEY_SETTING, serializedList[0], streamKeyMaxDataSize))
            }

            is SrtInfo -> {
                val serializedList = listOf(
                    reqData.portNumber?.serialize() ?: return false,
                    reqData.latency?.serialize() ?: return false,
                    reqData.ttl?.serialize() ?: return false,
                    reqData.encryption?.serialize() ?: return false,
                    reqData.passPhrase?.serialize() ?: return false,
                    reqData.arc?.serialize() ?: return false,
                    reqData.codec?.serialize() ?: return false
                )

                deliverTargetList.add(DeliverItem(EnumDiRxTxDataType.Delivery.LIVE_STREAMING_URL_SETTING, serializedLiveStreamingUrl, liveStreamingUrlMaxDataSize))
                // SRT items after the URL are split without a size limit (validDataSize -1).
                deliverTargetList.add(DeliverItem(EnumDiRxTxDataType.Delivery.PORT_NUMBER_SETTING, serializedList[0]))
                deliverTargetList.add(DeliverItem(EnumDiRxTxDataType.Delivery.LATENCY_SETTING, serializedList[1]))
                deliverTargetList.add(DeliverItem(EnumDiRxTxDataType.Delivery.TTL_NUMBER_SETTING, serializedList[2]))
                deliverTargetList.add(DeliverItem(EnumDiRxTxDataType.Delivery.ENCRYPTION_SETTING, serializedList[3]))
                deliverTargetList.add(DeliverItem(EnumDiRxTxDataType.Delivery.PASSPHRASE_SETTING, serializedList[4]))
                deliverTargetList.add(DeliverItem(EnumDiRxTxDataType.Delivery.ARC_SETTING, serializedList[5]))
                deliverTargetList.add(DeliverItem(EnumDiRxTxDataType.Delivery.CODEC_SETTING, serializedList[6]))
            }

            else -> return false
        }

        return true
    }

    /**
     * A null error marks success; any non-null value is the failure passed on.
     */
    private fun moveToNextState(error: AbstractBluetoothFailureResult?) {
        AdbLog.trace(error)

        // Stopping the timer and setting Finished before replaceState keeps later timeout or
        // disconnect calls from acting on this state.
        mStateMachine.stopCommandTimeout(mCommandTimeoutAction)
        mGattPhase = EnumGattPhase.Finished
        mStateMachine.replaceState(mCommand, SettingDiRxTxStreamingBroadcastInfoFinishingState(mStateMachine, mGattAgent, mCommand, callback,  error))
    }

    // 処理実行待ちリストのデータ型です。
    // validDataSize：分割時の有効データサイズ（未指定時は -1）
    private data class DeliverItem(
        val dataType: EnumDiRxTxDataType.Delivery,
        val data: ByteArray,
        var validDataSize: Int = -1
    ) {
        /**
         * Arrays compare by identity by default, so data is compared by content; validDataSize is
         * not part of equality.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as DeliverItem

            if (dataType != other.dataType) return false
            if (!data.contentEquals(other.data)) return false

            return true
        }

        override fun hashCode(): Int {
            // Mirrors equals: dataType plus array content, with validDataSize left out.
            return 31 * dataType.hashCode() + data.contentHashCode()
        }
    }
}
