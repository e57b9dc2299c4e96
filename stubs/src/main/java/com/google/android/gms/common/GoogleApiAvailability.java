package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Play services' com.google.android.gms.common.GoogleApiAvailability (Play services
 * is not served on Maven Central and does not run on a JVM). It reports Play services as
 * available, as on a phone that has them, so the features gated on it run.
 */
public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // The value is fixed here; the real method checks the device and can return other codes.
        return ConnectionResult.SUCCESS;
    }
}
