package jp.co.draratro.ips.portalapp.btconnection.internal.utility;

import android.os.Build;
import android.text.TextUtils;

/**
 * {@link android.os.Build} wrapper for various util.
 */
public class BuildImage {
    /**
     * Checks this device is OPPO or not.
     * @return true if this device is OPPO. false otherwise.
     */
    public static boolean isOppo() {
        // Build.MANUFACTURER may be null or empty. Either case returns false before toLowerCase is
        // reached.
        if (TextUtils.isEmpty(Build.MANUFACTURER)) {
            return false;
        }
        // This is a lowercased substring match, so a manufacturer string containing "oppo" in any
        // letter case matches.
        return Build.MANUFACTURER.toLowerCase().contains("oppo");
    }
    /**
     * Checks this device is OnePlus or not.
     * @return true if this device is OnePlus. false otherwise.
     */
    public static boolean isOnePlus() {
        if (TextUtils.isEmpty(Build.MANUFACTURER)) {
            return false;
        }
        // This uses the same lowercased substring rule as isOppo.
        return Build.MANUFACTURER.toLowerCase().contains("oneplus");
    }

    /**
     * Checks this device is Realme or not.
     * @return true if this device is Realme. false otherwise.
     */
    public static boolean isRealme() {
        if (TextUtils.isEmpty(Build.MANUFACTURER)) {
            return false;
        }
        return Build.MANUFACTURER.toLowerCase().contains("realme");
    }

    /**
     * Checks this device's OS version is Android 13 or later.
     * @return true if this device's version is Android 13 or later.
     */
    public static boolean isAndroid13OrLater() {
        // TIRAMISU is API level 33, so level 33 and every later level return true.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU);
    }
}
