/*
 * Keeps the user's access and refresh tokens in AuthTokenCache and decides whether they can be
 * used, renewing the access token from the refresh token over the web when it nears expiry.
 * Callers ask for a token through getAccessToken, which hands a request to one static
 * AccessTokenUtil queue. That queue calls getAccessTokenCore, which answers from the cache, renews
 * through updateAuthToken, or reports RE_SIGN_IN. The availability checks have side effects: a
 * usable access token records its last validity time and resets the auth-error flags, and an
 * expired refresh token is erased. Auth errors raise flags in AuthPreferenceUtil, may show a
 * dialog, drop the access token and turn off service info in SdpLogManager.
 */
package jp.co.draratro.imagingedgemobile.transfer.auth.util;

import android.app.Activity;
import android.text.TextUtils;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.UUIDShare;
import jp.co.draratro.imagingedgemobile.transfer.common.TokenUpdateAuthErrorUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthTokenCache;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.context.GetAuthTokenContext;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetAuthTokenListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetAuthTokenResult;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetAuthTokenResult.GetAuthTokenError;
import jp.co.draratro.imagingedgemobile.transfer.sdplog.SdpLogManager;

/**
 * ユーザー認証情報を管理するユーティリティ
 */
public class AuthUtil {
    /**
     * Results reported to GetAccessTokenCallback. AccessTokenUtil retries AUTH_ERROR once before
     * passing it on, and RE_SIGN_IN is reported when neither token is usable.
     */
    public enum GetAccessTokenError {
        SERVER_MAINTENANCE,
        CONNECT_ERROR,
        OTHER_ERROR,
        AUTH_ERROR,
        RE_SIGN_IN
    }

    /**
     * Result of a refresh-token renewal. Errors keep the web layer's GetAuthTokenError, which
     * getAccessTokenCore maps to GetAccessTokenError.
     */
    private interface UpdateAuthTokenCallback {
        void onSuccess();

        void onError(GetAuthTokenError error);
    }

    /**
     * Tokens count as expired this long before their stored TTL: 3 * 60 * 1000 = 180000 ms, or
     * three minutes.
     */
    private static final long TOKEN_TTL_MARGIN = 3 * 60 * 1000;
    /**
     * The trailing L makes the last multiplication long. The result, 2,592,000,000 ms, is above
     * the int maximum of 2,147,483,647 and would overflow in int arithmetic.
     */
    private static final long THIRTY_DAYS_IN_MS = 30 * 24 * 60 * 60 * 1000L;
    public static final String NOT_SIGN_IN_ID = "-100";

    /**
     * One instance for the whole process, created when the class loads. Its thread and queue are
     * shared by every getAccessToken call.
     */
    private static AccessTokenUtil sAccessTokenUtil = new AccessTokenUtil();

    /**
     * デバイスIDの取得
     *
     * @return deviceId デバイスID
     */
    public static String getDeviceId() {
        return new UUIDShare().getUUID();
    }

    /**
     * ユーザーIDの取得
     *
     * @return userId ユーザーID
     */
    public static String getUserId() {
        return AuthTokenCache.getUserId();
    }

    /**
     * サインインが必要かどうかを判定
     *
     * @return true:必要、false:不要
     */
    public static boolean isNeedSignIn() {
        // The checks below have side effects: a usable access token updates its last validity
        // time, and an expired refresh token is cleared before this method returns.
        boolean isNeed = false;
        try {
            if (isAccessTokenAvailable()) {
                return false;
            }

            if (isRefreshTokenAvailable()) {
                return false;
            }

            // With this flag set, sign-in is never required, even without any usable token.
            if (ServalPreferenceUtil.getUnsupportedSigningFlag()) {
                return false;
            }
            isNeed = true;
            return true;
        } finally {
            DebugLogger.d(isNeed);
        }
    }

    /**
     * サインインがスキップ可能かどうかを判定<br>
     * リフレッシュトークンがあり、30日以内にアクセストークンが有効だった場合はスキップ可能<br>
     * ※スキップをした場合、最終スキップ時間を保存する.
     *
     * @return true:スキップ可能、false:スキップ不可能
     */
    public static boolean isSignInSkippable() {
        boolean isSkippable = false;
        try {
            // Only the refresh token's presence is checked here, not its TTL.
            if (TextUtils.isEmpty(AuthTokenCache.getRefreshToken())) {
                return false;
            }

            long currentTimeMs = System.currentTimeMillis();
            // Example: a last validity time of 1,000,000,000 ms allows skipping until
            // 3,592,000,000 ms. At that instant or later this returns false.
            if (currentTimeMs >= AuthTokenCache.getAccessTokenLastValidityTime() + THIRTY_DAYS_IN_MS) {
                return false;
            }

            // 最終スキップ時間以前の場合はスキップ不可
            if (currentTimeMs <= AuthTokenCache.getSignInLastSkipTime()) {
                return false;
            }

            // 成功したら、最終スキップ時間を保存します
            AuthTokenCache.setSignInLastSkipTime(currentTimeMs);
            // Because the stored time is now, another call in the same millisecond, or after the
            // clock moves back, fails the check above.
            AuthTokenCache.flush();

            isSkippable = true;
            return true;
        } finally {
            DebugLogger.d(isSkippable);
        }
    }

