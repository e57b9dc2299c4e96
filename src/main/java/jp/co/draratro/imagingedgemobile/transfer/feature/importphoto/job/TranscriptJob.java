/*
 * Runs voice memo transcription for one photo as a job whose run() blocks until finish() is called
 * or the timeout passes. exec() fails or succeeds at once when Google Play services are missing or
 * there is no voice file; otherwise it starts an asynchronous transcription.
 * TranscriptResultListener then stores the text or an error state on both the PhotoFile and
 * PhotoFileObserver, reports to the ResultCallback and calls finish(). On timeout, timeoutJob()
 * records a failure and sets a flag that makes any later listener result be dropped.
 */
package jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.job;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Locale;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.NetworkUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumVoiceState;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.notification.NotificationUtil;
import jp.co.draratro.imagingedgemobile.transfer.voice.TranscriptCallback;
import jp.co.draratro.imagingedgemobile.transfer.voice.VoiceMemoTranscription;
import jp.co.draratro.imagingedgemobile.transfer.voice.VoiceMemoUtils;

/**
 * Do voice memo transcription.
 * finish() is called when the transcription completes or fails.
 * If Google Play Services is not available in the device, onFailed is called with UNKNOWN_ERROR.
 * If there is no voice file, onSuccess is called with an empty text.
 * If the transcription succeeds, onSuccess is called with the VoiceText.
 * In other cases, onFailed call with parameters of Error.
 *
 */
public class TranscriptJob extends BaseJob {

    public interface ResultCallback {
        void onSuccess(PhotoFile photo, String text);
        void onFailed(PhotoFile photo, VoiceMemoTranscription.Error error);
    }

    /**
     * 1 * 60 * 1000 = 60,000 ms, passed to BaseJob so run() calls timeoutJob() if finish() has not
     * come within one minute.
     */
    private final static long VOICE_TRANSCRIPT_TIMEOUT_MS = 1 * 60 * 1000;
    private PhotoFile mPhotoFile;
    private ResultCallback mCallback;
    private Activity mActivity;
    /**
     * Set only by timeoutJob(); once true, both listener methods return at once, so a late result
     * neither changes state nor calls the callback a second time.
     */
    private boolean mIsTimeoutJob = false;

    /**
     * Constructor of Transcript Job.
     *
     * @param photoFile PhotoFile Object
     * @param activity Activity used for the transcription
     * @param callback onResult for a caller called This job
     */
    public TranscriptJob(PhotoFile photoFile, Activity activity, ResultCallback callback) {
        super("TranscriptJob", VOICE_TRANSCRIPT_TIMEOUT_MS);
        mPhotoFile = photoFile;
        mCallback = callback;
        mActivity = activity;
    }

    @Override
    public void exec() {
        DebugLogger.d("start transcript. PhotoId:" + mPhotoFile.getId());
        // Each early exit calls finish() before returning so run() does not sit out the full
        // timeout.
        if (!NetworkUtil.checkGoogleApiExist(ServalApplication.getInstance())) {
            DebugLogger.d("There is not Google Play Services Available");
            mCallback.onFailed(mPhotoFile, VoiceMemoTranscription.Error.UNKNOWN_ERROR);
            finish();
            return;
        }
        String voiceFilePath = mPhotoFile.getVoiceFilePath();
        // A null or empty path counts as success with "" as text; no voice state or observer
        // update happens here.
        if (TextUtils.isEmpty(voiceFilePath)) {
            mCallback.onSuccess(mPhotoFile, "");
            finish();
            return;
        }
        VoiceMemoTranscription transcription = new VoiceMemoTranscription();
        // No finish() on this path: the listener calls it, so run() keeps waiting after exec()
        // returns.
        PhotoFileObserver.getInstance().startVoiceConvert(mPhotoFile.getId());
        transcription.transcript(voiceFilePath, Locale.getDefault().toLanguageTag(), new TranscriptResultListener(), mActivity);
    }

    @Override
    protected void timeoutJob() {
        // Stored state comes from UNKNOWN_ERROR, which falls to the default branch and becomes
        // NETWORK_ERROR, while the callback receives RECOGNIZED_ERROR. No finish() here, as
        // BaseJob sets its own flag after this returns.
        mIsTimeoutJob = true;
        updateFailedStatus(mPhotoFile.getId(), VoiceMemoTranscription.Error.UNKNOWN_ERROR);
        updateAutoVoiceInsertState();
        mCallback.onFailed(mPhotoFile, VoiceMemoTranscription.Error.RECOGNIZED_ERROR);
    }

