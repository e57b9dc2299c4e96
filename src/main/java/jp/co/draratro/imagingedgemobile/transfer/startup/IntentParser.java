package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;

/**
 * Perform class with intent parsing processing.
 */
public class IntentParser {
    /**
     * Only static helpers; not instantiable.
     */
    private IntentParser() {
    }

    /**
     * Store string to intent id. KEY
     */
    public static final String ACTIVITY_FROM = "ACTIVITY_FROM";
    public static final String IS_SKIP_SIGN_IN = "IS_SKIP_SIGN_IN";

    /**
     * activity_from information. VALUE
     */
    public enum EnumActivityFrom {
        /**
         * Senders store the ordinal and getActivityFrom indexes values() with it, so the order is
         * part of the intent contract. Reordering or inserting a constant changes the meaning of
         * existing values.
         */
        ACTIVITY_FROM_START, // (Launched from StartupActivity)
        ACTIVITY_FROM_SETTING,// (Launched from SettingsMainActivity)
        ACTIVITY_FROM_OTHER,// (Other Launches)
        ACTIVITY_FROM_SIGN_IN, // (From SignInActivity)
    }

    /**
     * Obtains a intent information.
     *
     * @param activity target activity
     * @return activity_from information
     */
    public static EnumActivityFrom getActivityFrom(@NonNull Activity activity) {
        // Obtain process and value from intent.
        Intent intent = activity.getIntent();
        if (intent == null) {
            DebugLogger.w("intent is null");
            return EnumActivityFrom.ACTIVITY_FROM_OTHER;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            DebugLogger.w("bundle is null");
            return EnumActivityFrom.ACTIVITY_FROM_OTHER;
        }
        // -1 is returned for a missing key or a non-int value, and it fails the range check. With
        // four constants, 0 to 3 are accepted and 4 becomes OTHER.
        int enumorder = bundle.getInt(ACTIVITY_FROM, -1);
        // Value verification
        if (enumorder < 0 || enumorder >= EnumActivityFrom.values().length) {
            return EnumActivityFrom.ACTIVITY_FROM_OTHER;
        }
        // Return value
        return EnumActivityFrom.values()[enumorder];
    }

    /**
     * Obtains an intent information.
     *
     * @param activity target activity
     * @return true if the sign-in should be skipped
     */
    static boolean isSkipSignIn(@NonNull Activity activity) {
        // Obtain process and value from intent.
        Intent intent = activity.getIntent();
        if (intent == null) {
            DebugLogger.w("intent is null");
            return false;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            DebugLogger.w("bundle is null");
            return false;
        }

        // A missing key or non-boolean value yields false, so sign-in is skipped only when a
        // sender passes true explicitly.
        return bundle.getBoolean(IS_SKIP_SIGN_IN, false);
    }
}
