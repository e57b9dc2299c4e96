package jp.co.draratro.imagingedgemobile.transfer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.EnumImportOther;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.EnumServerState;

/**
 * The broadcast receiver wrapper class.
 */
public class ServiceEventReceiver {

    /**
     * Listeners are called in the order they were added. This list becomes null after finish().
     */
    private List<ServiceEventListener> mListener = new ArrayList<>();
    private Receiver mReceiver;

    private static ServiceEventReceiver sInstance;

    /**
     * Returns the single instance of this class, creating it if necessary.
     * (Constructor is kept private)
     *
     * @return the single instance of this class
     */
    public static ServiceEventReceiver getInstance() {
        // The first call creates the instance, and only then is the receiver registered. Any event
        // broadcast before the first getInstance() call is never delivered.
        if (sInstance == null) {
            sInstance = new ServiceEventReceiver();
        }
        return sInstance;
    }

    /**
     * The constructor.
     */
    private ServiceEventReceiver() {
        mReceiver = new Receiver();

        // Every action handled in the switch in Receiver.onReceive must also be added here. An
        // action left out never reaches onReceive.
        IntentFilter intentFilter = new IntentFilter();
        // The completion of transcoding
        intentFilter.addAction(ACTION_TRANSCRIPT_COMPLETED);
        // The failure of transcoding
        intentFilter.addAction(ACTION_TRANSCRIPT_FAILED);
        // Import completed (from camera)
        intentFilter.addAction(ACTION_IMPORT_FROM_CAMERA_COMPLETED);
        // State of the FTP server
        intentFilter.addAction(ACTION_FTP_SERVER_STATE_CHANGE);
        // Cancel upload(Specified for cancelling)
        intentFilter.addAction(ACTION_FTP_UPLOAD_CANCEL);
        // Cancel upload(Everything)
        intentFilter.addAction(ACTION_ALL_FTP_UPLOAD_CANCEL);
        // Force sign-out
        intentFilter.addAction(ACTION_FORCE_SIGNOUT);
        // Import from other completed
        intentFilter.addAction(ACTION_IMPORT_FROM_OTHER_COMPLETED);
        // Canceling the import from the other
        intentFilter.addAction(ACTION_IMPORT_FROM_OTHER_CANCEL);
        // Failure of the import from the other, lack of storage space
        intentFilter.addAction(ACTION_IMPORT_FROM_OTHER_FAILED_BY_STORAGE);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ServalApplication.getInstance());
        // The registration keeps mReceiver alive until finish() unregisters it.
        localBroadcastManager.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Call this as the last use of this instance. sInstance still points to it afterwards, and
     * addListener or removeListener would then hit the null list.
     */
    public void finish() {
        if (mListener.size() != 0) {
            mListener.clear();
        }
        mListener = null;
        LocalBroadcastManager.getInstance(ServalApplication.getInstance()).unregisterReceiver(mReceiver);
        mReceiver = null;
    }

    /**
     * Duplicates are allowed, so a listener added twice is called twice. Do not call this from
     * inside a callback: the for-each loop in onReceive would throw a
     * ConcurrentModificationException.
     */
    public void addListener(ServiceEventListener listener) {
        mListener.add(listener);
    }

    /**
     * Only the first entry equal to the listener is removed. Calling this from inside a callback
     * also breaks the running for-each loop.
     */
    public void removeListener(ServiceEventListener listener) {
        mListener.remove(listener);
    }

