package jp.co.draratro.imagingedgemobile.transfer.ftp;

/**
 * Listener for FTP dialog operations.
 */
public interface FtpDialogListener {

    /**
     * Called when FTP upload operation is started.
     */
    void onFtpUploadStarted();

}
