/*
 * Turns a recorded voice memo into caption text with the cloud speech-to-text client and reports
 * the outcome through a TranscriptCallback. transcript first asks SpeechCredentialsUtil for an API
 * key, then runs transcriptProcess on a new thread, which builds settings carrying the key in
 * headers, reads the whole audio into memory and makes one synchronous recognize call.
 * handleRecognizeResponse joins the per-segment alternatives into several full candidate texts and
 * passes them to CaptionEditUtil.optimize, whose result is reported on yet another thread. The
 * callback and activity live in fields that each transcript call overwrites, so overlapping calls
 * on one instance report through the most recent callback.
 */
package jp.co.draratro.imagingedgemobile.transfer.voice;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;

import com.google.api.gax.core.NoCredentialsProvider;
import com.google.api.gax.rpc.HeaderProvider;
import com.google.api.gax.rpc.InvalidArgumentException;
import com.google.cloud.speech.v1.RecognitionAudio;
import com.google.cloud.speech.v1.RecognitionConfig;
import com.google.cloud.speech.v1.RecognizeResponse;
import com.google.cloud.speech.v1.SpeechClient;
import com.google.cloud.speech.v1.SpeechRecognitionAlternative;
import com.google.cloud.speech.v1.SpeechRecognitionResult;
import com.google.cloud.speech.v1.SpeechSettings;
import com.google.protobuf.ByteString;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.caption.util.CaptionEditUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.voice.credentials.GetCredentialsCallback;
import jp.co.draratro.imagingedgemobile.transfer.voice.credentials.SpeechCredentialsUtil;

public class VoiceMemoTranscription {
    /**
     * Sample rate and channel count declared to the recognizer alongside LINEAR16 encoding; the
     * audio bytes are sent as read, without conversion.
     */
    private static final int VOICE_MEMO_RATE_HERTZ = 48000;
    private static final int VOICE_MEMO_AUDIO_CHANNEL_COUNT = 2;
    private static final String HEADER_ANDROID_PACKAGE = "x-android-package";
    private static final String HEADER_ANDROID_CERT = "x-android-cert";
    /**
     * Header that carries the API key, used in place of credentials from a provider.
     */
    private static final String GOOGLE_CLOUD_SPEECH_API_KEY = "X-Goog-Api-Key";
    /**
     * Text searched for in an INVALID_ARGUMENT error to tell an oversized payload from other
     * invalid requests.
     */
    private static final String SIZE_LIMIT_OVER_ERROR_MESSAGE = "Request payload size exceeds the limit";
    /**
     * Upper bound on alternatives requested per segment, and the starting value for the minimum
     * count.
     */
    private static final int MAX_ALTERNATIVES = 5;

    public enum Error {
        GET_API_KEY_FAILED,
        RECOGNIZED_ERROR,
        STREAM_ERROR,
        NO_DATA_ERROR,
        VOICE_MEMO_SIZE_OVER,
        UNKNOWN_ERROR
    }

    private Activity mActivity;
    /**
     * Set by transcript and read from the worker and executor threads to report every outcome
     * except a failed key fetch.
     */
    private TranscriptCallback mCallback = null;

