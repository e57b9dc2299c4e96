package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' com.google.android.gms.tasks.OnCompleteListener (Play services is
 * not served on Maven Central).
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
