/*
 * Stores and reads authentication state through ServalPreferenceUtil: a cloud speech key and its
 * TTL, several dialog flags, a migration flag, and the token set. Each getter passes a default
 * that is returned when the key was never written, and the private token setters are reached only
 * through saveMyAuthInfo. getMyAuthInfo assembles an AuthInfoHolder from the stored values, and
 * getAuthInfo stamps it with the current time and writes it back once a last update time exists.
 * saveMyAuthInfo writes the holder field by field and brings the user-selected region in line with
 * the account region.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.preference;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.sendnews.AuthInfoHolder;

public class AuthPreferenceUtil {
    /**
     * クラウドSTT用の認証Keyを取得します
     *
     * @return String クラウドSTT用の認証Key
     */
    public static String getCloudSpeechCredentialApiKey() {
        // DebugLogger.d is called with no argument here, so the key itself is not passed to the
        // logger.
        String value = ServalPreferenceUtil.getString(EnumServalPreference.CLOUD_SPEECH_CREDENTIAL_API_KEY, "");
        DebugLogger.d();
        return value;
    }

    /**
     * クラウドSTT用の認証Keyをセットします
     *
     * @param value クラウドSTT用の認証Key
     */
    public static void setCloudSpeechCredentialApiKey(String value) {
        DebugLogger.d();
        ServalPreferenceUtil.putString(EnumServalPreference.CLOUD_SPEECH_CREDENTIAL_API_KEY, value);
    }

    /**
     * クラウドSTT用の認証Keyの有効期限を取得します
     *
     * @return クラウドSTT用の認証Keyの有効期限
     */
    public static long getCloudSpeechCredentialTTL() {
        // Returns 0 when no TTL was ever stored.
        long value = ServalPreferenceUtil.getLong(EnumServalPreference.CLOUD_SPEECH_CREDENTIAL_TTL, 0);
        DebugLogger.d(value);
        return value;
    }

    /**
     * クラウドSTT用の認証Keyの有効期限をセットします
     *
     * @param value クラウドSTT用の認証Keyの有効期限
     */
    public static void setCloudSpeechCredentialTTL(long value) {
        DebugLogger.d(value);
        ServalPreferenceUtil.putLong(EnumServalPreference.CLOUD_SPEECH_CREDENTIAL_TTL, value);
    }

    /**
     * アクセストークン更新時の認証エラーフラグをセットします
     *
     * @param isTokenUpdateAuthError アクセストークン更新時の認証エラーフラグ
     */
    public static void setTokenUpdateAuthError(boolean isTokenUpdateAuthError) {
        DebugLogger.d(isTokenUpdateAuthError);
        ServalPreferenceUtil.putBoolean(EnumServalPreference.TOKEN_UPDATE_AUTH_ERROR, isTokenUpdateAuthError);
    }

    /**
     * アクセストークン更新時の認証エラーフラグを取得します
     *
     */
    public static boolean isTokenUpdateAuthError() {
        // Defaults to false; saveMyAuthInfo also reads this flag to decide whether the selected
        // region may be replaced.
        boolean value = ServalPreferenceUtil.getBoolean(EnumServalPreference.TOKEN_UPDATE_AUTH_ERROR, false);
        DebugLogger.d(value);
        return value;
    }

    /**
     * サインイン確認ダイアログの表示状態をセットする
     *
     */
    public static void setNecessityToShowSignInDialog(boolean flag) {
        DebugLogger.d(flag);
        ServalPreferenceUtil.putBoolean(EnumServalPreference.NECESSITY_TO_SHOW_SIGN_IN_DIALOG, flag);
    }

    /**
     * サインイン確認ダイアログの表示状態を確認
     */
    public static boolean isNecessaryToShowSignInDialog() {
        // Unlike the other dialog flags this one defaults to true, so the sign-in dialog counts as
        // needed until false is stored.
        boolean flag = ServalPreferenceUtil.getBoolean(EnumServalPreference.NECESSITY_TO_SHOW_SIGN_IN_DIALOG, true);
        DebugLogger.d(flag);
        return flag;
    }

    /**
     * アクセストークン更新時の認証エラーによる再サインイン確認ダイアログの表示状態をセットする
     *
     */
    public static void setNecessityToShowTokenUpdateAuthErrorDialog(boolean flag) {
        DebugLogger.d(flag);
        ServalPreferenceUtil.putBoolean(EnumServalPreference.NECESSITY_TO_SHOW_TOKEN_UPDATE_AUTH_ERROR_DIALOG, flag);
    }

    /**
     * アクセストークン更新時の認証エラーによる再サインイン確認ダイアログの表示状態を取得
     */
    public static boolean isNecessaryToShowTokenUpdateAuthErrorDialog() {
        boolean flag = ServalPreferenceUtil.getBoolean(EnumServalPreference.NECESSITY_TO_SHOW_TOKEN_UPDATE_AUTH_ERROR_DIALOG, false);
        DebugLogger.d(flag);
        return flag;
    }

    /**
     * セッション切れによる再サインイン確認ダイアログの表示状態をセットする
     *
     * @param flag セッション切れによる再サインイン確認ダイアログの表示状態
     */
    public static void setNecessityToShowSessionExpiredDialog(boolean flag) {
        DebugLogger.d(flag);
        ServalPreferenceUtil.putBoolean(EnumServalPreference.NECESSITY_TO_SHOW_SESSION_EXPIRED_DIALOG, flag);
    }

    /**
     * セッション切れによる再サインイン確認ダイアログの表示状態を取得
     */
    public static boolean isNecessaryToShowSessionExpiredDialog() {
        boolean flag = ServalPreferenceUtil.getBoolean(EnumServalPreference.NECESSITY_TO_SHOW_SESSION_EXPIRED_DIALOG, false);
        DebugLogger.d(flag);
        return flag;
    }

    /**
     * 認証Tokenの移行が完了したことをセットする
     *
     */
    public static void setAuthTokenMigrated() {
        DebugLogger.d();
        // Only ever stores true; nothing in this class sets the flag back to false.
        ServalPreferenceUtil.putBoolean(EnumServalPreference.AUTH_TOKEN_MIGRATION, true);
    }

    /**
     * 認証TokenのMigration完了フラグを取得します
     *
     */
    public static boolean getIsAuthTokenMigrated() {
        boolean value = ServalPreferenceUtil.getBoolean(EnumServalPreference.AUTH_TOKEN_MIGRATION, false);
        DebugLogger.d(value);
        return value;
    }

    /**
     * 最新の認証情報を取得し、認証情報を自動更新します
     *
     */
    public static AuthInfoHolder getAuthInfo() {
        // The holder is rebuilt from preferences on each call, so changes to it are kept only when
        // passed to updateAuthInfo.
        final AuthInfoHolder authInfo = getMyAuthInfo();
        // アクセストークンが1度も取得されていない場合は何も処理しない
        if (authInfo.lastUpdateTime > -1) {
            updateAuthInfo(authInfo);
        }
        return authInfo;
    }

    /**
     * 認証情報のアップデートの処理を行います
     *
     */
    public static void updateAuthInfo(AuthInfoHolder authInfo) {
        // Sets the time on the caller's holder before saving, so the caller sees the new time as
        // well.
        authInfo.lastUpdateTime = System.currentTimeMillis();
        // Saving can also replace the selected region and reset the startup confirmation, as done
        // in saveMyAuthInfo.
        saveMyAuthInfo(authInfo);// update preferences
        DebugLogger.d("update auth info completed!");
    }

    /**
     * 認証情報をPreferenceに保存します。
     *
     */
    private static void saveMyAuthInfo(AuthInfoHolder authInfo) {
        // Null fields are skipped so the previously stored value stays; the three time values
        // below are written without a null check.
        if (authInfo.accessToken != null) {
            setAccessToken(authInfo.accessToken);
        }
        if (authInfo.accessTokenTTL != null) {
            setAccessTokenTTL(authInfo.accessTokenTTL);
        }
        if (authInfo.refreshToken != null) {
            setRefreshToken(authInfo.refreshToken);
        }
        if (authInfo.refreshTokenTTL != null) {
            setRefreshTokenTTL(authInfo.refreshTokenTTL);
        }
        setAccessTokenLastValidityTime(authInfo.accessTokenLastValidityTime);
        setSignInLastSkipTime(authInfo.signInLastSkipTime);
        setLastUpdateTime(authInfo.lastUpdateTime);
        if (authInfo.userId != null) {
            setAppUserId(authInfo.userId);
        }
        if (authInfo.userAccount != null) {
            setUserAccount(authInfo.userAccount);
        }
        if (authInfo.userRegionCode != null) {
            setUserRegionCode(authInfo.userRegionCode);
            // Storing a region code always clears the unsupported-signing flag, whether or not the
            // region changed.
            ServalPreferenceUtil.setUnsupportedSigningFlag(false);

            // アカウントのRegionCodeがユーザ選択中のリージョンと異なる場合
            String userSelectedRegion = ServalPreferenceUtil.getUserSelectedRegion();
            // The region is replaced only when it differs and no token-update auth error is
            // stored; e.g. account region A with selected region B resets the startup confirmation
            // and makes A the selected region. equals is called on the non-null account code, so a
            // null selected region counts as different.
            if (!authInfo.userRegionCode.equals(userSelectedRegion) && !isTokenUpdateAuthError()) {
                // 起動時の同意確認をやり直し、選択リージョンを更新する
                ServalApplication.getInstance().setIsCheckedStartUpPpConfirmation(false);
                ServalPreferenceUtil.setUserSelectedRegion(authInfo.userRegionCode);
            }
        }
    }

    /**
     * Preferenceに保存されている認証情報を取得します。
     *
     */
    public static AuthInfoHolder getMyAuthInfo() {
        // Argument order must match the AuthInfoHolder constructor; unset times come back as -1
        // and unset strings as their getters' defaults.
        AuthInfoHolder authInfo = new AuthInfoHolder(getAccessToken(), getAccessTokenTTL(), getRefreshToken(),
            getRefreshTokenTTL(), getAccessTokenLastValidityTime(), getSignInLastSkipTime(), getLastUpdateTime(),
            getAppUserId(), getUserAccount(), getUserRegionCode());
        return authInfo;
    }

    /**
     * The setter of AccessToken SENT ver.1.8
     *
     * @param accessToken AccessToken SENT ver.1.8 to set
     */
    private static void setAccessToken(String accessToken) {
        DebugLogger.d();
        // Private, so tokens are written only as part of a holder save.
        ServalPreferenceUtil.putString(EnumServalPreference.ACCESS_TOKEN_VER1_8, accessToken);
    }

    /**
     * The getter of Access Token SENT ver.1.8
     *
     * @return AccessToken SENT ver.1.8
     */
    public static String getAccessToken() {
        DebugLogger.d();
        return ServalPreferenceUtil.getString(EnumServalPreference.ACCESS_TOKEN_VER1_8, "");
    }

    /**
     * The setter of AccessToken TTL SENT ver.1.8
     *
     * @param accessTokenTTL AccessToken TTL SENT ver.1.8 to set
     */
    private static void setAccessTokenTTL(String accessTokenTTL) {
        DebugLogger.d();
        ServalPreferenceUtil.putString(EnumServalPreference.ACCESS_TOKEN_TTL_VER1_8, accessTokenTTL);
    }

    /**
     * The getter of AccessToken TTL SENT ver.1.8
     *
     * @return AccessToken TTL SENT ver.1.8
     */
    public static String getAccessTokenTTL() {
        DebugLogger.d();
        return ServalPreferenceUtil.getString(EnumServalPreference.ACCESS_TOKEN_TTL_VER1_8, "");
    }

    /**
     * refreshTokenのset
     *
     */
    private static void setRefreshToken(String refreshToken) {
        DebugLogger.d();
        ServalPreferenceUtil.putString(EnumServalPreference.REFRESH_TOKEN_VER1_8, refreshToken);
    }

    /**
     * refreshTokenのget
     *
     */
    public static String getRefreshToken() {
        DebugLogger.d();
        return ServalPreferenceUtil.getString(EnumServalPreference.REFRESH_TOKEN_VER1_8, "");
    }

    /**
     * set the Refresh Token TTL SENT ver.1.8
     *
     * @param refreshTokenTTL Refresh Token TTL SENT ver.1.8 to set
     */
    private static void setRefreshTokenTTL(String refreshTokenTTL) {
        DebugLogger.d();
        ServalPreferenceUtil.putString(EnumServalPreference.REFRESH_TOKEN_TTL_VER1_8, refreshTokenTTL);
    }

    /**
     * get the Refresh Token TTL SENT ver.1.8
     *
     * @return Refresh Token TTL SENT ver.1.8
     */
    public static String getRefreshTokenTTL() {
        DebugLogger.d();
        return ServalPreferenceUtil.getString(EnumServalPreference.REFRESH_TOKEN_TTL_VER1_8, "");
    }

    /**
     * set the Last Validity Time ver.1.8
     *
     * @param accessTokenLastValidityTime Last Validity Time SENT ver.1.8 to set
     */
    private static void setAccessTokenLastValidityTime(Long accessTokenLastValidityTime) {
        DebugLogger.d();
        ServalPreferenceUtil.putLong(EnumServalPreference.ACCESS_TOKEN_LAST_VALIDITY_TIME_VER1_8, accessTokenLastValidityTime);
    }

    /**
     * get the Last Validity Time ver.1.8
     *
     * @return Last Validity Time SENT ver.1.8
     */
    public static Long getAccessTokenLastValidityTime() {
        DebugLogger.d();
        // -1L marks a time that was never stored; getAuthInfo relies on the same default for the
        // last update time.
        return ServalPreferenceUtil.getLong(EnumServalPreference.ACCESS_TOKEN_LAST_VALIDITY_TIME_VER1_8, -1L);
    }

    /**
     * set the Last Skip Time ver.1.8
     *
     * @param signInLastSkipTime Last Skip Time SENT ver.1.8 to set
     */
    private static void setSignInLastSkipTime(Long signInLastSkipTime) {
        DebugLogger.d();
        ServalPreferenceUtil.putLong(EnumServalPreference.SIGN_IN_LAST_SKIP_TIME_VER1_8, signInLastSkipTime);
    }

    /**
     * get the Last Skip Time ver.1.8
     *
     * @return Last Skip Time SENT ver.1.8
     */
    public static Long getSignInLastSkipTime() {
        DebugLogger.d();
        return ServalPreferenceUtil.getLong(EnumServalPreference.SIGN_IN_LAST_SKIP_TIME_VER1_8, -1L);
    }

    /**
     * set the Update Time ver.1.8
     *
     * @param lastUpdateTime Update Time SENT ver.1.8 to set
     */
    private static void setLastUpdateTime(Long lastUpdateTime) {
        DebugLogger.d();
        ServalPreferenceUtil.putLong(EnumServalPreference.LAST_UPDATE_TIME_VER1_8, lastUpdateTime);
    }

    /**
     * get the Update Time ver.1.8
     *
     * @return Update Time SENT ver.1.8
     */
    public static Long getLastUpdateTime() {
        DebugLogger.d();
        return ServalPreferenceUtil.getLong(EnumServalPreference.LAST_UPDATE_TIME_VER1_8, -1L);
    }

    /**
     * set the APP User ID SENT ver.1.8
     *
     * @param appUserId APP User ID SENT ver.1.8 to set
     */
    private static void setAppUserId(String appUserId) {
        DebugLogger.d();
        ServalPreferenceUtil.putString(EnumServalPreference.USER_ID_VER1_8, appUserId);
    }

    /**
     * get the APP User ID SENT ver.1.8
     *
     * @return APP User ID SENT ver.1.8
     */
    public static String getAppUserId() {
        DebugLogger.d();
        // Defaults to "-100" rather than an empty string when no user id was stored.
        return ServalPreferenceUtil.getString(EnumServalPreference.USER_ID_VER1_8, "-100");
    }

    /**
     * set the APP User Account SENT ver.1.8
     *
     * @param appAccount APP User Account SENT ver.1.8 to set
     */
    private static void setUserAccount(String appAccount) {
        DebugLogger.d();
        ServalPreferenceUtil.putString(EnumServalPreference.USER_ACCOUNT_VER1_8, appAccount);
    }

    /**
     * get the APP User Account SENT ver.1.8
     *
     * @return APP User Account SENT ver.1.8
     */
    public static String getUserAccount() {
        DebugLogger.d();
        return ServalPreferenceUtil.getString(EnumServalPreference.USER_ACCOUNT_VER1_8, "");
    }

    /**
     * set the APP User Region Code SENT ver.1.8
     *
     * @param serverRegionCode User Region Code SENT ver.1.8 to set
     */
    private static void setUserRegionCode(String serverRegionCode) {
        DebugLogger.d();
        ServalPreferenceUtil.putString(EnumServalPreference.USER_ACCOUNT_REGION_CODE_VER1_8, serverRegionCode);
    }

    /**
     * get the APP User Region Code SENT ver.1.8
     *
     * @return APP User Region Code SENT ver.1.8
     */
    public static String getUserRegionCode() {
        DebugLogger.d();
        return ServalPreferenceUtil.getString(EnumServalPreference.USER_ACCOUNT_REGION_CODE_VER1_8, "");
    }

}
