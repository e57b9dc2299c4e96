/*
 * Bridges CloudSyncListener callbacks to a suspended coroutine. The finish, cancel and error
 * callbacks each resume the stored continuation with a success-wrapped CloudSyncResult, so
 * cancellation and errors reach the waiting code as ordinary results, not exceptions. The
 * per-object callbacks do nothing.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp.cloudsync

import jp.co.draratro.imagingedgemobile.transfer.cloudsync.CancelCloudSyncResult
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.CloudSyncListener
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.CloudSyncResult
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.FailedCloudSyncResult
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.SucceedCloudSyncResult

import kotlin.Result
import kotlin.coroutines.Continuation

/*
 * CloudSync完了を待つClass
 */
class ExecuteCloudSyncListener(continuation: Continuation<CloudSyncResult>) : CloudSyncListener {
    private var continuation = continuation

    /**
     * 一連のクラウド同期処理が全て完了したときのコールバック
     */
    override fun onFinishCloudSync() {
        continuation.resumeWith(Result.success(SucceedCloudSyncResult()))
    }

    /**
     * 同期処理の中でキャンセルされたときのコールバック
     */
    override fun onCancelCloudSync() {
        continuation.resumeWith(Result.success(CancelCloudSyncResult()))
    }

    /**
     * 同期エラーが発生したときのコールバック
     */
    override fun onErrorCloudSync(errorResult: FailedCloudSyncResult) {
        // The caller's failure result is passed through unchanged, so the awaiting code tells
        // error from success only by the result's type.
        continuation.resumeWith(Result.success(errorResult))
    }

    override fun onDownloadObject() {
    }

    override fun onUploadObject() {
    }

    override fun onDeleteCloudObject() {
    }

    override fun onDeleteLocalObject() {
    }
}