    /**
     * 使用可能な Access Token を取得する
     * requestをキューに入れシリアルに処理し続ける。キューが空になったら処理を止める。
     */
    public static void getAccessToken(GetAccessTokenCallback callback, Activity activity) {
        DebugLogger.d();
        // The callback is never invoked inside this call, because the work is posted to
        // AccessTokenUtil's handler thread or waits in its queue.
        GetAccessTokenRequest request = new GetAccessTokenRequest(callback, activity);
        sAccessTokenUtil.getAccessToken(request);
    }

    /**
     * 使用可能な Access Token を取得するコア処理
     * コールバックの説明:
     * onGetAccessTokenSuccess:取得に成功
     * onGetAccessTokenError:取得に失敗
     */
    static void getAccessTokenCore(GetAccessTokenCallback callback, Activity activity) {
        // When driven by AccessTokenUtil, this runs on its handler thread with that object as the
        // callback. Exactly one callback method must eventually be called, or the queue stalls
        // with mIsRunning left true.
        DebugLogger.d();
        AuthTokenCache.refresh();

        // Order matters here: a renewal is attempted only when the access token is missing or
        // within three minutes of its TTL.
        if (isAccessTokenAvailable()) {
            //Access Token の有効期限が切れていない場合は、キャッシュから使用
            callback.onGetAccessTokenSuccess(AuthTokenCache.getAccessToken());

        } else if (isRefreshTokenAvailable()) {
            //Access Token の有効期限が切れている場合にはトークアップデートを行う

            //アプリトークンの更新
            updateAuthToken(new UpdateAuthTokenCallback() {
                @Override
                public void onSuccess() {
                    callback.onGetAccessTokenSuccess(AuthTokenCache.getAccessToken());
                }

                @Override
                public void onError(GetAuthTokenError error) {
                    // CANCEL_ERROR and any other value fall through to OTHER_ERROR. Only
                    // AUTH_ERROR leads to the retry in AccessTokenUtil.
                    if (error == GetAuthTokenError.SERVER_ERROR) {
                        //サーバーエラー
                        callback.onGetAccessTokenError(GetAccessTokenError.SERVER_MAINTENANCE);
                    } else if (error == GetAuthTokenError.CONNECT_ERROR) {
                        //ネットワークエラー
                        callback.onGetAccessTokenError(GetAccessTokenError.CONNECT_ERROR);
                    } else if (error == GetAuthTokenError.AUTH_ERROR) {
                        //認証エラー
                        callback.onGetAccessTokenError(GetAccessTokenError.AUTH_ERROR);
                    } else {
                        //その他のエラー
                        callback.onGetAccessTokenError(GetAccessTokenError.OTHER_ERROR);
                    }
                }
            }, activity);
        } else {
            //サインアウトさせる
            callback.onGetAccessTokenError(GetAccessTokenError.RE_SIGN_IN);
        }
    }

    /**
     * ユーザーのサインイン情報を削除
     */
    public static void clearAuthInfo() {
        DebugLogger.d();
        //トークンクリア
        AuthUtil.clearToken();
        // ユーザーIDをリセット
        AuthTokenCache.setUserId(NOT_SIGN_IN_ID);
        AuthTokenCache.setUserAccount("");
        // clearToken does not flush, so this single flush saves the cleared tokens together with
        // the reset user ID and the empty account.
        AuthTokenCache.flush();
    }

    /**
     * AccessTokenをクリアします。
     */
    public static void clearAccessToken() {
        DebugLogger.d();
        AuthTokenCache.setAccessToken("");
        AuthTokenCache.setAccessTokenTTL("");
        // Flushes at once, so both auth-error handlers save the removal through this call.
        AuthTokenCache.flush();
    }

    /**
     * RefreshTokenをクリアします。
     */
    public static void clearRefreshToken() {
        DebugLogger.d();
        // Also called by isRefreshTokenAvailable when the refresh token has expired.
        AuthTokenCache.setRefreshToken("");
        AuthTokenCache.setRefreshTokenTTL("");
        AuthTokenCache.flush();
    }

