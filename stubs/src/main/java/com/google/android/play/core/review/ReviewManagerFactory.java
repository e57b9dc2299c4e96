package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play Core's com.google.android.play.core.review.ReviewManagerFactory (Play Core is
 * not served on Maven Central and needs the Play Store app). Like the Play Store when it decides
 * not to ask, its manager grants the request and then shows no review: launching only logs.
 */
public final class ReviewManagerFactory {

    private static final String TAG = "ReviewManager";

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                // This always succeeds at once. Play Core's request can fail, as when the Play
                // Store is missing.
                return Tasks.forResult(new ReviewInfo() {
                });
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                Log.i(TAG, "launchReviewFlow: no review is shown here");
                return Tasks.forResult(null);
            }
        };
    }
}
