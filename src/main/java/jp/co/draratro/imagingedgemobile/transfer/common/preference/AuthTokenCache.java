/*
 * Keeps one lazily loaded copy of the stored authentication info for the whole process, and
 * callers read and change its fields through synchronized static accessors. Every accessor first
 * calls init, which loads the holder from AuthPreferenceUtil only while the cache is empty, so the
 * first access of any kind triggers the load. Setters change only the in-memory holder. Nothing
 * reaches storage until flush writes the whole holder back, and refresh drops unflushed changes by
 * reloading. Logged values pass through maskToken or StringUtil.toUtc, so tokens are not printed
 * as they are.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.preference;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.StringUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.sendnews.AuthInfoHolder;

public class AuthTokenCache {

    // キャッシュ
    private static AuthInfoHolder sHolder ;

    /**
     * Not synchronized itself; it relies on being called from the synchronized accessors, which
     * hold the class lock during the null check and load, so two threads cannot both load.
     */
    private static void init() {
        // 未読込の場合のみプリファレンスから読み込む
        if (sHolder == null) {
            sHolder = AuthPreferenceUtil.getAuthInfo() ;
        }
    }

    // トークン値をログに出さないためのマスク
    private static String maskToken(String token) {
        // Only non-empty tokens are replaced: null becomes "null" through String.valueOf, "" stays
        // "", and "abc" becomes "****", so the log still shows whether a token was missing or
        // empty.
        return token == null || token.isEmpty() ? String.valueOf(token) : "****" ;
    }

    public static synchronized void refresh() {
        // Clearing first forces init to reload, so any setter changes not yet flushed are
        // discarded.
        sHolder = null;
        init();
        DebugLogger.d(toStringCacheHolder());
    }

    public static synchronized void flush() {
        // init makes sure there is a holder to write; if nothing was loaded yet, this writes back
        // the values just read from storage.
        init();
        DebugLogger.d(toStringCacheHolder());
        // Writes the whole holder in one call, so callers can run several setters and then a
        // single flush.
        AuthPreferenceUtil.updateAuthInfo(sHolder);
    }
    public static synchronized String getAccessToken() {
        init();
        String value = sHolder.accessToken ;
        DebugLogger.d(maskToken(value));
        return value ;
    }

    public static synchronized void setAccessToken(final String accessToken) {
        DebugLogger.d(maskToken(accessToken));
        // Setters log before init, so the logged value is the argument, not the value previously
        // cached.
        init();
        sHolder.accessToken = accessToken ;
    }
    public static synchronized String getAccessTokenTTL() {
        init();
        String value = sHolder.accessTokenTTL ;
        DebugLogger.d(StringUtil.toUtc(value));
        return value ;
    }
    public static synchronized void setAccessTokenTTL(final String accessTokenTTL) {
        DebugLogger.d(StringUtil.toUtc(accessTokenTTL));
        init();
        sHolder.accessTokenTTL = accessTokenTTL ;
    }
    public static synchronized String getRefreshToken() {
        init();
        String value = sHolder.refreshToken ;
        DebugLogger.d(maskToken(value));
        return value ;
    }
    /**
     * The parameter holds the refresh token despite its name.
     */
    public static synchronized void setRefreshToken(final String accessTokenTTL) {
        DebugLogger.d(maskToken(accessTokenTTL));
        init();
        sHolder.refreshToken = accessTokenTTL ;
    }
    public static synchronized String getRefreshTokenTTL() {
        init();
        String value = sHolder.refreshTokenTTL ;
        DebugLogger.d(StringUtil.toUtc(value));
        return value ;
    }
    public static synchronized void setRefreshTokenTTL(final String refreshTokenTTL) {
        DebugLogger.d(StringUtil.toUtc(refreshTokenTTL));
        init();
        sHolder.refreshTokenTTL = refreshTokenTTL ;
    }

    public static synchronized long getSignInLastSkipTime() {
        init();
        long value = sHolder.signInLastSkipTime ;
        DebugLogger.d(value);
        return value ;
    }
    public static synchronized void setSignInLastSkipTime(final long signInLastSkipTime) {
        DebugLogger.d(signInLastSkipTime);
        init();
        sHolder.signInLastSkipTime = signInLastSkipTime ;
    }
    public static synchronized long getAccessTokenLastValidityTime() {
        init();
        long value = sHolder.accessTokenLastValidityTime ;
        DebugLogger.d(value);
        return value ;
    }
    public static synchronized void setAccessTokenLastValidityTime(final long accessTokenLastValidityTime) {
        DebugLogger.d(accessTokenLastValidityTime);
        init();
        sHolder.accessTokenLastValidityTime = accessTokenLastValidityTime ;
    }

    public static synchronized String getUserAccount() {
        init();
        String value = sHolder.userAccount ;
        DebugLogger.d(value);
        return value ;
    }

    public static synchronized void setUserAccount(final String userAccount) {
        DebugLogger.d(userAccount);
        init();
        sHolder.userAccount = userAccount ;
    }

    public static synchronized String getUserId() {
        init();
        String value = sHolder.userId ;
        DebugLogger.d(value);
        return value ;
    }
    public static synchronized void setUserId(String userId) {
        // The argument must not be null, because isEmpty on null throws NullPointerException. An
        // empty id is stored as "-100" instead, so after setUserId("") getUserId returns "-100",
        // not "".
        if (userId.isEmpty()) {
            userId = "-100";
        }
        DebugLogger.d(userId);
        init();
        sHolder.userId = userId ;
    }

    public static synchronized String getUserRegionCode() {
        init();
        String value = sHolder.userRegionCode ;
        DebugLogger.d(value);
        return value ;
    }
    public static synchronized void setUserRegionCode(final String userRegionCode) {
        DebugLogger.d(userRegionCode);
        init();
        sHolder.userRegionCode = userRegionCode ;
    }

    /**
     * Not synchronized, and it reads the holder's fields directly; a null holder yields
     * "AuthInfoHolder is null." instead of throwing. Both tokens are masked, the TTL and time
     * fields are formatted with StringUtil.toUtc, and userRegionCode is not included in the
     * output.
     */
    public static String toString(AuthInfoHolder holder) {
        StringBuilder sb = new StringBuilder() ;
        if (holder != null) {
            sb.append("\nuserAccount:        ").append(holder.userAccount).append("\n") ;
            sb.append("userId:             ").append(holder.userId).append("\n") ;
            sb.append("accessToken:        ").append(maskToken(holder.accessToken)).append("\n") ;
            sb.append("accessTokenTTL:     ").append(StringUtil.toUtc(holder.accessTokenTTL)).append("\n") ;
            sb.append("refreshToken:       ").append(maskToken(holder.refreshToken)).append("\n") ;
            sb.append("refreshTokenTTL:    ").append(StringUtil.toUtc(holder.refreshTokenTTL)).append("\n") ;
            sb.append("lastValidityTime:   ").append(StringUtil.toUtc(holder.accessTokenLastValidityTime)).append("\n") ;
            sb.append("signInLastSkipTime: ").append(StringUtil.toUtc(holder.signInLastSkipTime)).append("\n") ;
            sb.append("lastUpdateTime:     ").append(StringUtil.toUtc(holder.lastUpdateTime)).append("\n") ;
        } else {
            sb.append("AuthInfoHolder is null.") ;
        }
        return sb.toString() ;
    }

    /**
     * Reads the current cache without calling init, so before the first access it reports the null
     * message instead of loading.
     */
    public static String toStringCacheHolder() {
        return toString(sHolder) ;
    }
}
