/*
 * Holds one queued access-token request: the caller's callback, the activity passed to the token
 * fetch and error handling, and a flag that is set once the request has been retried after an
 * AUTH_ERROR.
 */
package jp.co.draratro.imagingedgemobile.transfer.auth.util;

import android.app.Activity;

class GetAccessTokenRequest {
    private final Activity mActivity;
    private final GetAccessTokenCallback mCallback;
    private boolean mIsRetried;

    public GetAccessTokenRequest(GetAccessTokenCallback callback, Activity activity) {
        mCallback = callback;
        mActivity = activity;
    }

    public boolean isRetried() {
        return mIsRetried;
    }

    public void setAsRetied() {
        mIsRetried = true;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public GetAccessTokenCallback getCallback() {
        return mCallback;
    }
}
