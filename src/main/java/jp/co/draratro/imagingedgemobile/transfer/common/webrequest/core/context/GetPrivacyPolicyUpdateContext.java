/*
 * Holds a user id and builds the JSON PUT body that records the privacy policy agreement, reading
 * region group, version, opt-in and agree date from preferences each time the body is requested.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.context;

import jp.co.draratro.imagingedgemobile.commonlibrary.crashableassert.Assert;
import jp.co.draratro.imagingedgemobile.transfer.common.PpRequestParameterUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ユーザーIDとPUTのJSONパラメータを保持するWebRequestContext
 */
public class GetPrivacyPolicyUpdateContext extends WebRequestContext {

    private final String mUserId;

    /**
     * コンストラクタ
     *
     * @param userId ユーザーID
     */
    public GetPrivacyPolicyUpdateContext(String userId, Object userData) {
        super(userData);
        this.mUserId = userId;
    }

    /**
     * ユーザーID取得メソッド
     */
    public String getUserId() {
        return mUserId;
    }

    /**
     * HTTPのPUTの引数に渡すJSONパラメータを取得する。
     *
     * @return JSONパラメータ文字列
     */
    public String getPutBody() {
        // The values are read when getPutBody runs, not at construction, so later preference
        // changes appear in the body.
        JSONObject body = new JSONObject();
        try {
            body.put("region_group", ServalPreferenceUtil.getAgreedRegionGroup())
                    .put("version", ServalPreferenceUtil.getAgreedPpVersion())
                    .put("optin", PpRequestParameterUtil.createOptinParam())
                    .put("agree_date", ServalPreferenceUtil.getAgreeDate());
        } catch (JSONException e) {
            // If this assertion does not stop execution, the returned body holds only the keys put
            // before the failure.
            Assert.assertTrue(false, "JSONException detected. e: " + e.toString());
        }
        return body.toString();
    }
}
