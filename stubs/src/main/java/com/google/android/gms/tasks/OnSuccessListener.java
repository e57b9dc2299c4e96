package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' com.google.android.gms.tasks.OnSuccessListener (Play services is
 * not served on Maven Central).
 */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
