/*
 * Sync callbacks: progress hooks default to no-ops, while cancel, error and finish are required.
 */
package jp.co.draratro.imagingedgemobile.transfer.cloudsync

interface CloudSyncListener {
    fun onDeleteCloudObject() {}
    fun onDeleteLocalObject() {}
    fun onDownloadObject() {}
    fun onUploadObject() {}
    fun onCancelCloudSync()
    fun onErrorCloudSync(result: FailedCloudSyncResult)
    fun onFinishCloudSync()
}
