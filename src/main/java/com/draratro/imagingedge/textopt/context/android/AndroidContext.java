/*
 * Answers the library's network check on Android, using the system ConnectivityManager of the
 * context it was given.
 */
package com.draratro.imagingedge.textopt.context.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.draratro.imagingedge.textopt.LibraryContext;

/**
 * LibraryContext on Android: the network check asks the ConnectivityManager of the given context.
 */
public class AndroidContext extends LibraryContext {

    /** Context whose ConnectivityManager is asked. */
    private final Context context;

    public AndroidContext(Context context) {
        this.context = context;
    }

    /**
     * @return true if the active network has internet capability.
     */
    @Override
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No ConnectivityManager counts as no network.
        if (cm == null) {
            return false;
        }
        Network network = cm.getActiveNetwork();
        // Null when there is no default network.
        if (network == null) {
            return false;
        }
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        // Null capabilities count as unavailable. INTERNET means only that the network claims
        // internet access, not that the access was validated.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