    public void transcript(final String voicePath, final String languageCode,
                           final TranscriptCallback callback, Activity mActivity) {
        DebugLogger.d("start transcript");
        mCallback = callback;
        this.mActivity = mActivity;
        SpeechCredentialsUtil credentialsUtil = new SpeechCredentialsUtil();
        DebugLogger.d("Request api key");
        // Success moves the blocking recognize work onto a new thread; failure reports
        // GET_API_KEY_FAILED through the callback passed in.
        credentialsUtil.getApiKey(new GetCredentialsCallback() {
            @Override
            public void completedGetApiKey(final String apiKey, long expiredTime) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DebugLogger.d("Complete get Api key. will start transcript process.");
                        transcriptProcess(apiKey, languageCode, voicePath);
                    }
                });
                thread.start();
            }

            @Override
            public void failedGetApiKey(SpeechCredentialsUtil.Error reason) {
                DebugLogger.d("Failed get api key.");
                callback.failedTranscript(Error.GET_API_KEY_FAILED);
            }
        }, mActivity);
    }

    private void transcriptProcess(String apiKey, String languageCode, String voicePath) {
        DebugLogger.d("start transcript process.  voicePath:" + voicePath);
        // ※Nullになってしまったらこれ以降、音声文字起こし処理は実行不可能
        SpeechSettings settings = getSpeechSettings(apiKey);
        // Without settings no client can be created, so the attempt ends with RECOGNIZED_ERROR.
        if (settings == null) {
            DebugLogger.d("Speech Settings is null");
            mCallback.failedTranscript(Error.RECOGNIZED_ERROR);
            return;
        }

        // The try-with-resources closes the client after recognize and response handling, on
        // success and on every exception.
        try (SpeechClient speechClient = SpeechClient.create(settings)) {
            RecognitionConfig config = RecognitionConfig.newBuilder()
                    .setEncoding(RecognitionConfig.AudioEncoding.LINEAR16)
                    .setLanguageCode(languageCode)
                    .setSampleRateHertz(VOICE_MEMO_RATE_HERTZ)
                    .setAudioChannelCount(VOICE_MEMO_AUDIO_CHANNEL_COUNT)
                    .setMaxAlternatives(MAX_ALTERNATIVES)
                    .build();

            // A null result covers any read failure of the file or content URI and becomes
            // STREAM_ERROR.
            RecognitionAudio audio = createAudioFields(voicePath);
            if (audio == null) {
                DebugLogger.d("RecognitionAudio is null");
                mCallback.failedTranscript(Error.STREAM_ERROR);
                return;
            }

            // Single blocking request with the whole audio in the payload, which is why an
            // oversized memo surfaces as an INVALID_ARGUMENT error below.
            RecognizeResponse response = speechClient.recognize(config, audio);
            handleRecognizeResponse(response);
        } catch (IOException e) {
            DebugLogger.e("transcript failed with exception. error:" + e);
            mCallback.failedTranscript(Error.RECOGNIZED_ERROR);
        } catch (InvalidArgumentException e) {
            // クエリ呼び出し時にINVALID_ARGUMENTが発生した場合
            DebugLogger.e("transcript failed with exception. error:" + e);
            // Only this message text selects VOICE_MEMO_SIZE_OVER; any other invalid argument
            // becomes RECOGNIZED_ERROR.
            if (e.toString().contains(SIZE_LIMIT_OVER_ERROR_MESSAGE)) {
                mCallback.failedTranscript(Error.VOICE_MEMO_SIZE_OVER);
            } else {
                mCallback.failedTranscript(Error.RECOGNIZED_ERROR);
            }
        } catch (Exception e) {
            // Runs for anything not matched above, including runtime failures from
            // handleRecognizeResponse, and reports UNKNOWN_ERROR.
            DebugLogger.e("transcript failed with exception.  error:" + e);
            mCallback.failedTranscript(Error.UNKNOWN_ERROR);
        }
    }

    /**
     * Each result is one consecutive segment of speech with ranked alternatives; candidate i joins
     * alternative i of every segment with newlines, for each i below the smallest alternative
     * count, so every candidate covers the whole memo. Example: segments with alternatives [a, b,
     * c] and [d, e] give minCandidates 2 and candidates "a\nd" and "b\ne".
     */
    private void handleRecognizeResponse(RecognizeResponse response) {
        DebugLogger.d("start optimize recognize text");
        List<SpeechRecognitionResult> results = response.getResultsList();
        int minCandidates = getMinimumAlternativesCount(results);

        // -1 means no results and 0 means a segment without alternatives; either way no complete
        // candidate exists, so NO_DATA_ERROR.
        if (minCandidates <= 0) {
            // 返り値がない場合の処理
            mCallback.failedTranscript(Error.NO_DATA_ERROR);
            return;
        }

        // 変数の宣言
        StringBuilder[] transcriptList = new StringBuilder[minCandidates];

        // テキストの抽出
        for (SpeechRecognitionResult result : results) {
            // getAlternatives(i) stays in range because i is below every segment's alternative
            // count.
            for (int i = 0; i < minCandidates; i++) {
                if (transcriptList[i] == null) {
                    // 複数のStringBuilderを作成する
                    transcriptList[i] = new StringBuilder();
                }
                // テキストが1つ以上存在する場合は改行を追加する
                if (transcriptList[i].length() != 0) {
                    // Newline goes only between segments, so no candidate starts with one.
                    transcriptList[i].append("\n");
                }
                SpeechRecognitionAlternative alternative = result.getAlternatives(i);
                transcriptList[i].append(alternative.getTranscript());
            }
        }

        List<String> stringList = getStringList(transcriptList);
        // CaptionEditUtilを利用して最適文章を取得する
        DebugLogger.d("Execute optimize.");
        // The activity stored by transcript is passed to the optimizer, which receives all
        // candidates at once and returns a single text.
        CaptionEditUtil.optimize(mActivity, stringList, new CaptionEditUtil.OptimizeListener() {
            @Override
            public void onResult(final String optimizeData, long inputTextCharacterCount, long caLCulateTime) {
                // 結果の通知は新規スレッドで行う
                ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
                // A new single-thread executor per result delivers the outcome: null means
                // RECOGNIZED_ERROR, empty means NO_DATA_ERROR, anything else is passed on as the
                // final text.
                singleThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (optimizeData == null) {
                            mCallback.failedTranscript(Error.RECOGNIZED_ERROR);
                            return;
                        }
                        if (TextUtils.isEmpty(optimizeData)) {
                            mCallback.failedTranscript(Error.NO_DATA_ERROR);
                            return;
                        }
                        mCallback.completedTranscript(optimizeData);
                    }
                });

            }
        });
    }

    /**
     * 音声文字起こしレスポンスの最小候補数を取得
     *
     * @param results 文字起こし結果の候補リスト(List<SpeechRecognitionResult>)
     * @return 最小候補数の取得(int)
     */
    private int getMinimumAlternativesCount(List<SpeechRecognitionResult> results) {

        // Returns -1 for a null or empty list, otherwise the smallest alternative count, capped at
        // MAX_ALTERNATIVES; e.g. counts 5, 3 and 4 give 3, and any segment with zero alternatives
        // gives 0.
        int minCandidates = -1;
        if (results == null || results.size() == 0) {
            // 認識結果が存在しない場合
            return minCandidates;
        }
        minCandidates = MAX_ALTERNATIVES;

        for (SpeechRecognitionResult result : results) {
            int curCandidates = result.getAlternativesCount();
            if (minCandidates > curCandidates) {
                minCandidates = curCandidates;
            }
        }

        return minCandidates;
    }

    /**
     * StringBuilder[]を、List<String>に変換する。
     *
     * @param transcriptList StringBuilder形式の文字起こし結果のリスト
     * @return List<String>形式の文字起こし結果のリスト
     */
    private List<String> getStringList(StringBuilder[] transcriptList) {
        List<String> stringList;
        if (transcriptList == null || transcriptList.length == 0) {
            // テキストの抽出結果が存在しない場合、nullではなく空のリスト
            stringList = new ArrayList<String>();
        } else {
            // Keeps candidate order, so index 0 stays the join of the top-ranked alternatives.
            stringList = new ArrayList<String>(transcriptList.length);
            for (StringBuilder transcript : transcriptList) {
                stringList.add(transcript.toString());
            }
        }
        return stringList;
    }
    /**
     * Builds the {@link RecognitionAudio} to send along with the request.
     * Returns null if the audio could not be read.
     */
    private RecognitionAudio createAudioFields(String voicePath) {
        RecognitionAudio audio = null;
        // The stream is closed by try-with-resources; ByteString.readFrom reads it to the end, so
        // memory use grows with the file size.
        try (InputStream AudioStream = getInputStream(voicePath)) {
            // Reads the audio file into memory
            ByteString audioBytes = ByteString.readFrom(AudioStream);
            // Builds the sync recognize request
            audio = RecognitionAudio.newBuilder()
                    .setContent(audioBytes)
                    .build();
        } catch (FileNotFoundException e) {
            DebugLogger.e("FileNotFoundException detected. error:" + e);
        } catch (IOException e) {
            DebugLogger.e("IOException detected. error:" + e);
        }
        return audio;
    }

    /**
     * パスからInputStreamを取得する
     * スキームがない場合はFileを、ある場合はContentResolverを利用する。
     *
     * @param photoPath 音声のパス
     * @return InputStream
     * @throws IOException Pathが存在しない場合や読み込み出来ない場合エラーとなる
     */

    private InputStream getInputStream(String photoPath) throws IOException {
        Uri contentUri = Uri.parse(photoPath);
        if (contentUri.getScheme() == null) {
            // スキームがnullの場合はFile読み込みを行う
            return Files.newInputStream(Paths.get(photoPath));
        } else {
            // スキームが存在する場合はContentResolverを利用する
            ContentResolver contentResolver = ServalApplication.getInstance().getContentResolver();
            return contentResolver.openInputStream(Uri.parse(photoPath));
        }
    }

    private SpeechSettings getSpeechSettings(String apiKey) {
        SpeechSettings settings = null;
        // 必要なヘッダー情報を取得する。
        HeaderProvider headerProvider = new HeaderProvider() {
            public Map<String, String> getHeaders() {
                // The map is rebuilt on every getHeaders call, reading the package name and the
                // certificate fingerprint resource each time.
                Map<String, String> headerValue = new HashMap<String, String>();
                headerValue.put(GOOGLE_CLOUD_SPEECH_API_KEY, apiKey);
                headerValue.put(HEADER_ANDROID_PACKAGE, ServalApplication.getInstance().getPackageName());
                headerValue.put(HEADER_ANDROID_CERT, ServalApplication.getInstance().getString(R.string.cert_finger_print));
                return headerValue;
            }
        };
        // NoCredentialsProvider keeps the client from looking up default credentials, so the key
        // reaches the service only through the headers; a build IOException yields null.
        try {
            // SpeechSettingsの作成
            settings = SpeechSettings.newBuilder()
                    .setHeaderProvider(headerProvider)
                    .setCredentialsProvider(NoCredentialsProvider.create())
                    .build();
        } catch (IOException e) {
            DebugLogger.e("SpeechSettings build failed. error:" + e);
        }
        return settings;
    }
}
