package com.google.android.gms.common;

/**
 * Stand-in for Play services' com.google.android.gms.common.ConnectionResult (Play services is
 * not served on Maven Central): the result code that GoogleApiAvailability returns.
 */
public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
