/*
 * Plays back a photo's WAV voice audio in a preview area made of a toggle play button, a seek bar
 * and start and end time labels that subclasses bind. setupAudio creates a MediaPlayer and
 * prepares it asynchronously. Once it is prepared, setupAfterPrepared sizes the seek bar to the
 * duration in milliseconds and attaches the play button listener, which then drives playAudio and
 * pauseAudio. While audio plays, a Handler-posted runnable refreshes the bar and labels every
 * second, and pausing, stopping and dragging the bar cancel it. After a caption edit or crop
 * returns, changedContents runs when the returned photo differs from the saved one or the saved
 * one was not local.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.EnumRequestCode;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.StringUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;

public abstract class AbstractVoicePreviewComposable extends AbstractCaptionEditViewerComposable {
    protected ToggleButton mPlayButton;
    protected TextView mStartTimeTextView;
    protected TextView mEndTimeTextView;
    protected MediaPlayer mMediaPlayer;
    private Runnable mPreviewRunnable = null;
    private Handler mPreviewHandler = new Handler();
    protected SeekBar mSeekbar;
    private int mTotalTime;
    /**
     * Whether the photo current at save time was local; it is restored from the Bundle and checked
     * in onActivityResult.
     */
    private boolean mPrevPhotoFileIsLocal = false;

    protected static final String DEFAULT_TIME = "00:00";
    protected static final int INITIAL_TIME = 0;
    protected String mWavFilePath;

    private static final String TAG_PREV_PHOTO_FILE_IS_LOCAL = "TAG_PREV_PHOTO_FILE_IS_LOCAL";

    abstract void changedContents(long contentId);
    abstract void setupListener();
    abstract void setupBindObject();

    /**
     * Stops the once-per-second polling while the user drags, and on release resumes playback only
     * if audio was playing when the drag began.
     */
    protected class SeekBarListenerImpl implements SeekBar.OnSeekBarChangeListener {
        private boolean mMediaPlaying = false;

        /**
         * {@inheritDoc}
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags update the start label here; the polling runnable sets the label
            // itself when it moves the bar.
            if (fromUser && isAvailableMediaPlayer() && mSeekbar != null) {
                mSeekbar.setProgress(progress);
                String currentTimeLabel = StringUtil.createTimeLabel(progress);
                mStartTimeTextView.setText(currentTimeLabel);
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (isPlayingAudio()) {
                removePreviewHandler();
                mMediaPlaying = true;
            } else {
                mMediaPlaying = false;
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The player seeks to the bar's final position, then either resumes with polling
            // restarted or pauses, which also clears polling.
            int progress = mSeekbar.getProgress();
            seekToMediaPlayer(progress);
            if (mMediaPlaying) {
                updateCurrentTime();
                playAudio();
            } else {
                pauseAudio();
            }
        }
    }

    /**
     * コンストラクタ
     * @param activity 親のインスタンス
     */
    AbstractVoicePreviewComposable(AppCompatActivity activity) {
        super(activity);
        // These abstract methods run inside this constructor, before the subclass's field
        // initializers and constructor body, so overrides cannot rely on subclass fields set
        // there.
        setupBindObject();
        setupListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // コンテンツが変更されている場合のみVoicePreviewを更新
        if (EnumRequestCode.CAPTION_EDIT_REQUEST.ordinal() == requestCode || EnumRequestCode.CROP_IMAGE_REQUEST.ordinal() == requestCode) {
            if (null == data) {
                DebugLogger.w("AbstractVoicePreviewComposable#onActivityResult() : data is null.");
                return;
            }
            long photoFileId = data.getLongExtra("RESULT_PHOTOFILE_ID", -1);
            // Example: with saved id 5 and a local file, a returned 5 reloads nothing and a
            // returned 7 reloads 7; with saved id 5 and a non-local file, a returned 5 reloads 5.
            // A missing extra gives -1 and is skipped.
            if (photoFileId > -1 && (mPrevPhotoFileId != photoFileId || (!mPrevPhotoFileIsLocal))) {
                changedContents(photoFileId);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PhotoFile photoFile = getCurrentPhotoFile();
        // Computed at save time alongside the id from the superclass; a missing current photo
        // counts as not local.
        mPrevPhotoFileIsLocal = photoFile != null && photoFile.isLocalFile();
        outState.putBoolean(TAG_PREV_PHOTO_FILE_IS_LOCAL, mPrevPhotoFileIsLocal);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mPrevPhotoFileIsLocal = savedInstanceState.getBoolean(TAG_PREV_PHOTO_FILE_IS_LOCAL);
    }

    public void updateVoiceConvertState() {
    }

    /***************************************************
     * [public] method
     **************************************************/
    /**
     * オーディオの再生を開始する。
     */
    public void playAudio() {
        if (mMediaPlayer == null || mPlayButton == null) {
            DebugLogger.d("Error: MediaPlayer or PlayButton is null.");
            return;
        }

        // Polling starts before playback. If the button was unchecked, setChecked(true) fires the
        // listener from setVoicePreviewButton, which calls this method again, and the null check
        // in updateCurrentTime keeps a single polling runnable.
        updateCurrentTime();
        mPlayButton.setChecked(true);

        DebugLogger.d("read audio file");
        mMediaPlayer.start();
    }

    /**
     * オーディオの再生を一時停止する。
     */
    public void pauseAudio() {
        if (mMediaPlayer == null || mPlayButton == null) {
            DebugLogger.d("Error: MediaPlayer or PlayButton is null.");
            return;
        }

        mMediaPlayer.pause();
        mPlayButton.setChecked(false);
        removePreviewHandler();
    }

    public void stopAudio() {
        if (mMediaPlayer != null) {
            try {
                // stop and reset throw IllegalStateException in player states where they are not
                // allowed; the exception is logged and release still runs.
                mMediaPlayer.stop();
                mMediaPlayer.reset();
            } catch (IllegalStateException e) {
                DebugLogger.d("MediaPlayer is not initialized.  e:" + e);
            }
            mMediaPlayer.release();
            // Clearing the field makes isAvailableMediaPlayer false, so a polling runnable that is
            // already queued returns without rescheduling.
            mMediaPlayer = null;
            removePreviewHandler();
        }
    }

    /**
     * 現在の再生時間を取得する。
     * @return 現在の再生時間[ms]。Audioの準備ができていない場合は0。
     */
    public int getCurrentTime() {
        // Both times are milliseconds reported by the player, or 0 when there is no player; the
        // duration is usable only after preparation.
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : INITIAL_TIME;
    }

    public int getTotalTime() {
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : INITIAL_TIME;
    }

    /**
     * オーディオの再生中かを確認する。
     * @return ture 再生中。 false 停止
     */
    public boolean isPlayingAudio() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            return true;
        }
        return false;
    }

    /**
     * オーディオが再生中かを返す
     * @return true 再生中、false MediaPlayerが無いか停止中
     */
    public boolean canClosePreviewArea() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    /**
     * Mediaplayerが準備されているかをチェックする
     * <p>プレビューステートでのmMediaPlayerの状態をチェックする<br>
     *  1.正常に設定されていればtrueを返す<br>
     *  2.設定されていない場合はfalseを返す</p>
     * @return 1.mMediaPlayerが有効な場合はtrue<br>
     *  2.mMediaPlayerが無効な場合はfalse
     */
    protected boolean isAvailableMediaPlayer() {
        return mMediaPlayer != null;
    }

    protected void setVoicePreviewButton() {
        mPlayButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    playAudio();
                } else {
                    pauseAudio();
                }
            }
        });
    }

    /**
     * 音声ファイルを設定し、MediaPlayerを準備する。<br />
     * MediaPlayerのインスタンスが生成されます。
     * @param wavFilePath WAVファイルパス
     */
    protected void setupAudio(String wavFilePath) {
        // A null path leaves any existing player untouched; otherwise the previous player is
        // released before it is replaced.
        if (wavFilePath == null) {
            DebugLogger.d("Wav file path is null. Setup audio failed.");
            return;
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }

        mMediaPlayer = new MediaPlayer();
        mWavFilePath = wavFilePath;

        // メディアの準備完了時と再生完了時のcallback先を設定します
        try {
            // If setDataSource throws IOException, stopAudio releases the new player and clears
            // the field. prepareAsync returns at once, so duration and playback become usable only
            // in onPrepared.
            mMediaPlayer.setDataSource(ServalApplication.getInstance(), Uri.parse(mWavFilePath));
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    setupAfterPrepared();
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    setCompletionListener(mp);
                }
            });
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            DebugLogger.d("setupAudio error:" + e);
            stopAudio();
        }
    }

    protected void setupAfterPrepared() {
        // The bar is sized first so that polling reads a valid duration, and the play button
        // listener is attached last.
        setupSeekBar(INITIAL_TIME);
        mPlayButton.setChecked(true);
        updateCurrentTime(); // 再生秒数表示更新
        setVoicePreviewButton();
    }

    protected void setupSeekBar(int progress) {
        if (!isAvailableMediaPlayer() || (mSeekbar == null)) {
            return;
        }

        // The bar's max is the duration in milliseconds, so progress, seek positions and labels
        // share one unit: a 12500 ms clip gives a max of 12500, and a drag to the middle seeks to
        // 6250 ms. Each call sets a fresh SeekBarListenerImpl.
        mTotalTime = getTotalTime();
        mSeekbar.setMax(mTotalTime);
        mSeekbar.setProgress(progress);
        String currentTimeLabel = StringUtil.createTimeLabel(progress);
        mStartTimeTextView.setText(currentTimeLabel);
        String totalTimeLabel = StringUtil.createTimeLabel(mTotalTime);
        mEndTimeTextView.setText(totalTimeLabel);
        mSeekbar.setOnSeekBarChangeListener(new SeekBarListenerImpl());
        updateCurrentTime();
    }

    private void removePreviewHandler() {
        mPreviewHandler.removeCallbacks(mPreviewRunnable);
        mPreviewRunnable = null;
    }

    private void updateCurrentTime() {
        // At most one polling runnable exists; removePreviewHandler clears the field so that the
        // next call can post a new one.
        if (mPreviewRunnable != null) {
            return;
        }

        mPreviewRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isAvailableMediaPlayer()) {
                    return;
                }

                int currentTime = getCurrentTime();
                mSeekbar.setProgress(currentTime);
                String currentTimeLabel = StringUtil.createTimeLabel(currentTime);
                mStartTimeTextView.setText(currentTimeLabel);
                String totalTimeLabel = StringUtil.createTimeLabel(mTotalTime);
                mEndTimeTextView.setText(totalTimeLabel);
                // The runnable reposts itself every 1000 ms until it is removed or the player is
                // gone.
                mPreviewHandler.postDelayed(this, 1000);
            }
        };
        mPreviewHandler.post(mPreviewRunnable);
    }

    private void seekToMediaPlayer(int position) {
        if (mMediaPlayer == null) {
            DebugLogger.d("MediaPlayer is null.");
            return;
        }
        mMediaPlayer.seekTo(position);
    }

    private void setCompletionListener(MediaPlayer mp) {
        // On completion the player is rewound to 0 and paused, which also stops polling, and the
        // bar and start label are reset so the next play starts from the beginning.
        mp.seekTo(INITIAL_TIME);
        pauseAudio();
        mPlayButton.setChecked(false);

        mSeekbar.setProgress(INITIAL_TIME);
        mStartTimeTextView.setText(DEFAULT_TIME);
    }
}
