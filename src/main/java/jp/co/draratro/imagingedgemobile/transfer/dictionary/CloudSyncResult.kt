/*
 * Two possible outcomes of a cloud sync run: finished or cancelled.
 */
package jp.co.draratro.imagingedgemobile.transfer.dictionary

internal enum class CloudSyncResult {
    FINISH,
    CANCEL
}
