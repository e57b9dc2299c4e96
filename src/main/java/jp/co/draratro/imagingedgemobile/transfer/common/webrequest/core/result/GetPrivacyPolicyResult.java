/*
 * Parses the privacy-policy response: the current policy's URL, region group, version, server date
 * and update flag, plus the agreed date, version, region group and consent choices when the user
 * has agreed before. Consent choices live in the nested OptinInfo, which is built either from
 * saved preferences or from the agreed_optin object, and compares by its three flags. All parsing
 * happens in the constructor and the getters return stored state. Unparsed fields keep their
 * defaults, so a failed or null body gives -1 versions, null strings and an update flag of true.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result;

import android.text.TextUtils;

import jp.co.draratro.imagingedgemobile.commonlibrary.crashableassert.Assert;
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestResult;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPrivacyPolicyResult extends WebRequestResult {
    /**
     * Holds the three consent flags and whether they were fully parsed from JSON; getOptinInfo
     * hands out only an initialized instance.
     */
    public static class OptinInfo {
        private boolean mIsInitialized = false;
        private boolean mIsAgreedServiceImprovementDevelop = false;
        private boolean mIsAgreedServiceImprovementCustomize = false;
        private boolean mIsAgreedNotificationDelivery = false;

        /**
         * Loads the locally saved consents and leaves mIsInitialized false, so such an instance is
         * never returned by getOptinInfo, though equals can still compare it with one parsed from
         * the server.
         */
        public OptinInfo() {
            // Set the currently saved values.
            mIsAgreedServiceImprovementDevelop = ServalPreferenceUtil.isAgreedImprovementDevelop();
            mIsAgreedServiceImprovementCustomize = ServalPreferenceUtil.isAgreedImprovementCustomize();
            mIsAgreedNotificationDelivery = ServalPreferenceUtil.isAgreedDelivery();
            mIsInitialized = false;
        }

        /**
         * All three keys are required, and mIsInitialized becomes true only after the last one is
         * read. If, say, the customize key is missing, the develop flag is already set, the other
         * two stay false and the instance counts as uninitialized.
         */
        public OptinInfo(JSONObject optinObj) {
            try {
                mIsAgreedServiceImprovementDevelop = optinObj.getBoolean(JSON_KEY_SERVICE_IMPROVEMENT_DEVELOP);
                mIsAgreedServiceImprovementCustomize = optinObj.getBoolean(JSON_KEY_SERVICE_IMPROVEMENT_CUSTOMISE);
                mIsAgreedNotificationDelivery = optinObj.getBoolean(JSON_KEY_NOTIFICATION_DELIVERY);
                mIsInitialized = true;
            } catch (JSONException e) {
                Assert.assertTrue(false, "Some optin info is empty. e: " + e);
            }
        }

        /**
         * Compares only the three consent flags and ignores mIsInitialized, so a preference-built
         * instance and a parsed one with the same choices are equal.
         */
        @Override
        public boolean equals(Object obj) {
            boolean result = false;
            if (obj instanceof OptinInfo) {
                OptinInfo newInfo = (OptinInfo)obj;
                if (newInfo.mIsAgreedServiceImprovementDevelop == this.mIsAgreedServiceImprovementDevelop
                        && newInfo.mIsAgreedServiceImprovementCustomize == this.mIsAgreedServiceImprovementCustomize
                        && newInfo.mIsAgreedNotificationDelivery == this.mIsAgreedNotificationDelivery) {
                    result = true;
                }
            }
            return result;
        }

        private boolean isInitialized() {
            return mIsInitialized;
        }

        public boolean isAgreedServiceImprovementDevelop() {
            return mIsAgreedServiceImprovementDevelop;
        }

        public boolean isAgreedServiceImprovementCustomize() {
            return mIsAgreedServiceImprovementCustomize;
        }

        public boolean isAgreedNotificationDelivery() {
            return mIsAgreedNotificationDelivery;
        }

        public String toString() {
            String info = "{ ServiceImprovementDevelop: " + mIsAgreedServiceImprovementDevelop
                    + ", ServiceImprovementCustomize: " + mIsAgreedServiceImprovementCustomize
                    + ", NotificationDelivery: " + mIsAgreedNotificationDelivery + " }";
            return info;
        }
    }

    private static final String JSON_KEY_URL = "url";
    private static final String JSON_KEY_REGION_GROUP = "region_group";
    private static final String JSON_KEY_PP_VERSION = "version";

    private static final String JSON_KEY_IS_PP_UPDATE = "is_update_needed";
    private static final String JSON_KEY_SERVER_DATE = "server_date";

    private static final String JSON_KEY_AGREED_DATE = "agreed_date";
    private static final String JSON_KEY_AGREED_VERSION = "agreed_version";
    private static final String JSON_KEY_AGREED_OPTIN = "agreed_optin";
    private static final String JSON_KEY_LAST_AGREED_REGION_GROUP = "last_agreed_region_group";

    private static final String JSON_KEY_SERVICE_IMPROVEMENT_DEVELOP = "optin_service_improvement_develop";
    private static final String JSON_KEY_SERVICE_IMPROVEMENT_CUSTOMISE = "optin_service_improvement_customize";
    private static final String JSON_KEY_NOTIFICATION_DELIVERY = "optin_notification_delivery";

    private String mUrl = null;
    private String mRegionGroup = null;
    private int mPpVersion = -1;

    private String mServerDate = null;
    private boolean mIsUpdateNeeded = true;

    private String mAgreedDate = "";
    private int mAgreedVersion = -1;
    private OptinInfo mAgreedOptin = null;
    private String mLastAgreedRegionGroup = "";

    /**
     * A null body leaves every field at its default, so isUpdateNeeded and isNewAccount both
     * report true.
     */
    public GetPrivacyPolicyResult(JSONObject body) {
        if(body == null){
            DebugLogger.d("Response body is null.");
            return;
        }

        // The five policy keys are required and read in this order; the first missing one, or a
        // failure in toString(4), jumps to the catch and every later field keeps its default.
        try {
            DebugLogger.d("Response body: " + body.toString(4));
            mUrl = body.getString(JSON_KEY_URL);
            mRegionGroup = body.getString(JSON_KEY_REGION_GROUP);
            mPpVersion = body.getInt(JSON_KEY_PP_VERSION);
            mServerDate = body.getString(JSON_KEY_SERVER_DATE);
            mIsUpdateNeeded = body.getBoolean(JSON_KEY_IS_PP_UPDATE);

            // The agreed block is read only when agreed_date is present. Inside it, agreed_version
            // and agreed_optin are optional: isNull skips them when missing or JSON null, leaving
            // -1 and null, while last_agreed_region_group is required.
            if (body.has(JSON_KEY_AGREED_DATE)) {
                mAgreedDate = body.getString(JSON_KEY_AGREED_DATE);
                if (!body.isNull(JSON_KEY_AGREED_VERSION)) {
                    mAgreedVersion = body.getInt(JSON_KEY_AGREED_VERSION);
                }
                if (!body.isNull(JSON_KEY_AGREED_OPTIN)) {
                    mAgreedOptin = new OptinInfo(body.getJSONObject(JSON_KEY_AGREED_OPTIN));
                }
                mLastAgreedRegionGroup = body.getString(JSON_KEY_LAST_AGREED_REGION_GROUP);
            }
        } catch (JSONException e) {
            Assert.assertTrue(false, "Some parameter is not exist. e: " + e);
        }
    }

    public String getURL() {
        return mUrl;
    }

    public String getRegionGroup() {
        return mRegionGroup;
    }

    public int getPpVersion() {
        return mPpVersion;
    }

    public String getServerDate() {
        return mServerDate;
    }

    public boolean isUpdateNeeded() {
        return mIsUpdateNeeded;
    }

    public String getAgreedDate() {
        return mAgreedDate;
    }

    public int getAgreedVersion() {
        return mAgreedVersion;
    }

    public String getLastAgreedRegionGroup() {
        return mLastAgreedRegionGroup;
    }

    /**
     * True when the last agreed region group is null or empty, which includes every response
     * without agreed_date, because the field then keeps its empty default.
     */
    public boolean isNewAccount() {
        return TextUtils.isEmpty(mLastAgreedRegionGroup);
    }

    /**
     * Checks only that an agreed_optin object was present; it can be true while getOptinInfo
     * returns null, for example when that object lacked one of its three flags.
     */
    public boolean hasAgreedData() {
        return mAgreedOptin != null;
    }

    public OptinInfo getOptinInfo() {
        OptinInfo optinInfo = null;
        if (mAgreedOptin != null) {
            if (mAgreedOptin.isInitialized()) {
                optinInfo = mAgreedOptin;
            }
        }
        return optinInfo;
    }

    public String toString() {
        String info = "URL: " + mUrl
                + ", RegionGroup: " + mRegionGroup
                + ", PP Version: " + mPpVersion
                + ", ServerDate: " + mServerDate
                + ", IsUpdateNeeded: " + mIsUpdateNeeded
                + ", mAgreeDate: " + mAgreedDate
                + ", mAgreedVersion: " + mAgreedVersion
                + ", LastAgreedRegionGroup" + mLastAgreedRegionGroup
                + ", mAgreedOptin: " + mAgreedOptin;
        return info;
    }
}