    /**
     * トークンを保存します。
     *
     * @param tokenResult アカウントとトークンの情報
     */
    public static void saveToken(GetAuthTokenResult tokenResult) {
        // Saves all four token fields with one flush. tokenResult must be non-null, because
        // setToken dereferences it.
        AuthUtil.setToken(tokenResult);
    }

    /**
     * アプリトークンを更新
     *
     * @param callback コールバック
     * @param activity アクティビティ
     */
    private static void updateAuthToken(UpdateAuthTokenCallback callback, Activity activity) {
        DebugLogger.d();
        // A fresh manager is created for each renewal and shut down in onEndRequest.
        WebRequestManager webRequestManager = new WebRequestManager();
        webRequestManager.postUpdateAuthToken(AuthTokenCache.getRefreshToken(), null, new GetAuthTokenListener() {
            @Override
            public void onBeginRequest() {
            }

            @Override
            public void onEndRequest() {
                webRequestManager.shutdown();
            }

            @Override
            public void onGetAuthTokenResponse(GetAuthTokenContext context, WebRequestManager.ResponseStatus responseStatus, GetAuthTokenResult result) {
                handleGetAuthTokenResponse(responseStatus, result, callback, activity);
            }
        });
    }

    private static void handleGetAuthTokenResponse(WebRequestManager.ResponseStatus responseStatus, GetAuthTokenResult result, UpdateAuthTokenCallback callback, Activity activityForDialog) {
        DebugLogger.d(responseStatus.name());
        // Success needs both SUCCEEDED and a non-null result. SUCCEEDED with a null result reaches
        // the switch and maps to OTHER_ERROR through default.
        if (responseStatus == WebRequestManager.ResponseStatus.SUCCEEDED && result != null) {
            AuthUtil.setToken(result);
            //認証エラーフラグとダイアログ保持フラグをオフに
            AuthPreferenceUtil.setTokenUpdateAuthError(false);
            AuthPreferenceUtil.setNecessityToShowTokenUpdateAuthErrorDialog(false);
            // callback may be null. In that case the tokens are still saved, but no caller is
            // told.
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                switch (responseStatus) {
                    case SERVER_ERROR:
                        callback.onError(GetAuthTokenError.SERVER_ERROR);
                        break;
                    case CONNECTION_ERROR:
                        callback.onError(GetAuthTokenError.CONNECT_ERROR);
                        break;
                    // TOKEN_EXPIRED is the only status that becomes AUTH_ERROR, which then drives
                    // the single retry and afterwards handleGetAccessTokenAuthError.
                    case TOKEN_EXPIRED:
                        callback.onError(GetAuthTokenError.AUTH_ERROR);
                        break;
                    case CANCELED:
                        callback.onError(GetAuthTokenError.CANCEL_ERROR);
                        break;
                    default:
                        callback.onError(GetAuthTokenError.OTHER_ERROR);
                        break;
                }
            }
        }
    }

    /**
     * Access Token が使用可能かチェックする
     *
     * @return true：使用可能、false：使用不可
     */
    public static boolean isAccessTokenAvailable() {
        boolean isAvailable = false;
        try {
            String accessToken = AuthTokenCache.getAccessToken();
            String accessTokenTTL = AuthTokenCache.getAccessTokenTTL();
            // An empty token or TTL means unavailable. The TTL is compared as epoch milliseconds,
            // and a non-numeric value makes Long.parseLong throw NumberFormatException out of this
            // method.
            if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(accessTokenTTL)) {
                return false;
            }

            // Example: a TTL of 1,000,000,000 gives 999,820,000. At that exact millisecond the
            // token is still usable, because the test is strictly greater.
            long time = Long.parseLong(accessTokenTTL) - TOKEN_TTL_MARGIN;
            if (System.currentTimeMillis() > time) {
                return false;
            }

            //AccessToken取得可能時に、認証エラーフラグとダイアログ保持フラグをオフに
            AuthTokenCache.setAccessTokenLastValidityTime(System.currentTimeMillis());
            // isSignInSkippable measures its thirty days from this time, so every successful check
            // extends the skip window.
            AuthTokenCache.flush();
            AuthPreferenceUtil.setTokenUpdateAuthError(false);
            AuthPreferenceUtil.setNecessityToShowTokenUpdateAuthErrorDialog(false);
            isAvailable = true;
            return true;
        } finally {
            DebugLogger.d(isAvailable);
        }
    }

    /**
     * Refresh Token が使用可能かチェックする
     *
     * @return true：使用可能、false：使用不可
     */
    private static boolean isRefreshTokenAvailable() {
        boolean isAvailable = false;
        try {
            String refreshToken = AuthTokenCache.getRefreshToken();
            String refreshTokenTTL = AuthTokenCache.getRefreshTokenTTL();
            if (TextUtils.isEmpty(refreshToken) || TextUtils.isEmpty(refreshTokenTTL)) {
                return false;
            }

            long time = Long.parseLong(refreshTokenTTL) - TOKEN_TTL_MARGIN;
            // Unlike the access-token check, this boundary is inclusive: at exactly TTL minus
            // three minutes the refresh token already counts as expired.
            if (System.currentTimeMillis() >= time) {
                //有効期限が過ぎている場合は、Refresh Token をクリアする
                clearRefreshToken();
                // 有効期限切れのためセッション切れダイアログを表示するフラグを変更
                AuthPreferenceUtil.setNecessityToShowSessionExpiredDialog(true);
                return false;
            }
            isAvailable = true;
            return true;
        } finally {
            DebugLogger.d(isAvailable);
        }
    }

    /**
     * トークンを保存する
     *
     * @param tokenResult トークン
     */
    private static void setToken(GetAuthTokenResult tokenResult) {
        DebugLogger.d();
        // Values are stored as given. The availability checks treat empty ones as missing.
        AuthTokenCache.setAccessToken(tokenResult.getAccessToken());
        AuthTokenCache.setAccessTokenTTL(tokenResult.getAccessTokenTTL());
        AuthTokenCache.setRefreshToken(tokenResult.getRefreshToken());
        AuthTokenCache.setRefreshTokenTTL(tokenResult.getRefreshTokenTTL());

        AuthTokenCache.flush();
    }

    /**
     * トークンをクリアする
     */
    private static void clearToken() {
        DebugLogger.d();
        AuthTokenCache.setAccessToken("");
        AuthTokenCache.setAccessTokenTTL("");
        AuthTokenCache.setRefreshToken("");
        AuthTokenCache.setRefreshTokenTTL("");
    }

    /**
     * アクセストークン使用時の認証エラー発生時の処理
     * 認証エラーフラグをオンにして、ユーザにエラーを通知
     *
     * @param activity アクティビティ
     */
    public static void handleUseAccessTokenAuthError(Activity activity) {
        DebugLogger.d();
        //認証エラーダイアログを表示する必要があることを保持
        AuthPreferenceUtil.setNecessityToShowTokenUpdateAuthErrorDialog(true);
        // The dialog flag is set whether or not a dialog can be shown now, so it stays recorded
        // even with a missing or finishing activity.
        if (activity != null && !activity.isFinishing()) {
            //表示中のダイアログを閉じてから表示
            TokenUpdateAuthErrorUtil.dismissErrorDialog();
            TokenUpdateAuthErrorUtil.showTokenUpdateAuthErrorDialog(activity);
        }

        //認証エラーが出たことを保持
        AuthPreferenceUtil.setTokenUpdateAuthError(true);
        //アクセストークンを削除
        clearAccessToken();

        // サービス情報連携をオフにする
        SdpLogManager.INSTANCE.setServiceInfo(false);
    }

    /**
     * GetAccessToken使用時の認証エラー発生時の処理
     * ユーザにエラーを通知
     *
     * @param activity           アクティビティ
     */
    public static void handleGetAccessTokenAuthError(Activity activity) {
        // Differs from handleUseAccessTokenAuthError only in that the dialog flag and dialog
        // depend on an access token still being stored. The error flag, the token removal and the
        // service-info switch-off happen in every case.
        DebugLogger.d();
        // アクセストークンが残っている場合、ダイアログを表示
        if (!TextUtils.isEmpty(AuthTokenCache.getAccessToken())) {
            // 認証エラーダイアログを表示するか否か
            AuthPreferenceUtil.setNecessityToShowTokenUpdateAuthErrorDialog(true);
            if (activity != null && !activity.isFinishing()) {
                //表示中のダイアログを閉じてから表示
                TokenUpdateAuthErrorUtil.dismissErrorDialog();
                TokenUpdateAuthErrorUtil.showTokenUpdateAuthErrorDialog(activity);
            }
        }

        //認証エラーが出たことを保持
        AuthPreferenceUtil.setTokenUpdateAuthError(true);
        // Runs after the emptiness check above, so the dialog decision sees the token as it was
        // before this call.
        clearAccessToken();

        // サービス情報連携をオフにする
        SdpLogManager.INSTANCE.setServiceInfo(false);
    }
}
