package jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import jp.co.draratro.ips.portalapp.btconnection.AbstractBluetoothFailureResult
import jp.co.draratro.ips.portalapp.btconnection.data.error.EnumDeliverySettingErrorType
import jp.co.draratro.ips.portalapp.btconnection.data.error.EnumDiRxTxDeliverOperationErrorType
import jp.co.draratro.ips.portalapp.btconnection.data.error.EnumErrorType
import jp.co.draratro.ips.portalapp.btconnection.data.error.EnumStreamingDeliveryErrorType
import jp.co.draratro.ips.portalapp.btconnection.data.error.EnumStreamingSettingErrorType
import jp.co.draratro.ips.portalapp.btconnection.data.error.EnumVideoRecordControlErrorType
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.IBluetoothCommandCallback
import jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx.DiRxTxControlData
import jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx.EnumDiRxTxDataType
import jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx.EnumDiRxTxOpeCode
import jp.co.draratro.ips.portalapp.btconnection.internal.parser.BluetoothCameraApSettingResultParser
import jp.co.draratro.ips.portalapp.btconnection.internal.parser.WifiConnectionSettingParser
import jp.co.draratro.ips.portalapp.btconnection.internal.state.AbstractBluetoothState
import jp.co.draratro.ips.portalapp.btconnection.internal.state.EnumGattPhase
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.operation.AbstractOperation
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.operation.AcquireOperation
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.operation.ConverseOrDeliverOperation
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.operation.DiRxTxBodyList
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.operation.DiRxTxOperationAdjuster
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.operation.IOperationRequire
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.operation.IOperationResultCallback
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.operation.OperationParameter
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil
import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * BaseState of DiRxTx.
 *
 */
abstract class BaseDiRxTxControlState : AbstractBluetoothState, IOperationRequire {

    /**
     * Reassembles multi-packet NOTIFICATION data per data type, independent of any running
     * operation, so notifications are collected even when no operation is active.
     */
    private var notifyReceivedDataList = ReceiveDataList()
    /**
     * Set by an operate* call and cleared only by unlockOperation. While it is non-null,
     * getSessionIdIfPossible refuses new requests, so at most one operation runs per state.
     */
    private var currentOperation: AbstractOperation? = null

    /**
     * constructor
     *
     * @param stateMachine [BluetoothStateMachine] Which executes this state
     * @param gattAgent [BluetoothGattAgent]
     * @param command [EnumBluetoothCommand] of this state
     * @param commandTimeout Timeout time of this state
     * @param callback [IBluetoothCommandCallback]
     */
    constructor(
        stateMachine: BluetoothStateMachine,
        gattAgent: BluetoothGattAgent,
        command: EnumBluetoothCommand,
        commandTimeout: Int,
        callback: IBluetoothCommandCallback
    ) : super(stateMachine, gattAgent, command, commandTimeout, callback)

    /**
     * constructor
     *
     * @param stateMachine [BluetoothStateMachine] Which executes this state
     * @param gattAgent [BluetoothGattAgent]
     * @param command [EnumBluetoothCommand] of this state
     */
    constructor(
        stateMachine: BluetoothStateMachine,
        gattAgent: BluetoothGattAgent,
        command: EnumBluetoothCommand
    ) : super(stateMachine, gattAgent, command)

