/*
 * Runs PTP transactions over a USB connection one at a time, in arrival order. A transaction that
 * arrives while none is running starts at once; otherwise it waits in a queue. executeTransaction
 * hands the current one to a no-data/data-in or data-out requester and passes this executor as
 * both the result callback and the timeout callback. Each success, failure or timeout is forwarded
 * to the transaction's own callback, bumps transactionId and starts the next queued entry. The
 * instance monitor guards the queue and the current transaction.
 */
package jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.transaction

import android.util.Log
import java.util.LinkedList
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.AbstractTransaction
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.command.OperationRequesterDataOut
import jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.command.OperationRequesterNoDataOrDataIn
import jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.usb.UsbConnection
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent

class TransactionExecutor(private val usbConnection: UsbConnection, private val transactionTimeoutCallback: ITransactionTimeoutCallback) :
    AbstractComponent(), ITransactionExecutor, AbstractOperationRequester.IOperationRequesterCallback,
    AbstractOperationRequester.IOperationTimeOutCallback {
    companion object {
        /**
         * Evaluated once when the class loads, so a later change to the log level for this tag is
         * not picked up by the flag.
         */
        private val DEBUG: Boolean = Log.isLoggable(TransactionExecutor::class.java.simpleName, Log.DEBUG)
    }

    /**
     * Called only after the timed-out operation has been reported as failed and the queue has
     * moved on.
     */
    interface ITransactionTimeoutCallback {
        fun onTransactionTimeout(operationCode: EnumOperationCode)
    }

    /**
     * FIFO of waiting transactions; the running transaction is never in it.
     */
    private val transactions: MutableList<AbstractTransaction> = LinkedList()
    /**
     * Non-null exactly while a transaction is in flight; add and addUniqueOperation use null to
     * decide whether to start now or to queue.
     */
    private var currentTransaction: AbstractTransaction? = null
    /**
     * Goes up by one for each finished transaction, success or failure, so the first request
     * carries 0 and the next 1.
     */
    private var transactionId: Int = 0

    override fun add(transaction: AbstractTransaction) {
        synchronized(this) {
            if (currentTransaction == null) {
                currentTransaction = transaction
                executeTransaction()
            } else {
                transactions.add(transaction)
            }
        }
    }

    /**
     * Only queued transactions are compared, by operation code, so a request matching the running
     * one is still queued, while a second pending copy is dropped.
     */
    override fun addUniqueOperation(transaction: AbstractTransaction) {
        synchronized(this) {
            if (currentTransaction == null) {
                currentTransaction = transaction
                executeTransaction()
            } else {
                for (it in transactions) {
                    if (it.operationCode == transaction.operationCode) {
                        if (DEBUG) AdbLog.information("${transaction.operationCode} has already been enqueued.")
                        return
                    }
                }
                transactions.add(transaction)
            }
        }
    }

    /**
     * Callers hold the monitor. Because JVM monitors are reentrant, a requester that reports back
     * on the same thread can run onOperationRequested and start the next item without deadlock. An
     * unknown data phase is handled like no-data/data-in.
     */
    private fun executeTransaction() {
        if (mTearDown) {
            return // This instance has already been torn down, so just return.
        }
        if (DEBUG) AdbLog.information("[$transactionId] $currentTransaction")
        currentTransaction?.run {
            when (dataPhaseInfo) {
                EnumDataPhaseInfo.UnknownDataPhase, EnumDataPhaseInfo.NoDataOrDataInPhase -> {
                    OperationRequesterNoDataOrDataIn(usbConnection).execute(
                        operationCode,
                        transactionId,
                        parameters,
                        this@TransactionExecutor,
                        this@TransactionExecutor
                    )
                }

                EnumDataPhaseInfo.DataOutPhase -> {
                    OperationRequesterDataOut(usbConnection).execute(
                        operationCode,
                        transactionId,
                        parameters,
                        data,
                        this@TransactionExecutor,
                        this@TransactionExecutor
                    )
                }

                else -> AdbAssert.shouldNeverReachHere("$dataPhaseInfo is invalid.")
            }
        }
    }

    /**
     * Only the queue is cleared; a transaction already running still reports to its callback, but
     * once mTearDown is set executeTransaction starts nothing further.
     */
    override fun tearDown() {
        synchronized(this) {
            super.tearDown()
            AdbLog.trace()
            transactions.clear()
        }
    }

    override fun progressChanged(operationCode: EnumOperationCode, downloaded: Long, fileSize: Long, data: ByteArray?) {
        synchronized(this) {
            if (DEBUG) AdbLog.trace(transactionId, currentTransaction?.dataPhaseInfo, currentTransaction?.operationCode, downloaded, fileSize)
            currentTransaction?.apply {
                callback?.progressChanged(operationCode, downloaded, fileSize, data)
            }
        }
    }

    /**
     * The callback runs while currentTransaction is still set, so an add call made from inside it
     * only queues its transaction behind the existing entries instead of starting it immediately.
     */
    override fun onOperationRequested(operationCode: EnumOperationCode, params: List<Int>) {
        synchronized(this) {
            if (DEBUG) AdbLog.information("[SUCCEEDED][$transactionId] $currentTransaction")
            currentTransaction?.apply {
                callback?.onOperationRequested(operationCode, params)
            }
            currentTransaction = null
            transactionId += 1
            if (transactions.isNotEmpty()) {
                currentTransaction = transactions.removeAt(0)
                executeTransaction()
            }
        }
    }

    override fun onOperationRequestFailed(operationCode: EnumOperationCode, responseCode: EnumResponseCode) {
        synchronized(this) {
            if (DEBUG) AdbLog.information("[FAILED][$transactionId] $currentTransaction")
            currentTransaction?.apply {
                callback?.onOperationRequestFailed(operationCode, responseCode)
            }
            currentTransaction = null
            transactionId += 1
            if (transactions.isNotEmpty()) {
                currentTransaction = transactions.removeAt(0)
                executeTransaction()
            }
        }
    }

    /**
     * Reuses the failure path, reporting DeviceBusy and advancing the queue, before it notifies
     * transactionTimeoutCallback.
     */
    override fun onOperationTimeOut(operationCode: EnumOperationCode) {
        if (mTearDown) {
            return // This instance has already been torn down, so just return.
        }
        AdbLog.trace(operationCode)
        onOperationRequestFailed(operationCode, EnumResponseCode.DeviceBusy)
        transactionTimeoutCallback.onTransactionTimeout(operationCode)
    }
}
