/*
 * Builds the query string of a privacy policy request made without authentication: the region,
 * locale tag and setting-mode flag always, plus the previous agreement details when a saved agreed
 * version exists. All values are read from preferences at call time, so the string reflects the
 * current saved state, not the state at construction.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.context;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

import jp.co.draratro.imagingedgemobile.transfer.common.PpRequestParameterUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestContext;

/**
 * query文字列を保持するWebRequestContext
 */
public class GetPrivacyPolicyNotAuthContext extends WebRequestContext {

    private final boolean mIsSettingMode;

    /**
     * コンストラクタ
     *
     * @param isSettingMode 設定画面フラグ
     */
    public GetPrivacyPolicyNotAuthContext(boolean isSettingMode, Object userData) {
        super(userData);
        this.mIsSettingMode = isSettingMode;
    }

    /**
     * query文字列作成メソッド
     *
     * @return query文字列
     */
    public String getQueryString() {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder
                .appendQueryParameter("country", ServalPreferenceUtil.getUserSelectedRegion()) // ユーザーが選択した地域の地域コード
                .appendQueryParameter("lang", Locale.getDefault().toLanguageTag()) // 現在のロケール
                .appendQueryParameter("is_setting_mode", String.valueOf(mIsSettingMode)); // 設定画面フラグ
        // A saved version of -1 marks no earlier agreement, and then only the three base
        // parameters are sent.
        int version = ServalPreferenceUtil.getAgreedPpVersion();
        // 同意済みのバージョンがある場合のみ前回の同意情報を付与する
        if (version != -1) {
            uriBuilder.
                    appendQueryParameter("last_version", String.valueOf(version))
                    .appendQueryParameter("last_agree_country", ServalPreferenceUtil.getAgreedPpRegion());
            String optin = PpRequestParameterUtil.createOptinParamString();
            // last_optin is sent only when the opt-in string is neither null nor empty, so it may
            // be missing even when last_version is present.
            if (!TextUtils.isEmpty(optin)) {
                uriBuilder.appendQueryParameter("last_optin", optin);
            }
        }

        String queryStr = uriBuilder.toString();
        // The builder's output starts with "?"; substring(1) removes it, giving for example
        // "country=JP&lang=ja-JP&is_setting_mode=false".
        return queryStr.substring(1);
    }

}
