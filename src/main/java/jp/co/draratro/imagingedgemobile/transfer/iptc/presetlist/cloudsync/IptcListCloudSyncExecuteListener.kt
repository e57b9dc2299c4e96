/*
 * Turns CloudSyncListener callbacks into the result of a suspended coroutine. Download and
 * local-delete progress are passed on as dictionary fetch events. Error, cancel and finish each
 * resume the held continuation with the matching CloudSyncResult, so the waiting caller receives
 * exactly one outcome.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist.cloudsync

import jp.co.draratro.imagingedgemobile.transfer.cloudsync.CancelCloudSyncResult
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.CloudSyncListener
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.CloudSyncResult
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.EnumDictionaryFetchEvent
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.FailedCloudSyncResult
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.SucceedCloudSyncResult
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.notifyDictionaryFetchEvent
import kotlin.Result
import kotlin.coroutines.Continuation

/**
 * Listener that resumes the continuation with the result of the cloud sync.
 */
internal class IptcListCloudSyncExecuteListener(private val continuation: Continuation<CloudSyncResult>)
    : CloudSyncListener {
    /**
     * Upload and cloud-delete progress are ignored here; in this listener only download and local
     * delete raise fetch events.
     */
    override fun onUploadObject() {}
    override fun onDownloadObject() {
        notifyDictionaryFetchEvent(EnumDictionaryFetchEvent.DOWNLOAD)
    }

    override fun onDeleteLocalObject() {
        notifyDictionaryFetchEvent(EnumDictionaryFetchEvent.DELETE_LOCAL)
    }

    override fun onDeleteCloudObject() {}

    /**
     * A continuation can be resumed only once, so the sync must end through just one of error,
     * cancel or finish.
     */
    override fun onErrorCloudSync(result: FailedCloudSyncResult) {
        continuation.resumeWith(Result.success(result))
    }

    override fun onCancelCloudSync() {
        continuation.resumeWith(Result.success(CancelCloudSyncResult()))
    }

    override fun onFinishCloudSync() {
        continuation.resumeWith(Result.success(SucceedCloudSyncResult()))
    }
}
