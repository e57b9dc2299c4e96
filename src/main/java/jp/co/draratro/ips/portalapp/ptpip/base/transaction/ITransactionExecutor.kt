/*
 * Declares two separate entry points, add and addUniqueOperation, for handing over transactions.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

/**
 * Adds transactions for execution.
 *
 */
interface ITransactionExecutor {
    fun add(transaction: AbstractTransaction)
    fun addUniqueOperation(transaction: AbstractTransaction)
}