    /**
     * This is an inner class, so mListener is read from the outer instance on each delivery. The
     * null checks in each case cover deliveries that happen after finish().
     */
    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // A switch on a null String throws a NullPointerException, so a null or empty action
            // returns here before the switch.
            if (true == TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case ACTION_TRANSCRIPT_COMPLETED: {
                    if (mListener != null) {
                        // This is -1 when the sender attached no photo ID.
                        long photoId = intent.getLongExtra(ServiceEventReceiver.INTENT_PHOTO_ID, -1);
                        for (ServiceEventListener serviceEventListener : mListener) {
                            serviceEventListener.onTranscriptCompleted(photoId);
                        }
                    }
                    break;
                }
                case ACTION_TRANSCRIPT_FAILED: {
                    if (null != mListener) {
                        long photoId = intent.getLongExtra(ServiceEventReceiver.INTENT_PHOTO_ID, -1);
                        for (ServiceEventListener serviceEventListener : mListener) {
                            serviceEventListener.onTranscriptFailed(photoId);
                        }
                    }
                    break;
                }
                case ACTION_FORCE_SIGNOUT: {
                    if (mListener != null) {
                        for (ServiceEventListener serviceEventListener : mListener) {
                            serviceEventListener.onForceSignOut();
                        }
                    }
                    break;
                }

                case ACTION_IMPORT_FROM_CAMERA_COMPLETED: {
                    if (mListener != null) {
                        long photoId = intent.getLongExtra(ServiceEventReceiver.INTENT_PHOTO_ID, -1);
                        for (ServiceEventListener serviceEventListener : mListener) {
                            serviceEventListener.onImportFromCameraCompleted(photoId);
                        }
                    }
                    break;
                }

                case ACTION_FTP_SERVER_STATE_CHANGE: {
                    if (mListener != null) {
                        for (ServiceEventListener serviceEventListener : mListener) {
                            // The extra is read again for each listener. It is null if absent, and
                            // the cast throws a ClassCastException if another type was stored
                            // under the key.
                            serviceEventListener.onFtpServerStateChanged(
                                    (EnumServerState) intent.getSerializableExtra(ServiceEventReceiver.INTENT_FTP_SERVER_STATE));
                        }
                    }
                    break;
                }

                case ACTION_FTP_UPLOAD_CANCEL: {
                    if (mListener != null) {
                        for (ServiceEventListener serviceEventListener : mListener) {
                            // The defaults are -1 for both IDs and false for the flag when the
                            // sender left an extra out.
                            serviceEventListener.onFtpUploadCancelRequested(
                                    intent.getLongExtra(ServiceEventReceiver.INTENT_PENDING_UPLOAD_CANCEL_PHOTO_ID, -1),
                                    intent.getLongExtra(ServiceEventReceiver.INTENT_PENDING_UPLOAD_CREATE_DATE_TIME, -1),
                                    intent.getBooleanExtra(ServiceEventReceiver.INTENT_IS_UPLOAD_STARTED, false));
                        }
                    }
                    break;
                }

                case ACTION_ALL_FTP_UPLOAD_CANCEL: {
                    if (mListener != null) {
                        for (ServiceEventListener serviceEventListener : mListener) {
                            serviceEventListener.onAllFtpUploadCancelRequested();
                        }
                    }
                    break;
                }

                case ACTION_IMPORT_FROM_OTHER_COMPLETED: {
                    if (mListener != null) {
                        for (ServiceEventListener serviceEventListener : mListener) {
                            serviceEventListener.onCompletedImportFromOther(
                                    (EnumImportOther) intent.getSerializableExtra(ServiceEventReceiver.INTENT_IMPORT_FROM));
                        }
                    }
                    break;
                }

                case ACTION_IMPORT_FROM_OTHER_CANCEL: {
                    if (mListener != null) {
                        // Both values are read once before the loop, so every listener gets the
                        // same pair. The count is 0 when the extra is missing.
                        EnumImportOther importFrom = (EnumImportOther) intent.getSerializableExtra(ServiceEventReceiver.INTENT_IMPORT_FROM);
                        int processedCount = intent.getIntExtra(ServiceEventReceiver.INTENT_IMPORT_DATA_SIZE, 0);
                        for (ServiceEventListener serviceEventListener : mListener) {
                            serviceEventListener.onCancelImportFromOther(importFrom, processedCount);
                        }
                    }
                    break;
                }

                case ACTION_IMPORT_FROM_OTHER_FAILED_BY_STORAGE: {
                    if (mListener != null) {
                        for (ServiceEventListener serviceEventListener : mListener) {
                            serviceEventListener.onFailedImportFromOtherByStorage(
                                    (EnumImportOther) intent.getSerializableExtra(ServiceEventReceiver.INTENT_IMPORT_FROM));
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Broadcast action : Transcoding is completed.
     */
    public static final String ACTION_TRANSCRIPT_COMPLETED = "ACTION_TRANSCRIPT_COMPLETED";
    /**
     * Broadcast action : Transcoding has failed.
     */
    public static final String ACTION_TRANSCRIPT_FAILED = "ACTION_TRANSCRIPT_FAILED";

    /**
     * Broadcast action : Completed import process from the camera.
     */
    public static final String ACTION_IMPORT_FROM_CAMERA_COMPLETED = "ACTION_IMPORT_FROM_CAMERA_COMPLETED";

    /**
     * Broadcast action : The FTP server state has changed.
     */
    public static final String ACTION_FTP_SERVER_STATE_CHANGE = "ACTION_FTP_SERVER_STATE_CHANGE";

    /**
     * Broadcast action : Upload cancel process.
     */
    public static final String ACTION_FTP_UPLOAD_CANCEL = "ACTION_FTP_UPLOAD_CANCEL";

    /**
     * Broadcast action : All upload cancel process.
     */
    public static final String ACTION_ALL_FTP_UPLOAD_CANCEL = "ACTION_ALL_FTP_UPLOAD_CANCEL";

    /**
     * Broadcast action : Force sign out.
     */
    public static final String ACTION_FORCE_SIGNOUT = "ACTION_FORCE_SIGNOUT";

    /**
     * Indicates the ID of the Intent when the data is PhotoId.
     */
    public static final String INTENT_PHOTO_ID = "PHOTO_ID";

    /**
     * Indicates the ID of the Intent when the data is a cancel request PhotoId.
     */
    public static final String INTENT_PENDING_UPLOAD_CANCEL_PHOTO_ID = "PENDING_UPLOAD_CANCEL_PHOTO_ID";

    /**
     * Indicates the ID of the Intent when the data is a cancel request DateTime.
     */
    public static final String INTENT_PENDING_UPLOAD_CREATE_DATE_TIME = "PENDING_UPLOAD_CREATE_DATE_TIME";

    /**
     * Indicates the ID of the Intent when the data is a cancel request is upload started.
     */
    public static final String INTENT_IS_UPLOAD_STARTED = "IS_UPLOAD_STARTED";

    /**
     * Indicates the ID of the Intent when the data is state of the FTP server.
     */
    public static final String INTENT_FTP_SERVER_STATE = "FTP_SERVER_STATE";

    /**
     * Broadcast action : Import from the other is complete.
     */
    public static final String ACTION_IMPORT_FROM_OTHER_COMPLETED = "jp.co.draratro.imagingedgemobile.transfer.receiver.ACTION_IMPORT_FROM_OTHER_COMPLETED";

    /**
     * Broadcast action : Canceled import from the other.
     */
    public static final String ACTION_IMPORT_FROM_OTHER_CANCEL = "jp.co.draratro.imagingedgemobile.transfer.receiver.ACTION_IMPORT_FROM_OTHER_CANCEL";

    /**
     * Broadcast action : If import from the other failed due for insufficient storage space.
     */
    public static final String ACTION_IMPORT_FROM_OTHER_FAILED_BY_STORAGE = "jp.co.draratro.imagingedgemobile.transfer.receiver.ACTION_IMPORT_FROM_OTHER_FAILED_BY_STORAGE";

    /**
     * Indicates the ID of the Intent when the data is importer.
     */
    public static final String INTENT_IMPORT_FROM = "INTENT_IMPORT_FROM";

    /**
     * Indicates the ID of the Intent when the data is processed size.
     */
    public static final String INTENT_IMPORT_DATA_SIZE = "INTENTN_IMPORT_DATA_SIZE";

}
