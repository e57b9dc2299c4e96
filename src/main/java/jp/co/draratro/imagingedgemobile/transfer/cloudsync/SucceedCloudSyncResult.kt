/*
 * The successful cloud sync outcome; result is FINISH_CLOUD_SYNC unless given.
 */
package jp.co.draratro.imagingedgemobile.transfer.cloudsync

data class SucceedCloudSyncResult(
    val result: EnumDictionaryFetchResult = EnumDictionaryFetchResult.FINISH_CLOUD_SYNC
) : CloudSyncResult()
