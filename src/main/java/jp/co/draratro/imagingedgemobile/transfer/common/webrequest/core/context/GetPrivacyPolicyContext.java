/*
 * Builds the query string of a privacy policy request from the saved region, the default locale
 * tag and the setting-mode flag, while the user id is read from AuthTokenCache at each call
 * instead of being stored.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.context;

import android.net.Uri;

import java.util.Locale;

import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthTokenCache;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestContext;

/**
 * ユーザーIDとquery文字列を保持するWebRequestContext
 */
public class GetPrivacyPolicyContext extends WebRequestContext {

    private final boolean mIsSettingMode;

    /**
     * コンストラクタ
     *
     * @param isSettingMode 設定画面フラグ
     */
    public GetPrivacyPolicyContext(boolean isSettingMode, Object userData) {
        super(userData);
        this.mIsSettingMode = isSettingMode;
    }

    /**
     * ユーザーID取得メソッド
     */
    public String getUserId() {
        return AuthTokenCache.getUserId();
    }

    /**
     * query文字列作成メソッド
     *
     * @return query文字列
     */
    public String getQueryString() {
        // Parameters are added in a fixed order and their values are encoded by Uri.Builder.
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder
                .appendQueryParameter("country", ServalPreferenceUtil.getUserSelectedRegion()) // ユーザーが選択した地域の地域コード
                .appendQueryParameter("lang", Locale.getDefault().toLanguageTag()) // 現在のロケール
                .appendQueryParameter("is_setting_mode", String.valueOf(mIsSettingMode)); // 設定画面フラグ

        String queryStr = uriBuilder.toString();
        // A builder holding only query parameters prints
        // "?country=...&lang=...&is_setting_mode=...", so substring(1) drops the leading "?".
        return queryStr.substring(1);
    }

}
