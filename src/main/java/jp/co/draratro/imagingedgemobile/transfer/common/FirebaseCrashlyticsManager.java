/*
 * Turns Crashlytics collection on or off from stored consent, region support and token
 * availability, and discards queued reports when consent is missing.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;

public class FirebaseCrashlyticsManager {

    public static void setCrashlytics() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(isNeedSend());

    }

    private static boolean isNeedSend() {
        // Collection is enabled only when all three conditions hold.
        return ServalPreferenceUtil.isAgreedImprovementDevelop() && !SupportCountryUtil.isUnSupportUserSelectRegion() && AuthUtil.isAccessTokenAvailable();
    }

    public static void deleteLocalReportsIfNeeded() {
        // The check runs asynchronously, so any deletion happens later in the listener.
        FirebaseCrashlytics.getInstance().checkForUnsentReports().addOnCompleteListener(task -> {
            // Returning on null keeps the Boolean from being unboxed in the test below, which
            // would throw.
            if (task.getResult() == null) {
                return;
            }

            if (task.getResult() && !ServalPreferenceUtil.isAgreedImprovementDevelop()) {
                FirebaseCrashlytics.getInstance().deleteUnsentReports();
            }
        });

    }
}
