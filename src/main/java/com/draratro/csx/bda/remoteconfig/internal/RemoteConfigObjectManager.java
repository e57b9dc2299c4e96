/*
 * Holds the current remote config object and the moment it was applied, and answers whether it has
 * outlived a validity period fixed at construction. A fresh manager holds an ABSENT_CONFIG_FILE
 * object and reports it expired until applyConfigObject stamps a time. The three public methods
 * synchronize on the instance, so a reader never pairs one object with another object's timestamp.
 */
package com.draratro.csx.bda.remoteconfig.internal;

import android.os.SystemClock;

import com.draratro.csx.bda.remoteconfig.RemoteConfigObject;

import java.util.concurrent.TimeUnit;

public class RemoteConfigObjectManager {

    /*****************************************
     * Public Functions
     *****************************************/

    public synchronized RemoteConfigObject currentConfigObject() {
        return mRemoteConfigObject;
    }

    public synchronized void applyConfigObject(RemoteConfigObject newRemoteConfigObject) {
        // Applying the object and stamping its time together restarts the validity period. Time
        // since boot from SystemClock.elapsedRealtime is used, so changing the wall clock does not
        // shorten or extend validity.
        mRemoteConfigObject = newRemoteConfigObject;
        mConfigAppliedTime = SystemClock.elapsedRealtime();
    }

    public synchronized boolean isCurrentConfigExpired() {
        // Until the first apply the sentinel stays in place, so the initial object always counts
        // as expired.
        if (mConfigAppliedTime == CONFIG_APPLIED_TIME_NOT_SET) {
            return true;
        } else {
            // Example: a 60 s period gives 60000 ms. If the object was applied at 1,000,000 ms, it
            // is expired once now reaches 1,060,000 ms, inclusive.
            return (SystemClock.elapsedRealtime() - mConfigValidityPeriodMsec >= mConfigAppliedTime) ?
                    true : false;
        }
    }

    /*****************************************
     * Constructor
     *****************************************/

    public RemoteConfigObjectManager(int configCheckIntervalEffectiveSec) {
        // Example: 3600 seconds becomes 3,600,000 ms.
        mConfigValidityPeriodMsec =
                TimeUnit.SECONDS.toMillis(configCheckIntervalEffectiveSec);

        // At first, we treat remote config object status as ABSENT_CONFIG_FILE
        mRemoteConfigObject = new RemoteConfigObject(
                RemoteConfigObject.RemoteConfigStatus.ABSENT_CONFIG_FILE,
                "",
                null
        );
    }

    /*****************************************
     * Private Parameters
     *****************************************/

    // This parameters should be immutable
    private final long mConfigValidityPeriodMsec;

    // mRemoteConfigObject and mConfigAppliedTime are protected by intrinsic lock(Synchronized).
    private RemoteConfigObject mRemoteConfigObject;
    private long mConfigAppliedTime = CONFIG_APPLIED_TIME_NOT_SET;

    /*****************************************
     * Private Constants
     *****************************************/

    private static final long CONFIG_APPLIED_TIME_NOT_SET = -1;
}
