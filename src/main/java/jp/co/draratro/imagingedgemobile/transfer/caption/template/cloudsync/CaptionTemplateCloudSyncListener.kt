/*
 * Bridges callback-based cloud sync into a coroutine: the listener holds a Continuation and
 * resumes it with a result on error, cancel or finish, while the per-object delete, download and
 * upload callbacks do nothing.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption.template.cloudsync

import jp.co.draratro.imagingedgemobile.transfer.cloudsync.CancelCloudSyncResult
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.CloudSyncListener
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.CloudSyncResult
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.FailedCloudSyncResult
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.SucceedCloudSyncResult

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class CaptionTemplateCloudSyncListener(
    private val continuation: Continuation<CloudSyncResult>
) : CloudSyncListener {

    /**
     * A Continuation may be resumed only once, so only one of the error, cancel and finish
     * callbacks may fire for a given listener.
     */
    override fun onErrorCloudSync(result: FailedCloudSyncResult) {
        continuation.resume(result)
    }

    override fun onDeleteCloudObject() {}

    override fun onDeleteLocalObject() {}
    override fun onDownloadObject() {}
    override fun onUploadObject() {}

    override fun onCancelCloudSync() {
        continuation.resume(CancelCloudSyncResult())
    }

    override fun onFinishCloudSync() {
        continuation.resume(SucceedCloudSyncResult())
    }
}
