package jp.co.draratro.imagingedgemobile.transfer.receiver;

import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.EnumImportOther;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.EnumServerState;

/**
 * Every callback has an empty body, so a subclass overrides only the events it needs and registers
 * through ServiceEventReceiver.addListener. Callbacks run on the main thread, where
 * LocalBroadcastManager dispatches. A missing extra arrives as -1, false, 0 or null.
 */
public class ServiceEventListener {

    /**
     * Called when transcoding is completed.
     *
     * @param photoId The photo ID of the transcode completed data.
     */
    public void onTranscriptCompleted(long photoId) {
    }

    /**
     * Called when the transcoding process fails.
     *
     * @param photoId The photo ID of the transcode failed data.
     */
    public void onTranscriptFailed(long photoId) {
    }

    /**
     * Called when the force sign-out.
     */
    public void onForceSignOut() {
    }

    /**
     * Called when the completed import process from the camera.
     *
     * @param photoId The photo ID
     */
    public void onImportFromCameraCompleted(long photoId) {
    }

    /**
     * Called when the state of the FTP server is changed.
     *
     * @param newState EnumServerState
     */
    public void onFtpServerStateChanged(EnumServerState newState) {
    }

    /**
     * Called when the cancel upload is requested.
     *
     * @param photoId       PhotoId
     * @param creationDate  DateTime
     * @param isUploadStart Has upload started
     */
    public void onFtpUploadCancelRequested(long photoId, long creationDate, boolean isUploadStart) {
    }

    /**
     * Called when all cancel upload is requested.
     */
    public void onAllFtpUploadCancelRequested() {
    }

    /**
     * Called when acquisition is complete from the other.
     *
     * @param importFrom The importer
     */
    public void onCompletedImportFromOther(EnumImportOther importFrom) {
    }

    /**
     * It is called when it is canceled by the other.
     *
     * @param importFrom     The importer
     * @param processedCount The processed number
     */
    public void onCancelImportFromOther(EnumImportOther importFrom, int processedCount) {
    }

    /**
     * Called if the acquisition fails, from the other one due to lack of storage space.
     *
     * @param importFrom The importer
     */
    public void onFailedImportFromOtherByStorage(EnumImportOther importFrom) {
    }

}