    public long getTargetId() {
        return mPhotoFile.getId();
    }

    private class TranscriptResultListener implements TranscriptCallback {

        @Override
        public void completedTranscript(String text) {
            if (mIsTimeoutJob){
                return;
            }
            long photoId = mPhotoFile.getId();
            mPhotoFile.setVoiceText(text);
            mPhotoFile.updateVoiceState(EnumVoiceState.CONVERTED);
            PhotoFileObserver.getInstance().completedVoiceConvert(photoId, text);
            // If auto insertion is pending, the caption is written through the observer's copy of
            // the photo, and its resulting insert state is copied to this PhotoFile and the
            // observer; with no observer entry for the id, insertion is skipped.
            if (mPhotoFile.getAutoVoiceInsertState().isNecessaryToInsert()) {
                PhotoFile logbook = PhotoFileObserver.getInstance().getPhotoFile(photoId);
                if (logbook != null) {
                    VoiceMemoUtils.updatePhotoCaption(logbook);
                    mPhotoFile.updateAutoVoiceInsertState(logbook.getAutoVoiceInsertState());
                    PhotoFileObserver.getInstance().updateAutoVoiceInsertState(photoId, logbook.getAutoVoiceInsertState());
                }
            }
            mCallback.onSuccess(mPhotoFile, text);
            DebugLogger.d("completed successfully transcript. PhotoId:" + photoId);
            finish();
        }

        @Override
        public void failedTranscript(VoiceMemoTranscription.Error error) {
            if (mIsTimeoutJob) {
                return;
            }
            updateFailedStatus(mPhotoFile.getId(), error);
            updateAutoVoiceInsertState();
            mCallback.onFailed(mPhotoFile, error);
            DebugLogger.d("failed transcript. error :" + error + " PhotoId:" + mPhotoFile.getId());
            finish();
        }

    }

    /**
     * Maps the error to a stored voice state: NO_DATA_ERROR gives VOICEMEMO_EMPTY, STREAM_ERROR
     * and RECOGNIZED_ERROR give NETWORK_ERROR, GET_API_KEY_FAILED gives AUTH_ERROR,
     * VOICE_MEMO_SIZE_OVER gives VOICEMEMO_SIZE_OVER, and anything else gives NETWORK_ERROR.
     */
    private void updateFailedStatus(long photoId, VoiceMemoTranscription.Error error) {
        EnumVoiceState voiceState = EnumVoiceState.VOICEMEMO_EMPTY;
        switch (error) {
            case NO_DATA_ERROR:
                voiceState = EnumVoiceState.VOICEMEMO_EMPTY;
                break;
            case STREAM_ERROR:
            case RECOGNIZED_ERROR:
                voiceState = EnumVoiceState.NETWORK_ERROR;
                break;
            case GET_API_KEY_FAILED:
                voiceState = EnumVoiceState.AUTH_ERROR;
                break;
            case VOICE_MEMO_SIZE_OVER:
                voiceState = EnumVoiceState.VOICEMEMO_SIZE_OVER;
                break;
            default:
                voiceState = EnumVoiceState.NETWORK_ERROR;
                break;
        }
        PhotoFileObserver.getInstance().failedVoiceConvert(photoId, voiceState);
        mPhotoFile.updateVoiceState(voiceState);
    }

    /**
     * Acts only while auto insertion is pending: marks the result false, passes the state to the
     * observer and shows a transcript-failed notification for the photo id.
     */
    private void updateAutoVoiceInsertState() {
        long photoId = mPhotoFile.getId();
        if (mPhotoFile.getAutoVoiceInsertState().isNecessaryToInsert()) {
            mPhotoFile.setAutoVoiceInsertResult(false);
            PhotoFileObserver.getInstance().updateAutoVoiceInsertState(photoId, mPhotoFile.getAutoVoiceInsertState());
            NotificationUtil.showTranscriptFailedNotification(photoId, NotificationUtil.createVoiceTranscriptFailNotification(photoId));
        }
    }
}
