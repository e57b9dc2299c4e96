package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' com.google.android.gms.tasks.OnFailureListener (Play services is
 * not served on Maven Central).
 */
public interface OnFailureListener {
    void onFailure(Exception e);
}
