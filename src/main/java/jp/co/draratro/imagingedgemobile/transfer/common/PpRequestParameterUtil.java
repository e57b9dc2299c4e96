/*
 * Fetches the user's privacy policy agreement state from the server, copies it into the
 * preferences kept by ServalPreferenceUtil, and rebuilds the opt-in JSON from those same
 * preferences. sendPpRequest and sendRequestUpdate get an access token through AuthUtil and pass
 * the outcome to the caller's listener. The date helpers decide whether server data is newer than
 * the stored agreement. Both updateLocalPpAgreedStatus overloads write the three opt-in flags,
 * region group, agree date and policy version, one from a server result and one from a redirect
 * URL. createOptinParam reads back only the flags that have been stored.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.annotation.Nullable;

import jp.co.draratro.imagingedgemobile.commonlibrary.crashableassert.Assert;
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;
import jp.co.draratro.imagingedgemobile.transfer.auth.util.GetAccessTokenCallback;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthTokenCache;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetPrivacyPolicyListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetPrivacyPolicyUpdateListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetPrivacyPolicyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class PpRequestParameterUtil {

    public static final String EXTRA_PP_VERSION = "PP_VERSION";
    public static final String EXTRA_REGION_GROUP = "REGION_GROUP";
    public static final String EXTRA_SERVER_DATE = "SERVER_DATE";
    public static final String EXTRA_PP_URL = "URL";

    public static final String VERSION_CHECK_PARAM_LAST_AGREE_COUNTRY = "last_agree_country";
    public static final String VERSION_CHECK_PARAM_IS_SETTING_MODE = "is_setting_mode";
    public static final String VERSION_CHECK_PARAM_COUNTRY = "country";
    public static final String VERSION_CHECK_PARAM_LAST_VERSION = "last_version";
    public static final String VERSION_CHECK_PARAM_LANG = "lang";
    public static final String VERSION_CHECK_PARAM_LAST_OPTIN = "last_optin";

    /**
     * Query parameter names read from a redirect URL: isValidRedirect matches server_date against
     * the value held locally, and the Uri overload of updateLocalPpAgreedStatus parses optin as
     * JSON.
     */
    public static final String REDIRECT_PARAM_SERVER_DATE = "server_date";
    public static final String REDIRECT_PARAM_OPTIN = "optin";

    public static final String UPDATE_PARAM_AGREE_DATE = "agree_date";
    public static final String UPDATE_PARAM_REGION_GROUP = "region_group";
    public static final String UPDATE_PARAM_OPTIN = "optin";
    public static final String UPDATE_PARAM_VERSION = "version";

    /**
     * Keys of the opt-in JSON object. The same three keys are parsed from the redirect's optin
     * parameter and written by createOptinParam, so both sides use one format.
     */
    public static final String OPTIN_PARAM_IMPROVEMENT_DEVELOP = "optin_service_improvement_develop";
    public static final String OPTIN_PARAM_IMPROVEMENT_CUSTOMIZE = "optin_service_improvement_customize";
    public static final String OPTIN_PARAM_PARAMETER_DELIVERY = "optin_notification_delivery";

    /**
     * Used for both the server and the stored agreed dates. 'T' and 'Z' are quoted, so they must
     * appear literally in the text rather than being read as a zone.
     */
    private static final String AGREE_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * @param isSettingMode true : setting mode false : normal mode
     */
    public static void sendPpRequest(final Activity activity, final boolean isSettingMode, final GetPrivacyPolicyListener listener) {
        // One manager serves both the authenticated attempt and any unauthenticated retry.
        final WebRequestManager webRequestManager = new WebRequestManager();

        AuthUtil.getAccessToken(new GetAccessTokenCallback() {
            @Override
            public void onGetAccessTokenSuccess(String accessToken) {
                DebugLogger.d("Call getPrivacyPolicyAgreedState with auth.");
                webRequestManager.getPrivacyPolicyAgreedState(accessToken, isSettingMode, new GetPrivacyPolicyListener() {
                    @Override
                    public void onPrivacyPolicyResponse(WebRequestManager.ResponseStatus responseStatus, @Nullable GetPrivacyPolicyResult result) {
                        // Only a successful response that carries a result is passed through. Any
                        // other status, or a null result, triggers a second, unauthenticated
                        // request whose response goes straight to the caller's listener, so the
                        // caller never sees the failed authenticated response.
                        if (responseStatus == WebRequestManager.ResponseStatus.SUCCEEDED && result != null) {
                            listener.onPrivacyPolicyResponse(responseStatus, result);
                        } else {
                            webRequestManager.getPrivacyPolicyAgreedState(isSettingMode, listener, null);
                        }
                    }
                }, null);
            }

            @Override
            public void onGetAccessTokenError(AuthUtil.GetAccessTokenError error) {
                DebugLogger.d("Call getPrivacyPolicyAgreedState without auth.");
                // A missing token still leads to an unauthenticated request rather than an error
                // for the caller.
                webRequestManager.getPrivacyPolicyAgreedState(isSettingMode, listener, null);
            }
        }, activity);
    }

    public static void sendRequestUpdate(final Activity activity, final GetPrivacyPolicyUpdateListener listener) {
        AuthUtil.getAccessToken(new GetAccessTokenCallback() {
            @Override
            public void onGetAccessTokenSuccess(String accessToken) {
                new WebRequestManager().getUpdatedPrivacyPolicy(accessToken, AuthTokenCache.getUserId(), listener, null);
            }

            @Override
            public void onGetAccessTokenError(AuthUtil.GetAccessTokenError error) {
                // Unlike sendPpRequest there is no unauthenticated fallback here: a token error is
                // reported straight to the listener as a failed update with both arguments null.
                DebugLogger.d("Get access token failed.  Error:" + error);
                listener.onUpdateFailed(null, null);
            }
        }, activity);
    }

    /**
     * Compare agreed date between result and local setting and update local setting as new value if server side is newer than local setting.
     * @param result The privacy policy agreed state response of WebRequestManager#getPrivacyPolicyAgreedState
     */
    public static void compareLocalPpAgreeDate(GetPrivacyPolicyResult result) {
        final String serverAgreedDate = result.getAgreedDate();
        try {
            final DateFormat agreedDateFormat = new SimpleDateFormat(AGREE_DATE_FORMAT, Locale.getDefault());
            // The server date is parsed before the local check, so an unparseable server date ends
            // in the catch below even when nothing is stored locally.
            final Date serverAgreedDateObject = agreedDateFormat.parse(serverAgreedDate);
            // An empty local date means nothing is stored yet, so the server state is copied.
            if (TextUtils.isEmpty(ServalPreferenceUtil.getAgreeDate())) {
                PpRequestParameterUtil.updateLocalPpAgreedStatus(result);
                return;
            }
            // An unparseable local date throws ParseException here, so nothing is copied and the
            // error is only logged.
            final Date localAgreedDateObject = agreedDateFormat.parse(ServalPreferenceUtil.getAgreeDate());
            // Only a strictly earlier local date triggers the copy; equal dates leave the stored
            // values unchanged.
            if (serverAgreedDateObject == null || localAgreedDateObject.before(serverAgreedDateObject)) {
                PpRequestParameterUtil.updateLocalPpAgreedStatus(result);
            }
        } catch (ParseException e) {
            DebugLogger.e(e.getMessage());
        }
    }

    /**
     * Updates local PP agreed status referred pp status response of WebAPI.
     * @param result The privacy policy agreed state response of WebRequestManager#getPrivacyPolicyAgreedState
     */
    public static void updateLocalPpAgreedStatus(GetPrivacyPolicyResult result) {
        final GetPrivacyPolicyResult.OptinInfo optinInfo = result.getOptinInfo();

        // Without opt-in info nothing is written, not even region group, date or version, so the
        // preferences keep the previous agreement as a whole.
        if (optinInfo == null) return;

        ServalPreferenceUtil.setAgreedImprovementDevelop(optinInfo.isAgreedServiceImprovementDevelop());
        ServalPreferenceUtil.setAgreedImprovementCustomize(optinInfo.isAgreedServiceImprovementCustomize());
        ServalPreferenceUtil.setAgreedDelivery(optinInfo.isAgreedNotificationDelivery());
        ServalPreferenceUtil.setAgreedRegionGroup(result.getLastAgreedRegionGroup());
        ServalPreferenceUtil.setAgreeDate(result.getAgreedDate());
        ServalPreferenceUtil.setAgreedPpVersion(result.getAgreedVersion());
    }

    public static void updateLocalPpAgreedStatus(Uri ppUrl, String regionGroup, String serverDate, int ppVersion) {
        final String json = ppUrl.getQueryParameter(REDIRECT_PARAM_OPTIN);
        try {
            final JSONObject jsonObject = new JSONObject(json);
            // The flags are written one at a time, so if a later key is missing, getBoolean throws
            // after the earlier flags have been saved. For example, with develop present and
            // customize absent, only develop is updated before the assert.
            ServalPreferenceUtil.setAgreedImprovementDevelop(jsonObject.getBoolean(OPTIN_PARAM_IMPROVEMENT_DEVELOP));
            ServalPreferenceUtil.setAgreedImprovementCustomize(jsonObject.getBoolean(OPTIN_PARAM_IMPROVEMENT_CUSTOMIZE));
            ServalPreferenceUtil.setAgreedDelivery(jsonObject.getBoolean(OPTIN_PARAM_PARAMETER_DELIVERY));
        } catch (final JSONException e) {
            Assert.assertTrue(false, "JSONException detected. e: " + e);
        }
        // Region group, date and version are written after the try block, so they are stored even
        // when the opt-in JSON could not be parsed.
        ServalPreferenceUtil.setAgreedRegionGroup(regionGroup);
        ServalPreferenceUtil.setAgreeDate(serverDate);
        ServalPreferenceUtil.setAgreedPpVersion(ppVersion);
    }

    public static boolean isValidRedirect(String localServerDate, Uri url) {
        // localServerDate must not be null. Because equals is called on it, a URL without
        // server_date simply yields false.
        return localServerDate.equals(url.getQueryParameter(REDIRECT_PARAM_SERVER_DATE));
    }

    public static boolean isNewerThanLocal(GetPrivacyPolicyResult result) {
        final String localAgreedDate = ServalPreferenceUtil.getAgreeDate();
        final String serverAgreedDate = result.getAgreedDate();

        // The checks run in order: a missing server date gives false, then a missing local date
        // gives true. So a first agreement always counts as newer when the server supplies a date.
        if (TextUtils.isEmpty(serverAgreedDate)) {
            Assert.assertTrue(false, "Result doesn't have agreed date.");
            return false;
        }
        if (TextUtils.isEmpty(localAgreedDate)) {
            return true;
        }

        // Any parse failure returns false, so an unreadable date never counts as newer; only a
        // local date strictly before the server date returns true.
        try {
            final DateFormat agreedDateFormat = new SimpleDateFormat(AGREE_DATE_FORMAT, Locale.getDefault());
            final Date localAgreedDateObject = agreedDateFormat.parse(localAgreedDate);
            final Date serverAgreedDateObject = agreedDateFormat.parse(serverAgreedDate);
            if (serverAgreedDateObject == null) {
                Assert.assertTrue(false, "Server agreed date can't parse. serverDate: " + serverAgreedDate);
                return false;
            }
            if (localAgreedDateObject == null) {
                Assert.assertTrue(false, "Local agreed date can't parse. localDate: " + localAgreedDate);
                return true;
            }
            return localAgreedDateObject.before(serverAgreedDateObject);
        } catch (ParseException e) {
            Assert.assertTrue(false, "Date can't parse. localDate: " + localAgreedDate + ", serverDate: " + serverAgreedDate);
            return false;
        }
    }

    public static boolean isSameOptin(GetPrivacyPolicyResult result) {
        // The check uses OptinInfo.equals between a newly built instance and the result's opt-in
        // info, so the outcome depends on what the no-argument constructor fills in.
        final GetPrivacyPolicyResult.OptinInfo localOptin = new GetPrivacyPolicyResult.OptinInfo();
        return localOptin.equals(result.getOptinInfo());
    }

    public static String createOptinParamString() {
        final JSONObject optinParam = createOptinParam();
        // An empty object, meaning no flag has ever been stored, is returned as an empty string
        // rather than as "{}".
        return optinParam.length() != 0 ? optinParam.toString() : "";
    }

    public static JSONObject createOptinParam() {
        final JSONObject jsonObject = new JSONObject();

        try {
            // Each flag is added only if its preference key exists, so an unset flag is left out
            // rather than sent as false. For example, with only develop stored as true the result
            // is {"optin_service_improvement_develop":true}.
            if (ServalPreferenceUtil.containsAgreedDevelop()) {
                jsonObject.put(PpRequestParameterUtil.OPTIN_PARAM_IMPROVEMENT_DEVELOP, ServalPreferenceUtil.isAgreedImprovementDevelop());
            }
            if (ServalPreferenceUtil.containsAgreedCustomize()) {
                jsonObject.put(PpRequestParameterUtil.OPTIN_PARAM_IMPROVEMENT_CUSTOMIZE, ServalPreferenceUtil.isAgreedImprovementCustomize());
            }
            if (ServalPreferenceUtil.containsAgreedDelivery()) {
                jsonObject.put(PpRequestParameterUtil.OPTIN_PARAM_PARAMETER_DELIVERY, ServalPreferenceUtil.isAgreedDelivery());
            }
        } catch (JSONException e) {
            Assert.assertTrue(false, "JSONException detected. e: " + e);
        }

        return jsonObject;
    }
}
