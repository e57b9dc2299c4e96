/*
 * Runs one round of Android speech recognition and returns the text to the calling activity.
 * onStart binds the views, and onResume attaches the button listeners and starts listening.
 * RecognitionListener callbacks move mCurrentStatus through START, RUNNING, STOP or ANALYZING, and
 * START_PENDING; both buttons read it to decide what a tap does. A no-match error within 10
 * seconds of starting restarts listening with device sound muted, while other errors show a dialog
 * and wait for a manual retry. Recognized candidates go to CaptionEditUtil.optimize, whose
 * sentence becomes the activity result. onPause releases the recognizer.
 */
package jp.co.draratro.imagingedgemobile.transfer.speech;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;
import jp.co.draratro.imagingedgemobile.transfer.caption.util.CaptionEditUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.speech.common.EnumSpeechStatus;
import jp.co.draratro.imagingedgemobile.transfer.speech.util.SoundUtil;
import jp.co.draratro.imagingedgemobile.transfer.speech.util.VoiceLevelUtil;
import jp.co.draratro.imagingedgemobile.transfer.speech.view.VoiceLevelCircleView;

class SpeechRecognizerComposable extends AbstractComposable implements RecognitionListener {
    /**
     * Caps the candidate list requested from the recognizer, and also sets how many empty strings
     * getSentences substitutes when no results arrive.
     */
    private static final int MAX_RESULTS = 5;
    /**
     * Passed as the possibly-complete silence length, so the recognizer may wait up to 10 seconds
     * of silence before treating input as ended.
     */
    private static final int SILENCE_LENGTH_MSEC = 10000;

    /**
     * Created lazily in startListening and nulled in destroy, so a new instance is built after
     * every result, non-retried error or pause.
     */
    private SpeechRecognizer mRecognizer;
    private VoiceLevelUtil mVoiceLevelUtil;

    private boolean mIsUseSpeechInput = false;

    /**
     * Read by both click handlers to choose an action. onError also reads it to tell a
     * user-requested stop from a case that may be retried.
     */
    private EnumSpeechStatus mCurrentStatus;

    private Button mSpeechCancelButton;
    private Button mSpeechStatusButton;

    /**
     * True only while a no-match retry is running; it makes onReadyForSpeech mute the device.
     * start clears it, so a manual retry is not muted.
     */
    private boolean mRetry = false;

    /**
     * Latched once input louder than 3 dB arrives and never reset here, so the keep-screen-on
     * window flag stays until the activity ends.
     */
    private boolean mIsStartVoiceInput = false;

    /**
     * Deadline set by start to the current time plus 10000 ms. A no-match error before it is
     * retried; one after it is shown as an error.
     */
    private long mLimitSpeechTimeMillis;
    /**
     * Caption edit position from the intent. It is echoed back in the result only when non-empty
     * text was recognized.
     */
    private int mPosition;

    SpeechRecognizerComposable(AppCompatActivity activity, int position) {
        super(activity);
        mPosition = position;
    }

    @Override
    public void onStart() {
        super.onStart();
        DebugLogger.d();

        // Views are bound here, before onResume, so setupListener and start find non-null buttons
        // and a level utility.
        setupBindObject();
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLogger.d();

        // Listeners go on first, then a new recognition starts on every resume, because onPause
        // destroyed the previous recognizer.
        setupListener();

        // 音声入力開始
        start();

    }

    @Override
    public void onPause() {
        // Sound is restored first so a muted retry cannot leave the device silent after leaving
        // the screen. The recognizer is then stopped and released so the next onResume starts
        // fresh.
        DebugLogger.d();

        // デバイスのサウンドを解除する
        SoundUtil.soundRecover();

        // 停止、破棄を行う
        destroy();

        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Cancels rather than stops, so no result callback follows. finishActivity(null) adds no
        // extras, so the caller gets RESULT_OK with no text.
        DebugLogger.d();

        // インテントをキャンセル
        cancel();
        // Activityを終了
        finishActivity(null);

        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reinflating the layout replaces every view, so views are rebound and listeners
        // reattached. The retry label is restored only in START_PENDING, because the new button
        // shows its layout default.
        mActivity.setContentView(R.layout.speech_recognizer_activity);

        setupBindObject();
        setupListener();

        if (EnumSpeechStatus.START_PENDING.equals(mCurrentStatus)) {
            mSpeechStatusButton.setText(R.string.str_err_common_retry);
        }
    }

