/*
 * The failed cloud sync outcome, carrying the exception that caused it.
 */
package jp.co.draratro.imagingedgemobile.transfer.cloudsync

data class FailedCloudSyncResult(val e: Exception) : CloudSyncResult()
