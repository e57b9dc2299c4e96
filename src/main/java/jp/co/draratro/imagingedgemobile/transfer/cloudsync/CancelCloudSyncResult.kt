/*
 * Sync outcome for a cancel, holding CANCEL_CLOUD_SYNC by default.
 */
package jp.co.draratro.imagingedgemobile.transfer.cloudsync

data class CancelCloudSyncResult(
    val result: EnumDictionaryFetchResult = EnumDictionaryFetchResult.CANCEL_CLOUD_SYNC
) : CloudSyncResult()