    private void setupBindObject() {
        // A new VoiceLevelUtil is built for whichever level view is found, so after a layout
        // change the level display follows the new view.
        VoiceLevelCircleView _levelView = (VoiceLevelCircleView) mActivity.findViewById(R.id.speech_level_img);
        mSpeechCancelButton = (Button) mActivity.findViewById(R.id.speech_cancel_btn);
        mSpeechStatusButton = (Button) mActivity.findViewById(R.id.speech_status_btn);

        // インスタンス生成
        mVoiceLevelUtil = new VoiceLevelUtil(_levelView);
    }

    private void setupListener() {
        // Cancel acts only while pending, starting or listening. In STOP or ANALYZING a result is
        // already being produced, so the tap is ignored.
        mSpeechCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (mCurrentStatus) {
                    case START_PENDING:
                    case START:
                    case RUNNING:
                        // 音声入力をキャンセル
                        cancel();
                        // Activityを終了
                        finishActivity(null);
                        break;
                    default:
                        break;
                }
            }
        });

        // The status button either retries from START_PENDING or ends capture early from RUNNING.
        // The STOP state set by stopListening later keeps onError from retrying.
        mSpeechStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (mCurrentStatus) {
                    case START_PENDING:
                        // 新規起動もしくは中断からの再実行で処理する
                        start();
                        break;
                    case RUNNING:
                        // ユーザーによる強制停止処理
                        // 音声入力を終了し、解析後、自動で結果がかえる
                        stopListening();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 音声入力開始処理
     */
    private synchronized void start() {
        // 初期状態の場合
        setStatus(EnumSpeechStatus.START);

        // マイクが使用可能かどうかを判定
        if (!SpeechRecognizer.isRecognitionAvailable(mActivity)) {
            // 利用不可の場合、メッセージを表示する
            DialogBuilder _builder = new DialogBuilder(EnumPriority.LEVEL_3).setMessage(mActivity,
                    R.string.str_voice_input_error_mic_off).setPositiveButton(mActivity
                    , android.R.string.ok, null);
            DialogManager.getInstance().putDialog(mDisplayName, _builder);

            // ステータスを再開待機状態にする
            setStatus(EnumSpeechStatus.START_PENDING);
            // Resetting the level to 0 and relabelling the button as retry means the next tap
            // re-enters start through the START_PENDING case.
            mVoiceLevelUtil.setDecibel(0);
            mSpeechStatusButton.setText(R.string.str_err_common_retry);
            return;
        }

        // リトライ時のフラグをOFF
        mRetry = false;

        // 10秒後をリトライ可否のリミット時間とする
        mLimitSpeechTimeMillis = System.currentTimeMillis() + 10000L;

        // 音声入力開始
        startListening();
        mIsUseSpeechInput = true;
    }

    /**
     * Reuses the recognizer on a retry and creates one only after destroy has nulled it. This
     * class is the listener, so every callback returns here. Each call sends a fresh free-form
     * request for up to MAX_RESULTS candidates.
     */
    private void startListening() {
        // 音声認識のインスタンスが生成されていない場合
        if (mRecognizer == null) {
            // インスタンス化
            mRecognizer = SpeechRecognizer.createSpeechRecognizer(mActivity); // 音声認識のインスタンスを作成
            mRecognizer.setRecognitionListener(this);
        }

        // 音声認識を開始
        Intent _intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, MAX_RESULTS)
                //無音声入力の設定
                .putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, SILENCE_LENGTH_MSEC);
        mRecognizer.startListening(_intent);
    }

    /**
     * Asks the recognizer to end capture and deliver results. STOP shows the analyzing label, and
     * it makes a following onError skip the retry path.
     */
    private void stopListening() {
        if (mRecognizer != null) {
            // 強制終了
            DebugLogger.d("Recognizer stopListening");
            mRecognizer.stopListening();
            setStatus(EnumSpeechStatus.STOP);
        }
    }

    /**
     * Only cancels the current session; the recognizer stays allocated until destroy runs in
     * onPause.
     */
    private void cancel() {
        if (mRecognizer != null) {
            DebugLogger.d("Recognizer cancel");
            mRecognizer.cancel();
        }
    }

    /**
     * Stops, releases and nulls the recognizer. The null check makes a second call, such as
     * onPause after onResults, do nothing.
     */
    private void destroy() {
        if (mRecognizer != null) {
            DebugLogger.d("Recognizer destroy");
            mRecognizer.stopListening();
            mRecognizer.destroy();
            mRecognizer = null;
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        // Entering RUNNING enables cancel and early stop. Muting applies only to retries;
        // onBeginningOfSpeech, onEndOfSpeech, onError and onPause restore sound.
        DebugLogger.d();

        // インジケータ・アニメーションを開始する
        setStatus(EnumSpeechStatus.RUNNING);

        // リトライ時の音を無効にする
        if (mRetry) {
            // デバイスの音を無効化
            SoundUtil.soundMute();
        }
    }

    @Override
    public void onBeginningOfSpeech() {
        // Sound comes back as soon as speech is detected, ending any mute set for a retry.
        DebugLogger.d();
        // デバイスのサウンドを解除する
        SoundUtil.soundRecover();
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        // 3 dB is the threshold for real input. Example: rmsdB 4.5 sets the flag once and keeps
        // the screen on, while 2.0 only updates the level view. The flag keeps the window flag
        // from being added on every callback.
        if (rmsdB > 3f && !mIsStartVoiceInput) {
            // 少しでも音が入力された場合は切らないようにFLAGを立てる
            mIsStartVoiceInput = true;
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        DebugLogger.d(String.format(Locale.US, "%.2f db", rmsdB));
        // Every RMS callback is forwarded, so the circle view tracks the recognizer's level
        // continuously.
        mVoiceLevelUtil.setDecibel(rmsdB);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
        DebugLogger.d();

        DebugLogger.d("★★★★★★　音声パフォーマンス測定：音声入力完了　★★★★★★");

        // デバイスのサウンドを解除する
        SoundUtil.soundRecover();
    }

    @Override
    public void onError(int error) {
        // Sound is restored first because the error may end a muted retry.
        DebugLogger.d();

        // デバイスのサウンドを解除する
        SoundUtil.soundRecover();

        // Example: ERROR_NO_MATCH 4 seconds after start returns (true, text). Unless the user
        // pressed stop, listening then restarts on the same recognizer with mRetry set. The same
        // error 12 seconds after start, or any other code, takes the else branch.
        Pair<Boolean, String> _pair = getErrorText(error);
        // エラーのタイプによっては再試行する
        if (_pair.first && mCurrentStatus != EnumSpeechStatus.STOP) {
            DebugLogger.d("===== Retry =====");
            mRetry = true;
            startListening();
        } else {
            // エラーダイアログを表示して初期状態に戻す
            setStatus(EnumSpeechStatus.ANALYZING);
            // Releases the recognizer so the next start creates a new one. The ANALYZING state set
            // just before is replaced by START_PENDING below.
            destroy();
            // An empty message, from ERROR_AUDIO, ERROR_CLIENT or an unlisted code, shows no
            // dialog but still moves to the retry state.
            if (_pair.second.length() > 0) {
                // エラーの場合メッセージを表示
                DialogBuilder _builder = new DialogBuilder(EnumPriority.LEVEL_3)
                        .setMessage(_pair.second)
                        .setPositiveButton(mActivity, android.R.string.ok, null);
                DialogManager.getInstance().putDialog(mDisplayName, _builder);
            }

            // ステータスを再開待機状態にする
            setStatus(EnumSpeechStatus.START_PENDING);
            mVoiceLevelUtil.setDecibel(0);
            mSpeechStatusButton.setText(R.string.str_err_common_retry);
        }
    }

    @Override
    public void onResults(Bundle results) {
        DebugLogger.d("★★★★★★　音声パフォーマンス測定：Googleからの入力結果受領　★★★★★★");

        // ANALYZING makes both buttons ignore taps while the candidates are processed.
        setStatus(EnumSpeechStatus.ANALYZING);

        List<String> _sentenceList = getSentences(results);
        DebugLogger.d("音声入力結果 : " + _sentenceList.toString());

        // The recognizer is released before the network step, so nothing keeps listening while
        // optimize runs.
        destroy();

        DebugLogger.d("★★★★★★　音声パフォーマンス測定：SonyServerへ結果送信開始　★★★★★★");
        // The callback decides the outcome. A null sentence finishes with no text and clears the
        // stored access token, and any other sentence becomes the result. An empty non-null
        // sentence also finishes without extras, because finishActivity checks isEmpty.
        CaptionEditUtil.optimize(mActivity, _sentenceList, new CaptionEditUtil.OptimizeListener() {
            @Override
            public void onResult(final String sentence, long postDate, long responseDate) {
                DebugLogger.d("★★★★★★　音声パフォーマンス測定：SonyServerからの結果受領　★★★★★★");
                DebugLogger.d("解析結果     : " + sentence);
                setStatus(EnumSpeechStatus.START_PENDING);

                if (sentence == null) {
                    finishActivity("");
                    AuthUtil.clearAccessToken();
                } else {
                    finishActivity(sentence);
                }
            }
        });
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        DebugLogger.d();
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        DebugLogger.d();
    }

    /**
     * Maps a recognizer error code to a pair of retry flag and user message. Only ERROR_NO_MATCH
     * can return true, and only before the deadline. The message id starts as the generic failure
     * string. AUDIO, CLIENT and unlisted codes set it to 0 and yield an empty string, while
     * NO_MATCH, RECOGNIZER_BUSY and SPEECH_TIMEOUT keep the generic one.
     */
    private Pair<Boolean, String> getErrorText(int errorCode) {
        boolean isNeedRetry;
        String message;
        int _messageResourceId = R.string.str_voice_input_error_recognition_failure;

        switch (errorCode) {
            case SpeechRecognizer.ERROR_AUDIO:
                message = "Audio recording error";
                _messageResourceId = 0;
                isNeedRetry = false;
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                message = "Client side error";
                _messageResourceId = 0;
                isNeedRetry = false;
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                message = "Insufficient permissions";
                isNeedRetry = false;
                _messageResourceId = R.string.str_voice_input_error_mic_off;
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                message = "Network error";
                isNeedRetry = false;
                _messageResourceId = R.string.str_voice_input_error_network_for_china;
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                message = "Network timeout";
                isNeedRetry = false;
                _messageResourceId = R.string.str_voice_input_error_network_timedout_for_china;
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                message = "No match";
                // 制限時間内であったらリトライ対象にする
                isNeedRetry = mLimitSpeechTimeMillis >= System.currentTimeMillis();
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                message = "RecognitionService busy";
                isNeedRetry = false;
                break;
            case SpeechRecognizer.ERROR_SERVER:
                message = "error from server";
                isNeedRetry = false;
                _messageResourceId = R.string.str_voice_input_error_network_for_china;
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                message = "No speech input";
                isNeedRetry = false;
                break;
            default:
                message = "Didn't understand, please try again.";
                isNeedRetry = false;
                _messageResourceId = 0;
                break;
        }
        // The English text is only logged; the user sees the resource string resolved below.
        DebugLogger.w(message + " (" + errorCode  + ")");

        String _errorText = (_messageResourceId > 0) ? mActivity.getResources().getString(_messageResourceId) : "";
        return new Pair<>(isNeedRetry, _errorText);
    }

    /**
     * Never returns null or an empty list. With no recognition results it returns MAX_RESULTS
     * empty strings, so optimize still receives candidates.
     */
    private List<String> getSentences(Bundle bundle) {
        List<String> sentenceList = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (sentenceList == null || sentenceList.size() <= 0) {
            // 無言などで文字列が取れなかった場合、ダミーを入れておく
            sentenceList = new ArrayList<>();
            for (int index = 0; index < MAX_RESULTS; index ++) {
                sentenceList.add("");
            }
        }
        return sentenceList;
    }

    /**
     * Sets the button label, then stores the state. START_PENDING gets the OK label here, so
     * callers wanting the retry label set it after this call.
     */
    private void setStatus(EnumSpeechStatus state) {
        // 状態を表示画面、フィールド変数に設定
        switch (state) {
            case START_PENDING:
            case START:
            case RUNNING:
                mSpeechStatusButton.setText(android.R.string.ok);
                break;

            case ANALYZING:
            case STOP:
                mSpeechStatusButton.setText(R.string.str_voice_input_status_analyzing);
                break;
            default:
                break;
        }

        mCurrentStatus = state;
    }

    /**
     * Always reports RESULT_OK. Text and edit position are added only for a non-empty result, so
     * cancel, back, or a null sentence from optimize returns an intent with no extras.
     */
    private void finishActivity(final String result) {
        Intent data = new Intent();
        if (!TextUtils.isEmpty(result)) {
            data.putExtra("RESULT_SPEECH_DATA", result);
            data.putExtra("RESULT_INPUT_EDIT_POSITION", mPosition);
        }
        mActivity.setResult(Activity.RESULT_OK, data);
        mActivity.finish();
    }

}
