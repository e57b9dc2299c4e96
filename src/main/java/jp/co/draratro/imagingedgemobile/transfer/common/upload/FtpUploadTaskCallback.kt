package jp.co.draratro.imagingedgemobile.transfer.common.upload

/**
 * Callback for providing information from FtpUploadTask.
 */
interface FtpUploadTaskCallback {

    /**
     * Updates the ftpUploadItem state.
     * @param ftpUploadItem updates the ftpItem upload completed state.
     * @param task the FtpUploadTask that finished.
     */
    fun onFtpServerUploadCompleted(ftpUploadItem: FtpUploadItem.EnumFtpUploadState, task: FtpUploadTask)

    /**
     * The internal Client Auth Client info.
     */
    val authClient: UploadClient?
}
