package jp.co.draratro.imagingedgemobile.transfer.receiver;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.EnumImportOther;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.EnumServerState;

/**
 * The broadcast fire utility.
 */
public class ServiceEventIntentUtils {

    /**
     * Broadcast the completion of transcoding.
     *
     * @param photoId The photo ID of the transcode completed data
     */
    public static void notifyCompletedTranscript(long photoId) {
        // The receiver reads this extra with a default of -1, so a photo ID of -1 cannot be told
        // apart from a missing extra.
        DebugLogger.d();
        Intent intent = new Intent(ServiceEventReceiver.ACTION_TRANSCRIPT_COMPLETED);
        intent.putExtra(ServiceEventReceiver.INTENT_PHOTO_ID, photoId);

        // LocalBroadcastManager delivers only inside this app process. sendBroadcast returns at
        // once, and listeners run later on the main thread, so they have not run when this method
        // returns.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ServalApplication.getInstance());
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Broadcast the failure of transcoding.
     *
     * @param photoId The photo ID of the transcode failed data
     */
    public static void notifyFailedTranscript(long photoId) {
        DebugLogger.d();
        Intent intent = new Intent(ServiceEventReceiver.ACTION_TRANSCRIPT_FAILED);
        intent.putExtra(ServiceEventReceiver.INTENT_PHOTO_ID, photoId);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ServalApplication.getInstance());
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Broadcast the force sign-out events.
     */
    public static void notifyForceSignOut() {
        DebugLogger.d();
        Intent intent = new Intent(ServiceEventReceiver.ACTION_FORCE_SIGNOUT);
        // No extras are attached, because the listener callback takes no arguments.
        LocalBroadcastManager.getInstance(ServalApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * Broadcast completion of all import tasks
     *
     * @param photoId The photo ID
     */
    public static void notifyCompletedAllImportTask(long photoId) {
        DebugLogger.d();
        Intent intent = new Intent(ServiceEventReceiver.ACTION_IMPORT_FROM_CAMERA_COMPLETED);
        intent.putExtra(ServiceEventReceiver.INTENT_PHOTO_ID, photoId);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ServalApplication.getInstance());
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Broadcast the state of the FTP server the event
     *
     * @param newState state of the new FTP server
     */
    public static void notifyFtpServerStateChange(EnumServerState newState) {
        DebugLogger.d("new state: " + newState);
        Intent intent = new Intent(ServiceEventReceiver.ACTION_FTP_SERVER_STATE_CHANGE);
        // The enum is stored as a Serializable extra and cast back to EnumServerState on receipt.
        // A null state is still sent, because the string concatenation in the log line accepts
        // null.
        intent.putExtra(ServiceEventReceiver.INTENT_FTP_SERVER_STATE, newState);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ServalApplication.getInstance());
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Broadcast the cancel upload process events specified.
     *
     * @param photoId       The photo ID
     * @param createDate    DateTime
     * @param isUploadStart Has upload started
     */
    public static void notifyFtpUploadCancelRequest(long photoId, long createDate, boolean isUploadStart) {
        DebugLogger.d();
        // These three keys must match the ones read in the ACTION_FTP_UPLOAD_CANCEL case. If an
        // extra is missing, the receiver gets -1 for the IDs and false for the flag.
        Intent intent = new Intent(ServiceEventReceiver.ACTION_FTP_UPLOAD_CANCEL)
                .putExtra(ServiceEventReceiver.INTENT_PENDING_UPLOAD_CANCEL_PHOTO_ID, photoId)
                .putExtra(ServiceEventReceiver.INTENT_PENDING_UPLOAD_CREATE_DATE_TIME, createDate)
                .putExtra(ServiceEventReceiver.INTENT_IS_UPLOAD_STARTED, isUploadStart);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ServalApplication.getInstance());
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Broadcast everything cancel upload process event.
     */
    public static void notifyAllFtpUploadCancelRequest() {
        DebugLogger.d();
        Intent intent = new Intent(ServiceEventReceiver.ACTION_ALL_FTP_UPLOAD_CANCEL);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ServalApplication.getInstance());
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Broadcast a complete import process event
     *
     * @param importFrom The importer
     */
    public static void notifyCompletedImportFromOther(EnumImportOther importFrom) {
        // importFrom must not be null. toString() would throw a NullPointerException here before
        // any broadcast is sent.
        DebugLogger.d(importFrom.toString());

        Intent intent = new Intent(ServiceEventReceiver.ACTION_IMPORT_FROM_OTHER_COMPLETED);
        intent.putExtra(ServiceEventReceiver.INTENT_IMPORT_FROM, importFrom);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ServalApplication.getInstance());
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Broadcast a canceled event
     *
     * @param importFrom     The importer
     * @param processedCount The number of processed
     */
    public static void notifyCancelImportFromOther(EnumImportOther importFrom, int processedCount) {
        DebugLogger.d(importFrom.toString());

        Intent intent = new Intent(ServiceEventReceiver.ACTION_IMPORT_FROM_OTHER_CANCEL);
        // processedCount is read back with a default of 0, so a missing extra and a count of zero
        // look the same to listeners.
        intent.putExtra(ServiceEventReceiver.INTENT_IMPORT_FROM, importFrom)
                .putExtra(ServiceEventReceiver.INTENT_IMPORT_DATA_SIZE, processedCount);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ServalApplication.getInstance());
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Broadcast failure events caused by a shortage of storage space specified
     *
     * @param importFrom The importer
     */
    public static void notifyFailedImportFromOtherByStorage(EnumImportOther importFrom) {
        DebugLogger.d(importFrom.toString());

        Intent intent = new Intent(ServiceEventReceiver.ACTION_IMPORT_FROM_OTHER_FAILED_BY_STORAGE);
        intent.putExtra(ServiceEventReceiver.INTENT_IMPORT_FROM, importFrom);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ServalApplication.getInstance());
        localBroadcastManager.sendBroadcast(intent);
    }
}
