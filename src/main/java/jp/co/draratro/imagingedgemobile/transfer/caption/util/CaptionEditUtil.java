/*
 * Sends caption sentences to the TextOpt service and reports one result string, with timing,
 * through OptimizeListener. optimize() first deals with empty input and stored token-update auth
 * error states, then asks AuthUtil for an access token. GetAccessTokenCallbackImpl takes the
 * token, loads a TextOptDictionary from DictionaryDAO and starts OptimizeAsyncTask. The task
 * initializes TextOptLib, optimizes the sentences off the main thread and hands the first
 * optimized sentence to the listener in onPostExecute. Failures before the task starts answer with
 * the first input sentence and zero times, and an unauthorized server response answers with null.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.draratro.imagingedge.textopt.Language;
import com.draratro.imagingedge.textopt.TextOptDictionary;
import com.draratro.imagingedge.textopt.TextOptLib;
import com.draratro.imagingedge.textopt.TextOptResult;
import com.draratro.imagingedge.textopt.TextOptServerCredentials;
import com.draratro.imagingedge.textopt.TextOptServerSetting;
import com.draratro.imagingedge.textopt.context.android.AndroidContext;
import com.draratro.imagingedge.textopt.exceptions.TextOptLibException;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;
import jp.co.draratro.imagingedgemobile.transfer.auth.util.GetAccessTokenCallback;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.TokenUpdateAuthErrorUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestConst;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryDAO;
import jp.co.draratro.imagingedgemobile.transfer.sdplog.SdpLogManager;

public class CaptionEditUtil {
    /**
     * The only constructor is private, so the class is used through its static optimize() method.
     */
    private CaptionEditUtil() {
    }

    /**
     * Optimize string by TextOpt.
     *
     * @param activity object to get access-token
     * @param sentenceList sentence to optimize
     * @param listener listener to receive callback
     */
    public static void optimize(final Activity activity, List<String> sentenceList, final OptimizeListener listener) {
        DebugLogger.d();

        // Null or empty input is answered at once with an empty string and zero times, before any
        // auth check or network step.
        if (sentenceList == null || sentenceList.isEmpty()) {
            listener.onResult("", 0, 0);
            return;
        }

        // When a token-update auth error dialog is pending and the activity can still show UI, the
        // dialog is shown, service info is logged as unavailable, and the first sentence comes
        // back unchanged.
        if (activity != null && !activity.isFinishing() && AuthPreferenceUtil.isNecessaryToShowTokenUpdateAuthErrorDialog()) {
            TokenUpdateAuthErrorUtil.showTokenUpdateAuthErrorDialog(activity);
            SdpLogManager.INSTANCE.setServiceInfo(false);
            listener.onResult(sentenceList.get(0), 0, 0);
            return;
        }

        // A recorded token-update auth error blocks optimization even without a usable activity.
        // The sign-in dialog and log happen only when the activity can show them, but the listener
        // is answered either way.
        if (AuthPreferenceUtil.isTokenUpdateAuthError()) {
            if (activity != null && !activity.isFinishing()) {
                TokenUpdateAuthErrorUtil.showSignInDialog(activity);
                SdpLogManager.INSTANCE.setServiceInfo(false);
            }
            listener.onResult(sentenceList.get(0), 0, 0);
            return;
        }

        // Get access-token
        AuthUtil.getAccessToken(new GetAccessTokenCallbackImpl(activity, sentenceList, listener), activity);
    }

    /**
     * Callback for optimize()
     */
    private static class GetAccessTokenCallbackImpl implements GetAccessTokenCallback {
        /**
         * These fields hold the arguments of optimize() until AuthUtil answers, so the token step
         * can later start the task with them.
         */
        private Activity mActivity;
        private List<String> mSentenceList;
        private OptimizeListener mCallback;

        GetAccessTokenCallbackImpl(Activity activity, List<String> sentenceList, OptimizeListener callback) {
            mActivity = activity;
            mSentenceList = sentenceList;
            mCallback = callback;
        }

        @Override
        public void onGetAccessTokenSuccess(String accessToken) {
            // An empty or null token is treated as a failed token fetch, and the first sentence is
            // returned unchanged.
            if (TextUtils.isEmpty(accessToken)) {
                // failed to get Access-Token
                mCallback.onResult(mSentenceList.get(0), 0, 0);
                return;
            }

            // Declared outside the try so the finally block can release the database connection
            // even when building the dictionary throws.
            DictionaryDAO dictionaryDAO = null;
            try {
                // Make textOpt Dictionary
                dictionaryDAO = new DictionaryDAO();
                TextOptDictionary textOptDictionary = dictionaryDAO.getTextOptDictionary();
                // The dictionary is read before the finally closes the DAO, so the task gets the
                // dictionary object, not the DAO. The whole list becomes the varargs of
                // doInBackground.
                new OptimizeAsyncTask(
                        mActivity,
                        accessToken,
                        textOptDictionary,
                        mCallback).execute(mSentenceList.toArray(new String[0]));

            } catch (Exception e) {
                // Any exception while reading the dictionary or starting the task is logged, and
                // the first sentence is returned unchanged.
                DebugLogger.w(e.toString());
                mCallback.onResult(mSentenceList.get(0), 0, 0);
            } finally {
                if (dictionaryDAO != null) {
                    // Release database connection
                    dictionaryDAO.onDestroy();
                }
            }
        }

        @Override
        public void onGetAccessTokenError(AuthUtil.GetAccessTokenError e) {
            // A token error ends the flow with the first sentence unchanged and zero times.
            mCallback.onResult(mSentenceList.get(0), 0, 0);
        }
    }

    /**
     * AsyncTask to optimize string.
     */
    private static class OptimizeAsyncTask extends AsyncTask<String, Void, String> {
        private Activity mActivity;
        private String mAccessToken;
        private TextOptDictionary mDictionary;
        private OptimizeListener mCallback;
        /**
         * mStartTime is set just before the server call and mEndTime just after it returns. Both
         * stay 0 if initialization throws, and only mEndTime stays 0 if optimize() throws.
         */
        private long mStartTime = 0;
        private long mEndTime = 0;

        OptimizeAsyncTask(Activity activity, String accessToken, TextOptDictionary dictionary, OptimizeListener callback) {
            mActivity = activity;
            mAccessToken = accessToken;
            mDictionary = dictionary;
            mCallback = callback;
        }

        @Override
        protected String doInBackground(String... strings) {
            // The server setting pairs the shared web API URL with the value 3000.
            TextOptServerSetting textOptServerSetting = new TextOptServerSetting(WebRequestConst.WEB_API_URL,
                    Integer.valueOf(3000));

            // An empty varargs array returns an empty string without contacting the service.
            if (strings != null && strings.length > 0) {
                // The first sentence is the default result, so any failure other than an
                // unauthorized response returns the input unchanged.
                String ret = strings[0];
                try {
                    TextOptLib textOptLib = new TextOptLib();

                    // The language comes from the device default locale's language tag. For
                    // example, a Japanese locale in Japan passes "ja-JP" to
                    // Language.fromLanguageCode.
                    textOptLib.initialize(
                            new AndroidContext(ServalApplication.getInstance().getApplicationContext()),
                            Language.fromLanguageCode(Locale.getDefault().toLanguageTag()),
                            mDictionary,
                            textOptServerSetting);

                    mStartTime = System.currentTimeMillis();

                    // All sentences are sent in one request, but only the first result's optimized
                    // sentence is used.
                    List<TextOptResult> textOptResultList = textOptLib.optimize(
                            Arrays.asList(strings),
                            new TextOptServerCredentials(mAccessToken));

                    mEndTime = System.currentTimeMillis();

                    ret = textOptResultList.get(0).getOptimizedSentence();
                } catch (Exception e) {
                    DebugLogger.e(e.getMessage());

                    // An unauthorized response hands the activity to AuthUtil's access-token error
                    // handling and returns null, so the listener receives null instead of the
                    // input.
                    if (e instanceof TextOptLibException) {
                        TextOptLibException textOptLibException = (TextOptLibException) e;
                        if (textOptLibException.getErrorCode().equals(TextOptLibException.ErrorCode.API_UNAUTHORIZED)) {
                            AuthUtil.handleUseAccessTokenAuthError(mActivity);
                            return null;
                        }
                    }
                }
                return ret;
            } else {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String text) {
            // Runs on the main thread and passes the result together with the timing recorded in
            // doInBackground.
            if (mCallback != null) {
                mCallback.onResult(text, mStartTime, mEndTime);
            }
        }
    }

    /**
     * Listener to receive callback from optimize
     */
    public interface OptimizeListener {
        /**
         * Called when finish to optimize.
         *
         * @param optimizedString string after optimized
         * @param startTime start time of optimize (milliseconds since January 1, 1970)
         * @param endTime end time of optimize (milliseconds since January 1, 1970)
         */
        void onResult(String optimizedString, long startTime, long endTime);
    }
}
