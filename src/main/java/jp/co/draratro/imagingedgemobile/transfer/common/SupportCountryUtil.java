package jp.co.draratro.imagingedgemobile.transfer.common;

import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;

/**
 * Util class for Support Sony Country
 */

public class SupportCountryUtil {

    /**
     * Check Un Support Region China User
     *
     * @return true : Un Support Country Sign-In, false : Support Country Sign-In
     */
    public static boolean isUnSupportUserSelectRegion() {
        // True only when the stored region is exactly "CN".
        return ServalPreferenceUtil.getUserSelectedRegion().equals("CN");
    }

    /**
     * Check Un Support Country Sign In
     *
     * @return true : Un Support Country Sign-In, false : Support Country Sign-In
     */
    public static boolean isUnSupportCountrySigning() {
        // True only when the unsupported-signing flag is set and no access token is available.
        return (ServalPreferenceUtil.getUnsupportedSigningFlag() && !AuthUtil.isAccessTokenAvailable());
    }
}
