package com.google.firebase.crashlytics;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase's com.google.firebase.crashlytics.FirebaseCrashlytics (Firebase is not
 * served on Maven Central, and sends reports to Google's servers). Reports are only logged, so
 * none is ever stored unsent.
 */
public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private boolean mCollectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    private boolean mHandlerInstalled;

    /** While enabled, a crash (an exception no thread catches) is reported: here, to the log. */
    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        // The setting is kept only in this object for the life of the process. Firebase saves it,
        // so it also holds on later launches.
        mCollectionEnabled = enabled;
        Log.i(TAG, "collection enabled: " + enabled);
        if (enabled && !mHandlerInstalled) {
            mHandlerInstalled = true;
            Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                if (mCollectionEnabled) {
                    Log.e(TAG, "crash report: " + e + " in thread " + thread.getName());
                }
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            });
        }
    }

    /**
     * @return a task whose result tells whether unsent reports are stored: never, here
     */
    public Task<Boolean> checkForUnsentReports() {
        return Tasks.forResult(Boolean.FALSE);
    }

    public void deleteUnsentReports() {
        Log.i(TAG, "deleteUnsentReports: none stored");
    }
}
