/*
 * Runs the voice-memo area of the caption edit screen. For the current photo it shows either the
 * transcribed-text panel, the audio preview panel, or neither, and it starts a background
 * transcription when the photo's voice state calls for one. The constructor, lifecycle callbacks
 * and photo changes read the PhotoFile from PhotoFileObserver and may post a TranscriptJob on a
 * private HandlerThread. They then map the voice state onto the text, spinner and copy button, and
 * onto an error type that decides which dialog a tap on the text opens. After a configuration
 * change, views must be rebound (setupBindObject, then setupListener) before any UI update.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.NetworkUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.TokenUpdateAuthErrorUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumVoiceState;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.job.TranscriptJob;
import jp.co.draratro.imagingedgemobile.transfer.receiver.ServiceEventIntentUtils;
import jp.co.draratro.imagingedgemobile.transfer.sdplog.SdpLogManager;
import jp.co.draratro.imagingedgemobile.transfer.voice.VoiceMemoTranscription;

public class CaptionEditViewerVoiceComposable extends AbstractVoicePreviewComposable {

    private ImageButton mVoicePreviewButton;
    private ProgressBar mIndicator;
    private ImageButton mVoiceCopyButton;
    private LinearLayout mVoiceTextLayout;
    private LinearLayout mVoicePreviewLayout;
    private LinearLayout mTextLinearLayout;
    private ImageButton mCloseButton;
    private TextView mVoiceTextView;

    /**
     * Full transcribed text used by the text dialog and the clipboard copy. It is null whenever no
     * converted text is shown, and then a tap on the text falls through to the error-type switch.
     */
    private String mDialogText = null;

    /**
     * Decides which dialog a tap on the text opens while mDialogText is null. NON makes the tap do
     * nothing.
     */
    private EnumVoiceMemoErrorDialogType mVoiceErrorType = EnumVoiceMemoErrorDialogType.NON;

    /**
     * Nothing in this class assigns it, so the constructor compares the current photo id against
     * -1.
     */
    private long mCurrentPhotoId = -1;

    /**
     * The last layout passed to setDisplay. It is reapplied after a configuration change, and
     * updateVoiceConvertState checks it so it only redraws the text while the text panel is
     * showing.
     */
    private EnumScreenLayoutType mDisplayType = EnumScreenLayoutType.VOICE_TEXT_LAYOUT;

    /**
     * Background thread and handler that run TranscriptJob. initTranscriptHandler creates them on
     * demand, and deinitTranscriptHandler tears them down in onDestroy.
     */
    private HandlerThread mVoiceTranscriptHandlerThread = null;
    private Handler mVoiceTranscriptHandler = null;

    /**
     * The single tracked transcription. Non-null means a job for its target id is queued or
     * running; it is cleared in both result callbacks.
     */
    private TranscriptJob mTranscriptJob = null;

    CaptionEditViewerVoiceComposable(AppCompatActivity activity) {
        super(activity);
        setupBindObject();
        setupListener();

        // Returns early when the photo is unknown, which leaves mWavFilePath and the layouts as
        // they were bound.
        long currentPhotoId = getCurrentPhotoFileId();
        PhotoFile photoFile = PhotoFileObserver.getInstance().getPhotoFile(currentPhotoId);
        if (photoFile == null) {
            DebugLogger.d("PhotoFile is null. PhotoId:" + currentPhotoId);
            return;
        }

        // Set before any UI update so the preview button plays this photo's recording.
        mWavFilePath = photoFile.getVoiceFilePath();
        if (mCurrentPhotoId == currentPhotoId) {
            setVoiceText(photoFile);
        } else {
            setDisplay(EnumScreenLayoutType.VOICE_TEXT_LAYOUT);
            // postTranscriptIfNeeded may change photoFile's state to BEFORE_CONVERT first, so the
            // state read for updateVoiceTextUI then shows the processing text and spinner. For
            // example, NOT_POST_CONVERT_TASK is posted and becomes BEFORE_CONVERT, while
            // AUTH_ERROR without a token stays AUTH_ERROR.
            postTranscriptIfNeeded(photoFile.getVoiceState(), photoFile);
            updateVoiceTextUI(photoFile.getVoiceState(), photoFile);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLogger.d();

        PhotoFile photoFile = getCurrentPhotoFile();
        // Retries only when the photo failed on auth and a token is available again;
        // reloadVoiceText then posts a new job.
        if (photoFile != null && AuthUtil.isAccessTokenAvailable()) {
            if (EnumVoiceState.AUTH_ERROR == photoFile.getVoiceState()) {
                reloadVoiceText();
            }
        }
    }

    @Override
    public void onPause() {
        DebugLogger.d();
        super.onPause();
        pauseAudio();
    }

    @Override
    public void onDestroy() {
        DebugLogger.d();
        stopAudio();
        // Stopping the handler marks any outstanding job's photo NOT_POST_CONVERT_TASK, so
        // postTranscriptIfNeeded posts it again the next time that photo is shown.
        deinitTranscriptHandler();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The view hierarchy is replaced on a configuration change, so every view reference and
        // listener is bound again before state is restored.
        setupBindObject();
        setupListener();

        PhotoFile photoFile = getCurrentPhotoFile();
        if (photoFile == null) {
            return;
        }

        // The playback position is read only from an existing player and is 0 otherwise, so the
        // seek bar restarts at the beginning when nothing was loaded.
        int currentTime = isAvailableMediaPlayer() ? getCurrentTime() : 0;
        setupSeekBar(currentTime);
        // Reapplies the panel that was visible before the change, using the saved mDisplayType.
        setDisplay(mDisplayType);
        setVoicePreviewButton();
        if (isAvailableMediaPlayer() && isPlayingAudio()) {
            mPlayButton.setChecked(true);
        } else {
            mPlayButton.setChecked(false);
        }
        updateVoiceTextUI(photoFile.getVoiceState(), photoFile);
    }

    @Override
    public void setupBindObject() {
        DebugLogger.d();
        mVoiceTextLayout = mActivity.findViewById(R.id.caption_edit_voicememo_layout);
        mVoicePreviewButton = mActivity.findViewById(R.id.voice_preview_button);
        mVoiceCopyButton = mActivity.findViewById(R.id.voice_copy_button);
        mVoiceTextView = mActivity.findViewById(R.id.voicememo_text);
        mTextLinearLayout = mActivity.findViewById(R.id.voicememo_text_layout);
        mVoicePreviewLayout = mActivity.findViewById(R.id.caption_voicememo_preview_layout);
        mIndicator = mActivity.findViewById(R.id.voicememo_indicator);
        // These controls are looked up inside mVoicePreviewLayout, so they depend on that layout
        // having been found first.
        mPlayButton = mVoicePreviewLayout.findViewById(R.id.play_button);
        mStartTimeTextView = mVoicePreviewLayout.findViewById(R.id.voice_start_time);
        mEndTimeTextView = mVoicePreviewLayout.findViewById(R.id.voice_end_time);
        mSeekbar = mVoicePreviewLayout.findViewById(R.id.seekbar);
        mCloseButton = mVoicePreviewLayout.findViewById(R.id.stop_button);
        // Both times start at 00:00; after a rotation, setupSeekBar in onConfigurationChanged
        // receives the saved position.
        mStartTimeTextView.setText("00:00");
        mEndTimeTextView.setText("00:00");
    }

    @Override
    void setupListener() {
        DebugLogger.d();
        mVoicePreviewButton.setOnClickListener(new OnNoneDoubleClickListener() {
            @Override
            public void onNoneDoubleClick(View v) {
                // Opens the preview only when no player exists, so a second tap while audio is
                // loaded does not start another player.
                if (!isAvailableMediaPlayer()) {
                    setDisplay(EnumScreenLayoutType.VOICE_PREVIEW_LAYOUT);
                    setupAudio(mWavFilePath);
                }
            }
        });

        // Extend the touch area of the text view down to cover the parent layout
        mTextLinearLayout.post(new Runnable() {
            @Override
            public void run() {
                // This runs in a posted Runnable so the hit rect is read after layout has given
                // the view its bounds. For example, a text rect with bottom 20 and a dimension of
                // 48 gives a delegate area reaching down to 68.
                int PARENT_LAYOUT_HEIGHT =
                        Math.round(mActivity.getResources().getDimension(R.dimen.voicememo_text_layout_height));
                Rect textHitRect = new Rect();
                mVoiceTextView.getHitRect(textHitRect);
                textHitRect.bottom += PARENT_LAYOUT_HEIGHT;
                mTextLinearLayout.setTouchDelegate(new TouchDelegate(textHitRect, mVoiceTextView));
            }
        });
        mVoiceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null mDialogText means converted text is on screen, so the full text is
                // shown in a dialog instead of an error.
                if (mDialogText != null) {
                    DebugLogger.d("Set voicememo in dialog");
                    showTextDialog();
                } else {
                    switch (mVoiceErrorType) {
                        case TEXT_EMPTY:
                            DebugLogger.d("Set empty string in dialog");
                            showVoiceEmptyDialog();
                            break;
                        case SIZE_OVER:
                            DebugLogger.d("Set size over string in dialog");
                            showVoiceSizeOverDialog();
                            break;
                        case AUTH_ERROR:
                            DebugLogger.d("Set Auth error string in dialog");
                            TokenUpdateAuthErrorUtil.showSignInDialog(mActivity);
                            // Output SDP service info
                            SdpLogManager.INSTANCE.setServiceInfo(false);
                            break;
                        case OTHER:
                            DebugLogger.d("Set error string in dialog");
                            showErrorDialog();
                            break;
                        case NON:
                        default:
                            break;
                    }
                }
            }
        });
        mVoiceCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is unclickable unless converted text is shown (see
                // setTextAndIndicatorStates), so mDialogText is set whenever this runs from a tap.
                copyToClipBoard();
            }
        });
    }

    private void postTranscriptIfNeeded(EnumVoiceState voiceState, PhotoFile photoFile) {
        // Only NOT_POST_CONVERT_TASK, and AUTH_ERROR with a usable token, start a job. States such
        // as CONVERTING or BEFORE_CONVERT return here, so work already under way is not posted
        // twice.
        if (voiceState != EnumVoiceState.NOT_POST_CONVERT_TASK && voiceState != EnumVoiceState.AUTH_ERROR) {
            return;
        }

        if (voiceState == EnumVoiceState.AUTH_ERROR && !AuthUtil.isAccessTokenAvailable()) {
            return;
        }

        long photoFileId = photoFile.getId();
        DebugLogger.d("Post transcript job. photoId: " + photoFileId + ", voiceState:" + voiceState);
        // Both the observer's copy and this object are updated, so the caller's next getVoiceState
        // already reads BEFORE_CONVERT.
        PhotoFileObserver.getInstance().updateVoiceState(photoFileId, EnumVoiceState.BEFORE_CONVERT);
        photoFile.updateVoiceState(EnumVoiceState.BEFORE_CONVERT);
        photoFile.resetAutoVoiceInsertState();
        // postTranscriptJob uses mVoiceTranscriptHandler directly, so the thread must exist first.
        initTranscriptHandler();
        postTranscriptJob(photoFileId);
    }

    private void updateVoiceTextUI(EnumVoiceState voiceState, PhotoFile photoFile) {
        DebugLogger.d("current photo id:" + photoFile.getId() + ", voiceState:" + voiceState);
        // Both fields are cleared before the switch, so only the branch for the current state can
        // set the text or an error type.
        mDialogText = null;
        initializeErrorStringId();

        switch (voiceState) {
            case NON:
                setDisplay(EnumScreenLayoutType.VOICE_NOTHING);
                break;
            case NOT_POST_CONVERT_TASK:
            case CONVERTING:
            case BEFORE_CONVERT:
                // States still waiting for a result all show the processing text with the spinner
                // and a disabled copy button.
                setTextAndIndicatorStates(R.string.str_voice_memo_text_processing, false, true);
                break;
            case CONVERTED:
                setVoiceText(photoFile);
                break;
            case NETWORK_ERROR:
                failedVoicememo();
                break;
            case VOICEMEMO_EMPTY:
                setTextEmpty();
                break;
            case VOICEMEMO_SIZE_OVER:
                setTextSizeOver();
                break;
            case AUTH_ERROR:
                showAuthErrorDialog();
                break;
            // Any other state leaves the text view unchanged.
            default:
                break;
        }
    }

    private void initTranscriptHandler() {
        // Calling this more than once reuses the same thread.
        if (mVoiceTranscriptHandlerThread == null) {
            mVoiceTranscriptHandlerThread = new HandlerThread("VoiceTranscriptInCaptionEdit");
            mVoiceTranscriptHandlerThread.start();
            mVoiceTranscriptHandler = new Handler(mVoiceTranscriptHandlerThread.getLooper());
        }
    }

    private void deinitTranscriptHandler() {
        if (mVoiceTranscriptHandlerThread != null) {
            // Pending work is dropped and the looper is quit before the references are nulled, so
            // nothing runs on this thread after destroy.
            mVoiceTranscriptHandler.removeCallbacksAndMessages(null);
            mVoiceTranscriptHandlerThread.quit();
            mVoiceTranscriptHandlerThread.interrupt();
            mVoiceTranscriptHandlerThread = null;
            mVoiceTranscriptHandler = null;
        }
        if (mTranscriptJob != null) {
            long targetId = mTranscriptJob.getTargetId();
            // The unfinished job's photo goes back to NOT_POST_CONVERT_TASK so it counts as never
            // posted.
            PhotoFileObserver.getInstance().failedVoiceConvert(targetId, EnumVoiceState.NOT_POST_CONVERT_TASK);
            mTranscriptJob = null;
        }
    }

    private void postTranscriptJob(long photoFileId) {
        DebugLogger.d();
        // Only one job is tracked. A previous job has its queued messages removed, the thread
        // interrupted, and its photo reset to NOT_POST_CONVERT_TASK before the new one is created.
        if (mTranscriptJob != null) {
            mVoiceTranscriptHandler.removeCallbacksAndMessages(null);
            mVoiceTranscriptHandlerThread.interrupt();
            long targetId = mTranscriptJob.getTargetId();
            PhotoFileObserver.getInstance().failedVoiceConvert(targetId, EnumVoiceState.NOT_POST_CONVERT_TASK);
        }

        PhotoFile photoFile = PhotoFileObserver.getInstance().getPhotoFile(photoFileId);
        photoFile.resetAutoVoiceInsertState();
        PhotoFileObserver.getInstance().updateAutoVoiceInsertState(
                photoFile.getId(),
                photoFile.getAutoVoiceInsertState()
        );
        mTranscriptJob = new TranscriptJob(photoFile, mActivity, new TranscriptJob.ResultCallback() {
            @Override
            public void onSuccess(PhotoFile photoFile, String iptcText) {
                ServiceEventIntentUtils.notifyCompletedTranscript(photoFile.getId());
                mTranscriptJob = null;
            }

            @Override
            public void onFailed(PhotoFile photoFile, VoiceMemoTranscription.Error error) {
                // An auth failure is shown inline only when it is GET_API_KEY_FAILED and the
                // failed photo is still the one on screen. Every other failure is announced
                // through notifyFailedTranscript.
                boolean isSelectedPhoto = photoFile.getId() == getCurrentPhotoFileId();
                if (isSelectedPhoto && error.equals(VoiceMemoTranscription.Error.GET_API_KEY_FAILED)) {
                    showAuthErrorDialog();
                    // Output SDP service info
                    SdpLogManager.INSTANCE.setServiceInfo(false);
                } else {
                    ServiceEventIntentUtils.notifyFailedTranscript(photoFile.getId());
                }
                mTranscriptJob = null;
            }
        });
        mVoiceTranscriptHandler.post(mTranscriptJob);
    }

    private void setVoiceText(PhotoFile photoFile) {
        String voicememoText = photoFile.getVoiceText();
        // A null text leaves the UI untouched and mDialogText null, so tapping the text does
        // nothing.
        if (voicememoText != null) {
            setTextAndIndicatorStates(voicememoText, true, false);
            mDialogText = voicememoText;
        }
    }

    private void initializeErrorStringId() {
        mVoiceErrorType = EnumVoiceMemoErrorDialogType.NON;
    }

    private void reloadVoiceText() {
        initializeErrorStringId();
        mDialogText = null;
        long photoId = super.getCurrentPhotoFileId();
        // BEFORE_CONVERT is recorded before the network check; when offline it is immediately
        // replaced by NETWORK_ERROR.
        PhotoFileObserver.getInstance().updateVoiceState(photoId, EnumVoiceState.BEFORE_CONVERT);
        setTextAndIndicatorStates(R.string.str_voice_memo_text_processing, false, true);
        if (!NetworkUtil.isNetworkConnected(ServalApplication.getInstance())) {
            PhotoFileObserver.getInstance().updateVoiceState(photoId, EnumVoiceState.NETWORK_ERROR);
            setTextAndIndicatorStates(R.string.str_voice_memo_text_err_msg_ng, false, false);
            // OTHER with the network message makes a tap open the retry dialog, whose retry button
            // calls this method again.
            mVoiceErrorType = EnumVoiceMemoErrorDialogType.OTHER;
            mVoiceErrorType.setStringId(R.string.str_voice_memo_text_err_msg_network);
            return;
        }
        initTranscriptHandler();
        postTranscriptJob(photoId);
    }

    private void failedVoicememo() {
        setTextAndIndicatorStates(R.string.str_voice_memo_text_err_msg_ng, false, false);
        // Maps NETWORK_ERROR to the same network message and retry dialog as an offline reload.
        mVoiceErrorType = EnumVoiceMemoErrorDialogType.OTHER;
        mVoiceErrorType.setStringId(R.string.str_voice_memo_text_err_msg_network);
    }

    private void showAuthErrorDialog() {
        setTextAndIndicatorStates(R.string.str_voice_memo_text_err_msg_ng, false, false);
        // Only the error type is set here; the sign-in dialog appears when the user taps the text.
        mVoiceErrorType = EnumVoiceMemoErrorDialogType.AUTH_ERROR;
    }

    private void setTextAndIndicatorStates(String text, boolean isCopyButtonEnable, boolean isIndicatorEnable) {
        // runOnUiThread lets this be called from a non-UI thread; on the UI thread it runs
        // immediately.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mVoiceTextView.setText(text);
                mVoiceCopyButton.setClickable(isCopyButtonEnable);
                // Half alpha marks the copy button as disabled while it is not clickable.
                mVoiceCopyButton.setAlpha(isCopyButtonEnable ? 1.f : 0.5f);
                mIndicator.setVisibility(isIndicatorEnable ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void setTextAndIndicatorStates(int stringId, boolean isCopyButtonEnable, boolean isIndicatorEnable) {
        setTextAndIndicatorStates(mActivity.getString(stringId), isCopyButtonEnable, isIndicatorEnable);
    }

    private void setTextEmpty() {
        setTextAndIndicatorStates(R.string.str_voice_memo_text_err_msg_ng, false, false);
        mVoiceErrorType = EnumVoiceMemoErrorDialogType.TEXT_EMPTY;
    }

    private void setTextSizeOver() {
        setTextAndIndicatorStates(R.string.str_voice_memo_text_err_msg_ng, false, false);
        mVoiceErrorType = EnumVoiceMemoErrorDialogType.SIZE_OVER;
    }

    @Override
    public void changedContents(long photoId) {
        // Stops the previous photo's playback first; stopAudio also returns to the text panel.
        stopAudio();

        PhotoFile newPhotoFile = PhotoFileObserver.getInstance().getPhotoFile(photoId);
        if (newPhotoFile == null) {
            DebugLogger.d("PhotoFile is null. PhotoId:" + photoId);
            return;
        }

        mWavFilePath = newPhotoFile.getVoiceFilePath();
        // A null or empty recording path hides both panels and posts no transcription.
        if (TextUtils.isEmpty(mWavFilePath)) {
            setDisplay(EnumScreenLayoutType.VOICE_NOTHING);
        } else {
            postTranscriptIfNeeded(newPhotoFile.getVoiceState(), newPhotoFile);
            updateVoiceTextUI(newPhotoFile.getVoiceState(), newPhotoFile);
        }
    }

    @Override
    public void updateVoiceConvertState() {
        // While the preview or no panel is shown, state changes are ignored. The close button
        // later redraws from the current state.
        if (EnumScreenLayoutType.VOICE_TEXT_LAYOUT.equals(mDisplayType)) {
            PhotoFile photoFile = getCurrentPhotoFile();
            if (photoFile == null) {
                DebugLogger.d("PhotoFile is null. PhotoID:" + getCurrentPhotoFileId());
                return;
            }
            updateVoiceTextUI(photoFile.getVoiceState(), photoFile);
        }
    }

    @Override
    public void setupAfterPrepared() {
        super.setupAfterPrepared();
        // Playback starts automatically as soon as the player is prepared.
        playAudio();
    }

    @Override
    public void setVoicePreviewButton() {
        super.setVoicePreviewButton();

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the preview stops audio, then redraws the text from the photo's latest
                // state, which may have changed while the preview was open.
                stopAudio();

                PhotoFile photoFile = getCurrentPhotoFile();
                if (photoFile != null) {
                    updateVoiceTextUI(photoFile.getVoiceState(), photoFile);
                }
            }
        });
    }

    @Override
    public void stopAudio() {
        super.stopAudio();
        // Every stop path returns to the text panel; changedContents may then switch it to
        // VOICE_NOTHING.
        setDisplay(EnumScreenLayoutType.VOICE_TEXT_LAYOUT);
    }

    private void showTextDialog() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_voice_text, null);

        TextView tv = dialogView.findViewById(R.id.voice_text_dialog);
        tv.setText(mDialogText);
        DialogBuilder dialogBuilder = new DialogBuilder(EnumPriority.LEVEL_3)
                .setView(dialogView)
                .setPositiveButton(mActivity, android.R.string.ok, null);
        // Queued through DialogManager at LEVEL_3 under this screen's name rather than shown
        // directly, as are the other dialogs here.
        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder);
    }

    private void showVoiceEmptyDialog() {
        DialogBuilder dialogBuilder = new DialogBuilder(EnumPriority.LEVEL_3)
                .setMessage(mActivity, R.string.str_voice_memo_text_err_msg_result_empty)
                .setPositiveButton(mActivity, R.string.str_common_close, null);
        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder);
    }

    private void showVoiceSizeOverDialog() {
        DialogBuilder dialogBuilder = new DialogBuilder(EnumPriority.LEVEL_3)
                .setMessage(mActivity, R.string.str_voice_memo_text_err_msg_limit_size)
                .setPositiveButton(mActivity, R.string.str_common_close, null);
        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder);
    }

    private void showErrorDialog() {
        DialogBuilder dialogBuilder = new DialogBuilder(EnumPriority.LEVEL_3)
                .setMessage(mActivity, mVoiceErrorType.getStringId())
                .setPositiveButton(mActivity, R.string.str_common_close, null)
                .setNegativeButton(mActivity, R.string.str_err_common_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reloadVoiceText();
                    }
                });
        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder);
    }

    public void copyToClipBoard() {
        setClipData(mDialogText);
        Toast.makeText(mActivity, R.string.str_voice_memo_text_clip_board_ok, Toast.LENGTH_SHORT).show();
    }

    private boolean setClipData(String text) {
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        // The clip has an empty label and holds only the plain text.
        ClipData clip = ClipData.newPlainText("", text);
        clipboard.setPrimaryClip(clip);
        return true;
    }

    public void setDisplay(EnumScreenLayoutType type) {
        // The type is stored even for values the switch ignores. NOT_GOOGLE_SERVICE_LAYOUT falls
        // to default and changes no visibility.
        mDisplayType = type;
        switch (type) {
            case VOICE_TEXT_LAYOUT:
                mVoiceTextLayout.setVisibility(View.VISIBLE);
                mVoicePreviewLayout.setVisibility(View.GONE);
                break;
            case VOICE_PREVIEW_LAYOUT:
                mVoiceTextLayout.setVisibility(View.GONE);
                mVoicePreviewLayout.setVisibility(View.VISIBLE);
                break;
            case VOICE_NOTHING:
                mVoiceTextLayout.setVisibility(View.GONE);
                mVoicePreviewLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
