/*
 * Sealed root of the sync outcome types, such as the cancel result.
 */
package jp.co.draratro.imagingedgemobile.transfer.cloudsync

sealed class CloudSyncResult