    /**
     * Callback when reading BLE.
     *
     * @param command [EnumBluetoothCommand] of this state
     * @param characteristic [BluetoothGattCharacteristic]
     * @param value Value of received data
     * @param status Result of read attempt (GATT specification)
     */
    override fun onGattCharacteristicRead(
        command: EnumBluetoothCommand,
        characteristic: BluetoothGattCharacteristic?,
        value: ByteArray?,
        status: Int
    ) {
        AdbLog.trace(this.javaClass.simpleName, command, characteristic, value, status)
        // GATT results outside the Communication phase are ignored, so they never reach an
        // operation.
        if (mGattPhase != EnumGattPhase.Communication) return

        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (characteristic != null && value != null) {
                val responseData = DiRxTxControlData.parse(value)
                // A value that does not parse as DiRxTx control data is reported as GATT_FAILURE
                // rather than dropped, so the operation is not left waiting for a response.
                if (responseData == null) {
                    this.currentOperation?.onError(EnumErrorType.GattError(BluetoothGatt.GATT_FAILURE))
                    return
                }

                AdbLog.debug(responseData.toString())
                this.currentOperation?.onRead(responseData)
            } else {
                // A successful status with a null characteristic or value counts as a failure for
                // the same reason.
                this.currentOperation?.onError(EnumErrorType.GattError(BluetoothGatt.GATT_FAILURE))
            }
        } else {
            this.currentOperation?.onError(EnumErrorType.GattError(status))
        }
    }

    /**
     * Callback when writing to BLE.
     *
     * @param command [EnumBluetoothCommand] of this state
     * @param characteristic [BluetoothGattCharacteristic]
     * @param status Result of write attempt (GATT specification)
     */
    override fun onGattCharacteristicWrite(
        command: EnumBluetoothCommand,
        characteristic: BluetoothGattCharacteristic?,
        status: Int
    ) {
        AdbLog.trace(this.javaClass.simpleName, command, status)
        if (mGattPhase != EnumGattPhase.Communication) return

        if (status == BluetoothGatt.GATT_SUCCESS) {
            // A successful status without a characteristic is treated as a failed write, not as
            // progress.
            if (characteristic == null) {
                this.currentOperation?.onError(EnumErrorType.GattError(BluetoothGatt.GATT_FAILURE))
            } else {
                this.currentOperation?.onWrite()
            }
        } else {
            this.currentOperation?.onError(EnumErrorType.GattError(status))
        }
    }

    /**
     * Callback when notifying the BLE.
     *
     * @param charaValues Fetch BLE notification Value as byte[]
     * @param charaUuid Retrieving UUID from BLE Notification
     */
    override fun onGattCharacteristicChanged(charaValues: ByteArray, charaUuid: UUID) {
        AdbLog.trace(this.javaClass.simpleName, ObjectUtil.bytesToHex(charaValues), charaUuid)
        // Unparseable notifications are only logged; neither the notification buffer nor the
        // current operation sees them.
        val recvData = DiRxTxControlData.parse(charaValues) ?: run {
            AdbLog.trace("Failed to parse charaValues. charaUuid=$charaUuid")
            return
        }

        AdbLog.debug(recvData.toString())

        // NOTIFICATION packets are unsolicited and handled here. Every other opcode is a response
        // routed to the current operation.
        if (recvData.opeCode == EnumDiRxTxOpeCode.NOTIFICATION) {
            // A UUID without a recognisable prefix is dropped silently.
            val uuidPrefix = BluetoothGattUtil.getCharacteristicUuidPrefix(charaUuid) ?: return
            if (uuidPrefix != EnumDiRxTxOpeCode.NOTIFICATION.receiveUuidPrefix
                || recvData.sessionId != 0.toByte()
            ) {
                // If it is not one that should be received from the DisRxTx notification
                return
            }
            // indexNo 1 starts a new sequence, so anything left from an incomplete earlier
            // sequence of the same data type is discarded before appending.
            if (recvData.indexNo == 1.toByte()) {
                // Removes received data if the head packet is received. no problem as data is always overwritten
                this.notifyReceivedDataList.remove(recvData.dataType)
            }
            this.notifyReceivedDataList.add(recvData.dataType, recvData.data)

            // Packets run from indexNo 1 to indexMax, and only the last one triggers delivery.
            // With indexMax 3, packets 1 and 2 are buffered and packet 3 delivers all three
            // bodies.
            if (recvData.indexNo != recvData.indexMax) {
                return
            }

            // remove both hands over the collected bodies and empties the buffer, so the next
            // sequence for this data type starts fresh.
            val receivedData =
                this.notifyReceivedDataList.remove(recvData.dataType) ?: return
            onNotificationReceived(recvData.dataType, receivedData)
        } else {
            // Discard if notification data is different from processing session
            if (!this.mStateMachine.diRxTxExecuteInfo.sessionId.isEqualsWithByte(recvData.sessionId)) {
                return
            }
            // Only responses carrying the running session's id get here. If no operation is
            // running, the data is discarded.
            this.currentOperation?.onNotify(recvData)
        }
    }

    /**
     * Finalize the command when GATT is disconnected during communication
     *
     */
    override fun onGattDisconnected() {
        // Outside the Communication phase a disconnect is ignored. During it, the command is
        // finalized, which also releases the adjuster lock.
        if (mGattPhase != EnumGattPhase.Communication) return
        AdbLog.trace(this.javaClass.simpleName)
        commandFinalize()
    }

    /**
     * Timeout during state transition
     *
     */
    override fun onCommandTimeout() {
        // A timeout is handled the same way: ignored outside Communication, otherwise the command
        // is finalized and the lock released.
        if (mGattPhase != EnumGattPhase.Communication) return
        AdbLog.trace(this.javaClass.simpleName)
        commandFinalize()
    }

    /**
     * Completion processing
     *
     */
    override fun commandFinalize() {
        super.commandFinalize()
        // Releasing the adjuster here means a command that ends by timeout or disconnect does not
        // leave the lock taken by an operate* call held.
        this.mStateMachine.diRxTxOperationAdjuster.unlock(this.mCommand)
    }

    /**
     * Implement [IOperationRequire] class
     * Execute BleWrite process
     *
     * @param uuidPrefix UUID Prefix
     * @param value bleWrite value
     * @return Whether the result of bleWrite can be retrieved
     */
    override fun requireWrite(uuidPrefix: String, value: ByteArray): Boolean {
        AdbLog.trace(this.javaClass.simpleName, uuidPrefix, ObjectUtil.bytesToHex(value))
        // With no DiRxTx characteristic matching the prefix, false is returned and no GATT request
        // is issued.
        val targetCharacteristic =
            BluetoothGattUtil.findDiRxTxCharacteristic(this.mGattAgent, uuidPrefix)
        if (targetCharacteristic != null) {
            return this.mGattAgent.requireWriteCharacteristic(
                this.mCommand,
                targetCharacteristic,
                value
            )
        }
        return false
    }

    /**
     * Implement [IOperationRequire] class
     * Execute BleRead process
     *
     * @param uuidPrefix UUID Prefix
     * @return Whether the result of bleRead can be retrieved
     */
    override fun requireRead(uuidPrefix: String): Boolean {
        AdbLog.trace(this.javaClass.simpleName, uuidPrefix)
        val targetCharacteristic =
            BluetoothGattUtil.findDiRxTxCharacteristic(this.mGattAgent, uuidPrefix)

        if (targetCharacteristic != null) {
            return this.mGattAgent.requireReadCharacteristic(this.mCommand, targetCharacteristic)
        }
        return false
    }

    /**
     * Execute DELIVERY / EC_DELIVERY process
     *
     * After sending multiple packets, wait for the response corresponding to the transmission packet
     *
     * @param dataType data type
     * @param bodyList BLE body data list
     * @param opeCode Delivery ope code
     * @return Whether the result of operateDelivery process can be retrieved
     */
    protected fun operateDelivery(
        dataType: ByteArray,
        bodyList: LinkedList<ByteArray>,
        opeCode: EnumDiRxTxOpeCode = EnumDiRxTxOpeCode.DELIVERY
    ): Boolean {
        AdbLog.trace(this.javaClass.simpleName, ObjectUtil.bytesToHex(dataType))
        // A null session id covers both an operation already in progress and an invalid session.
        // Both return false before the lock is touched.
        val sessionId = getSessionIdIfPossible() ?: return false
        val sendDataList = DiRxTxControlData.createList(opeCode, dataType, sessionId, bodyList)

        // Generating operation
        val parameter = OperationParameter(dataType, sendDataList)
        // An empty send list is rejected before currentOperation is set, so there is nothing to
        // unlock.
        if (parameter.reqData.isEmpty()) {
            return false
        }
        val operation = ConverseOrDeliverOperation(parameter, this,
            opeCode, object : IOperationResultCallback {
                override fun onSuccess(dataType: ByteArray, data: DiRxTxBodyList) {
                    // unlockOperation runs before the subclass callback so that the callback may
                    // start a follow-up operation. Otherwise getSessionIdIfPossible would reject
                    // it.
                    unlockOperation()
                    onDeliverySucceeded(dataType, data)
                }

                override fun onFailure(dataType: ByteArray, errorType: EnumErrorType) {
                    unlockOperation()
                    onDeliveryFailed(dataType, errorType)
                }
            })

        // Assigned before lock so that a second request made while this one waits for the lock is
        // refused.
        this.currentOperation = operation
        // When lock returns true, the operation starts here and its start result is returned.
        // Otherwise true is returned and the start happens later in onLocked. A failed deferred
        // start has no return value to carry it, so it is reported through onDeliveryFailed with
        // CommandFailure.
        if (this.mStateMachine.diRxTxOperationAdjuster.lock(this.mCommand,
                object : DiRxTxOperationAdjuster.IAdjustable {
                    override fun onLocked() {
                        if (!operation.reqStart()) {
                            unlockOperation()
                            onDeliveryFailed(dataType, EnumErrorType.CommandFailure)
                        }
                    }
                })
        ) {
            return operation.reqStart()
        }
        return true
    }

    /**
     * Callback when DELIVERY / EC_DELIVERY operation succeeded
     *
     * @param dataType dataType
     * @param receivedData process received data
     */
    protected open fun onDeliverySucceeded(dataType: ByteArray, receivedData: DiRxTxBodyList) {}

    /**
     * Callback when DELIVERY / EC_DELIVERY operation failed
     *
     * @param dataType dataType
     * @param errorType error factor which failed in process
     */
    protected open fun onDeliveryFailed(dataType: ByteArray, errorType: EnumErrorType) {}

    /**
     * Execute ACQUISITION / EC_ACQUISITION process
     *
     * @param dataType dataType
     * @param body body(1 packet only)
     * @return Whether the result of operateAcquisition process can be retrieved
     */
    protected fun operateAcquisition(dataType: ByteArray, body: ByteArray?): Boolean {
        AdbLog.trace(this.javaClass.simpleName, ObjectUtil.bytesToHex(dataType))
        // Unlike delivery and conversation, acquisition also needs a valid charaId, because the
        // read target prefix comes from it.
        val sessionId = getSessionIdIfPossible() ?: return false

        // Information necessary for the command Issue (Declining a request when there is no information)
        if (this.mStateMachine.diRxTxExecuteInfo.charaId.isInvalid()) {
            AdbLog.debug("Not have RxTx Read Characteristic ID.")
            return false
        }

        // The body goes through the Builder sized by latestMtu rather than splitBodyData, matching
        // the single-packet body this method expects.
        val sendDataList: LinkedList<DiRxTxControlData> = DiRxTxControlData
            .Builder(this.mStateMachine.latestMtu, sessionId)
            .setOpeCode(EnumDiRxTxOpeCode.ACQUISITION)
            .setDataType(dataType)
            .setData(body)
            .build()

        // An empty build result means no packet could be made, so the request is declined before
        // any operation exists.
        if (sendDataList.isEmpty()) return false

        // Generating operation
        val parameter = OperationParameter(
            dataType,
            sendDataList,
            this.mStateMachine.diRxTxExecuteInfo.charaId.toUuidPrefix
        )
        val operation = AcquireOperation(parameter, this,
            object : IOperationResultCallback {
                override fun onSuccess(dataType: ByteArray, data: DiRxTxBodyList) {
                    unlockOperation()
                    onAcquisitionSucceeded(dataType, data)
                }

                override fun onFailure(dataType: ByteArray, errorType: EnumErrorType) {
                    unlockOperation()
                    onAcquisitionFailed(dataType, errorType)
                }
            })

        this.currentOperation = operation
        // Same lock handshake as operateDelivery; a deferred start failure goes to
        // onAcquisitionFailed.
        if (this.mStateMachine.diRxTxOperationAdjuster.lock(this.mCommand,
                object : DiRxTxOperationAdjuster.IAdjustable {
                    override fun onLocked() {
                        if (!operation.reqStart()) {
                            unlockOperation()
                            onAcquisitionFailed(dataType, EnumErrorType.CommandFailure)
                        }
                    }
                })
        ) {
            return operation.reqStart()
        }
        return true
    }

    /**
     * Callback when ACQUISITION / EC_ACQUISITION operation finally completed (success)
     *
     * @param dataType dataType
     * @param receivedData process received data
     */
    protected open fun onAcquisitionSucceeded(dataType: ByteArray, receivedData: DiRxTxBodyList) {}

    /**
     * Callback when ACQUISITION / EC_ACQUISITION operation failed
     *
     * @param dataType dataType
     * @param errorType error factor which failed in process
     */
    protected open fun onAcquisitionFailed(dataType: ByteArray, errorType: EnumErrorType) {}

    /**
     * Execute CONVERSATION / EC_CONVERSATION process
     *
     * @param dataType dataType
     * @param bodyList BLE body data list
     * @return Whether the result of operateConversation process can be retrieved
     */
    protected fun operateConversation(dataType: ByteArray, bodyList: LinkedList<ByteArray>): Boolean {
        AdbLog.trace(this.javaClass.simpleName, ObjectUtil.bytesToHex(dataType))
        val sessionId = getSessionIdIfPossible() ?: return false
        val sendDataList =
            DiRxTxControlData.createList(EnumDiRxTxOpeCode.CONVERSATION, dataType, sessionId, bodyList)

        // Generating operation
        val parameter = OperationParameter(dataType, sendDataList)
        // Rejected before currentOperation is set, so a failed request leaves nothing locked.
        if (parameter.reqData.isEmpty()) {
            return false
        }
        val operation = ConverseOrDeliverOperation(parameter, this,
            EnumDiRxTxOpeCode.CONVERSATION, object : IOperationResultCallback {
                override fun onSuccess(dataType: ByteArray, data: DiRxTxBodyList) {
                    unlockOperation()
                    onConversationSucceeded(dataType, data)
                }

                override fun onFailure(dataType: ByteArray, errorType: EnumErrorType) {
                    unlockOperation()
                    onConversationFailed(dataType, errorType)
                }
            })

        this.currentOperation = operation
        // Same lock handshake as operateDelivery; a deferred start failure goes to
        // onConversationFailed.
        if (this.mStateMachine.diRxTxOperationAdjuster.lock(this.mCommand,
                object : DiRxTxOperationAdjuster.IAdjustable {
                    override fun onLocked() {
                        if (!operation.reqStart()) {
                            unlockOperation()
                            onConversationFailed(dataType, EnumErrorType.CommandFailure)
                        }
                    }
                })
        ) {
            return operation.reqStart()
        }
        return true
    }

    /**
     * Execute control process
     *
     * @param dataType dataType
     * @param body Sent body data
     * @return Whether the result of process can be retrieved
     */
    protected fun operateControl(dataType: ByteArray, body: ByteArray?): Boolean {
        AdbLog.trace(this.javaClass.simpleName, ObjectUtil.bytesToHex(dataType))

        // Cannot request processing if there is no session ID
        val sessionId = getSessionIdIfPossible() ?: return false

        // Return false if there is no information necessary for command issuance (decline request)
        if (this.mStateMachine.diRxTxExecuteInfo.charaId.isInvalid()) {
            AdbLog.debug("Not have RxTx Read Characteristic ID.")
            return false
        }

        // Bodies longer than 100 bytes are split into packets of at most 100 bytes
        val sendDataList: LinkedList<DiRxTxControlData> =
            if (body != null && body.size > 100) {
                // With a 250-byte body this yields packets of 100, 100 and 50 bytes, or smaller
                // ones if the MTU allows less than 100. A body of exactly 100 bytes, or a null
                // body, takes the Builder path instead.
                val splitBodyList = splitBodyData(body, 100)
                DiRxTxControlData.createList(EnumDiRxTxOpeCode.CONTROL, dataType, sessionId, splitBodyList)
            } else {
                DiRxTxControlData
                    .Builder(this.mStateMachine.latestMtu, sessionId)
                    .setOpeCode(EnumDiRxTxOpeCode.CONTROL)
                    .setDataType(dataType)
                    .setData(body)
                    .build()
            }

        // Return false if send data is abnormal
        if (sendDataList.isEmpty()) {
            return false
        }

        // Generating operation
        val parameter = OperationParameter(dataType, sendDataList,
            this.mStateMachine.diRxTxExecuteInfo.charaId.toUuidPrefix)
        // The operation runs with the CONTROL opcode, but its results go to the conversation
        // callbacks, so subclasses tell control and conversation apart by dataType.
        val operation = ConverseOrDeliverOperation(parameter, this,
            EnumDiRxTxOpeCode.CONTROL, object : IOperationResultCallback {
                override fun onSuccess(dataType: ByteArray, data: DiRxTxBodyList) {
                    unlockOperation()
                    onConversationSucceeded(dataType, data)
                }

                override fun onFailure(dataType: ByteArray, errorType: EnumErrorType) {
                    unlockOperation()
                    onConversationFailed(dataType, errorType)
                }
            })

        this.currentOperation = operation
        // Same lock handshake as operateDelivery; a deferred start failure goes to
        // onConversationFailed.
        if (this.mStateMachine.diRxTxOperationAdjuster.lock(this.mCommand,
                object : DiRxTxOperationAdjuster.IAdjustable {
                    override fun onLocked() {
                        if (!operation.reqStart()) {
                            unlockOperation()
                            onConversationFailed(dataType, EnumErrorType.CommandFailure)
                        }
                    }
                })
        ) {
            return operation.reqStart()
        }
        return true
    }

    /**
     * Callback when CONVERSATION / EC_CONVERSATION operation succeeded
     *
     * @param dataType dataType
     * @param receivedData process received data
     */
    protected open fun onConversationSucceeded(dataType: ByteArray, receivedData: DiRxTxBodyList) {}

    /**
     * Callback when CONVERSATION / EC_CONVERSATION operation failed
     *
     * @param dataType dataType
     * @param errorType error factor which failed in process
     */
    protected open fun onConversationFailed(dataType: ByteArray, errorType: EnumErrorType) {}

    /**
     * Callback when notify was received
     *
     * @param dataType dataType
     * @param receivedData process received data
     */
    protected open fun onNotificationReceived(dataType: ByteArray, receivedData: DiRxTxBodyList) {}

    /**
     * Body data split process
     *
     * @param bodyData body data to send
     * @param deliveryValidMaxSize Specify configurable data size when transferring
     * @return Split Data LinkedList
     */
    protected fun splitBodyData(bodyData: ByteArray, deliveryValidMaxSize: Int = -1): LinkedList<ByteArray> {
        // Get transmissible data size(limited to the specified size if it is positive)
        val sendValidDataSize =
            DiRxTxControlData.getMaxDataSize(this.mStateMachine.latestMtu).let {
                // The cap applies only when positive. The default of -1 leaves the MTU-derived
                // size as the only limit.
                if (deliveryValidMaxSize > 0) Math.min(it, deliveryValidMaxSize)
                else it
            }

        // Split body data
        val splitBodyList = LinkedList<ByteArray>()
        var targetIndex = 0
        // Cuts full-size chunks and a shorter final one. A 250-byte body at size 100 gives 100,
        // 100 and 50. An empty body skips the loop entirely.
        while (targetIndex <= bodyData.lastIndex) {
            // Size of instance to be acquired at one time
            val instanceSize = Math.min(sendValidDataSize, bodyData.size - targetIndex)
            // copyOfRange excludes its end index. targetIndex advances by the chunk actually
            // copied, so no byte is repeated or skipped.
            bodyData.copyOfRange(targetIndex, targetIndex + instanceSize).also {
                splitBodyList.add(it)
                targetIndex += it.size
            }
        }

        // Add the empty array itself when body data is empty
        if (bodyData.isEmpty()) splitBodyList.add(bodyData)

        // For an empty body the list holds one empty array, so the caller still builds one packet
        // instead of an empty send list.
        return splitBodyList
    }

    /**
     * parse failure data of DiRxTx communication
     *
     * @param dataType [EnumDiRxTxDataType] which is your parse data type
     * @param receivedData received data
     * @return [AbstractBluetoothFailureResult] of parsed data(If is null, there are no error)
     */
    protected fun parseFailureData(
        dataType: ByteArray,
        receivedData: DiRxTxBodyList
    ): AbstractBluetoothFailureResult? {
        val bytesData = receivedData.toByteArrays()
        // An empty body has no error code and is reported as no failure.
        val errorCode = bytesData.firstOrNull() ?: return null

        // A first byte of 0 means success; any other value selects a parser by data type.
        return if (errorCode == 0.toByte()) {
            null
        } else {
            // Processing function of each delivery setting
            when {
                // The first matching data type wins. AP_INFO_SETTING is matched from the encrypted
                // delivery set; unlisted types fall back to the generic delivery error parser.
                EnumDiRxTxDataType.Delivery.BROADCAST_SETTING.valueEquals(dataType) -> {
                    // Conversion of Delivery SSID setting error parser
                    EnumDeliverySettingErrorType.parse(bytesData)
                }
                EnumDiRxTxDataType.Delivery.STREAMING_SETTING.valueEquals(dataType) -> {
                    // Conversion of Delivery streaming setting error parser
                    EnumStreamingSettingErrorType.parse(bytesData)
                }
                EnumDiRxTxDataType.Delivery.STREAMING_BROADCAST_SETTING.valueEquals(dataType) -> {
                    // Conversion of Delivery streaming control error parser
                    EnumStreamingDeliveryErrorType.parse(bytesData)
                }
                EnumDiRxTxDataType.Delivery.VIDEO_RECORD_CONTROL_SETTING.valueEquals(dataType) -> {
                    // Conversion of Delivery Video record setting error parser
                    EnumVideoRecordControlErrorType.parse(bytesData)
                }
                EnumDiRxTxDataType.EncryptedDelivery.AP_INFO_SETTING.valueEquals(dataType) -> {
                    // Conversion of Camera AP setting error parser
                    BluetoothCameraApSettingResultParser().parse(bytesData)
                }
                EnumDiRxTxDataType.Delivery.WIFI_CONNECT_SETTING.valueEquals(dataType) -> {
                    // Conversion Wifi connect error parser
                    WifiConnectionSettingParser().parse(bytesData)
                }
                else -> {
                    // Conversion of data type error parser
                    EnumDiRxTxDeliverOperationErrorType.parse(bytesData)
                }
            }
        }
    }

    /**
     * Returns null when an operation is already running or the session id is invalid, logging
     * which case applied.
     */
    private fun getSessionIdIfPossible(): Byte? {
        when {
            this.currentOperation != null -> {
                AdbLog.debug("Already started operation.")
            }
            this.mStateMachine.diRxTxExecuteInfo.sessionId.isInvalid() -> {
                AdbLog.debug("Invalid session id.")
            }
            else -> {
                return this.mStateMachine.diRxTxExecuteInfo.sessionId.toByte()
            }
        }
        return null
    }

    /**
     * Called from the operation result callbacks and the deferred-start failure paths. It clears
     * currentOperation before unlocking so a new request can be accepted as soon as the lock is
     * free.
     */
    internal fun unlockOperation() {
        this.currentOperation = null
        this.mStateMachine.diRxTxOperationAdjuster.unlock(this.mCommand)
    }

    // Receive Data List class of DisRxTx
    inner class ReceiveDataList {
        private val saveDataList = ConcurrentHashMap<List<Byte>, DiRxTxBodyList>()

        /**
         * Bodies are appended in arrival order; packet order is not checked here.
         */
        fun add(dataType: ByteArray, bodyData: ByteArray) {
            this.saveDataList[dataType.toList()]?.let {
                it.add(bodyData)
                this.saveDataList[dataType.toList()] = it
            } ?: run {
                val newList = DiRxTxBodyList()
                newList.add(bodyData)
                this.saveDataList[dataType.toList()] = newList
            }
        }

        fun remove(dataType: ByteArray): DiRxTxBodyList? {
            return this.saveDataList.remove(dataType.toList())
        }
    }
}
