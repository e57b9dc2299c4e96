/*
 * Copies auth values kept under separate preference keys into the combined holder that
 * AuthTokenCache loads, guarded by a stored flag so the copy runs once. run checks the flag,
 * migrates, then sets the flag.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.preference;

import android.text.TextUtils;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.sendnews.AuthInfoHolder;

public class AuthTokenMigration {

    public void run() {
        if (AuthPreferenceUtil.getIsAuthTokenMigrated()) {
            return;
        }
        migrate();
        // The flag is set even when migrate wrote nothing. It is set only after migrate returns,
        // so an exception inside migrate leaves it unset and the next run retries.
        AuthPreferenceUtil.setAuthTokenMigrated();
    }

    private void migrate() {
        DebugLogger.d();
        AuthInfoHolder authInfoHolder = getAuthInfoHolder();
        // TextUtils.isEmpty treats null and "" alike. Without both a refresh token and its TTL,
        // nothing is written and the existing combined data stays as it is.
        if (!TextUtils.isEmpty(authInfoHolder.refreshToken) && !TextUtils.isEmpty(authInfoHolder.refreshTokenTTL)) {
            DebugLogger.d(AuthTokenCache.toString(authInfoHolder));
            AuthPreferenceUtil.updateAuthInfo(authInfoHolder);
        }
    }

    private AuthInfoHolder getAuthInfoHolder() {
        // userRegionCode and lastUpdateTime are not read here and keep whatever the new holder
        // starts with.
        AuthInfoHolder holder = new AuthInfoHolder();
        holder.accessToken = AuthPreferenceUtil.getAccessToken();
        holder.accessTokenTTL = AuthPreferenceUtil.getAccessTokenTTL();
        holder.refreshToken = AuthPreferenceUtil.getRefreshToken();
        holder.refreshTokenTTL = AuthPreferenceUtil.getRefreshTokenTTL();
        holder.accessTokenLastValidityTime = AuthPreferenceUtil.getAccessTokenLastValidityTime();
        holder.signInLastSkipTime = AuthPreferenceUtil.getSignInLastSkipTime();
        holder.userId = AuthPreferenceUtil.getAppUserId();
        holder.userAccount = AuthPreferenceUtil.getUserAccount();
        return holder;
    }

}
