/*
 * Shows a voice memo player for when the speech service is not available: one layout holding a
 * play button, a seek bar, and start and end times. The constructor reads the current photo's
 * voice file path and state, hides the layout when the photo has no voice memo, and otherwise
 * shows it and prepares the audio. mDisplayType remembers which layout is shown, so
 * onConfigurationChanged can rebind the views and restore the seek position, the visibility and
 * the play button state. Once the player is prepared it is started and paused at once, and the
 * play button prepares the audio again only when no player is available. Changing photos stops
 * playback and loads the new photo's voice file.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener;
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumVoiceState;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;

/**
 * CaptionEditViewerNotGoogleServiceComposable class
 * Display layout for the case that google service(SpeechGoogle) is not available.
 */
public class CaptionEditViewerNotGoogleServiceComposable extends AbstractVoicePreviewComposable {
    private LinearLayout mVoiceChinaLayout;
    /**
     * The last layout chosen by setDisplay, applied again after a configuration change.
     */
    private EnumScreenLayoutType mDisplayType = EnumScreenLayoutType.NOT_GOOGLE_SERVICE_LAYOUT;

    /**
     * Constructor
     *
     * @param activity
     */
    CaptionEditViewerNotGoogleServiceComposable(@NonNull AppCompatActivity activity) {
        super(activity);
        final PhotoFile photoFile = PhotoFileObserver.getInstance().getPhotoFile(getCurrentPhotoFileId());
        // A null photo returns before mWavFilePath and the display are set.
        if (photoFile == null) {
            DebugLogger.d("photoFile is null. photoId:" + getCurrentPhotoFileId());
            return;
        }

        mWavFilePath = photoFile.getVoiceFilePath();
        EnumVoiceState voiceState = photoFile.getVoiceState();
        // Only the NON voice state hides the layout; any other state shows the player and prepares
        // the audio.
        if (EnumVoiceState.NON == voiceState) {
            setDisplay(EnumScreenLayoutType.VOICE_NOTHING);
        } else {
            // Set a layout for China
            setDisplay(EnumScreenLayoutType.NOT_GOOGLE_SERVICE_LAYOUT);
            setupAudio(mWavFilePath);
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
        // Stop Media Player
        stopAudio();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupBindObject();
        setupListener();
        PhotoFile photoFile = getCurrentPhotoFile();
        if (photoFile == null) {
            return;
        }
        // The seek bar resumes from the player's current time when a player is available, and from
        // zero otherwise.
        setupSeekBar(isAvailableMediaPlayer() ? getCurrentTime() : 0);
        setDisplay(mDisplayType);
        // Set preview button
        setVoicePreviewButton();
        // Playing MediaPlayer check
        if (isAvailableMediaPlayer() && isPlayingAudio()) {
            mPlayButton.setChecked(true);
        } else {
            mPlayButton.setChecked(false);
        }
    }

    /**
     * Set binding objects
     */
    @Override
    public void setupBindObject() {
        DebugLogger.d();
        mVoiceChinaLayout = mActivity.findViewById(R.id.caption_voicememo_china_layout);
        mPlayButton = mVoiceChinaLayout.findViewById(R.id.play_button);
        mStartTimeTextView = mVoiceChinaLayout.findViewById(R.id.voice_start_time);
        mEndTimeTextView = mVoiceChinaLayout.findViewById(R.id.voice_end_time);
        mSeekbar = mVoiceChinaLayout.findViewById(R.id.seekbar);
        // Both time labels are reset to 00:00 on every bind.
        mStartTimeTextView.setText("00:00");
        mEndTimeTextView.setText("00:00");
    }

    @Override
    void setupListener() {
        DebugLogger.d();
        // Preview button
        mPlayButton.setOnClickListener(new OnNoneDoubleClickListener() {
            @Override
            public void onNoneDoubleClick(View view) {
                // A click prepares the audio only when no player is available; with a player
                // present this listener does nothing.
                if (!isAvailableMediaPlayer()) {
                    // Setup audio
                    setupAudio(mWavFilePath);
                }
            }
        });
    }

    @Override
    public void setupAfterPrepared() {
        super.setupAfterPrepared();
        // Starting and then pausing at once leaves the newly prepared player paused rather than
        // playing.
        playAudio();
        pauseAudio();
    }

    @Override
    public void stopAudio() {
        super.stopAudio();
        // Stopping keeps the player layout visible rather than hiding it.
        setDisplay(EnumScreenLayoutType.NOT_GOOGLE_SERVICE_LAYOUT);
    }

    @Override
    public void changedContents(long photoId) {
        stopAudio();
        PhotoFile photoFile = PhotoFileObserver.getInstance().getPhotoFile(photoId);
        if (photoFile == null) {
            DebugLogger.d("photoFile is null. photoId:" + photoId);
            return;
        }
        mWavFilePath = photoFile.getVoiceFilePath();

        // Here an empty voice path hides the layout, whereas the constructor decides from the
        // voice state.
        if (TextUtils.isEmpty(mWavFilePath)) {
            setDisplay(EnumScreenLayoutType.VOICE_NOTHING);
        } else {
            setupAudio(mWavFilePath);
        }
    }

    @Override
    public boolean canClosePreviewArea() {
        // Always false, so the preview area cannot be closed in this layout.
        return false;
    }

    /**
     * The type is stored even when it is neither handled case, in which case visibility stays
     * unchanged.
     */
    private void setDisplay(EnumScreenLayoutType displayType) {
        mDisplayType = displayType;
        switch (mDisplayType) {
            case NOT_GOOGLE_SERVICE_LAYOUT:
                mVoiceChinaLayout.setVisibility(View.VISIBLE);
                break;
            case VOICE_NOTHING:
                mVoiceChinaLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
