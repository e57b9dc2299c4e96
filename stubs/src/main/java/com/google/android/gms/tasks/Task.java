package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' com.google.android.gms.tasks.Task (Play services is not served on
 * Maven Central and does not run on a JVM). Every Task here is complete when it is returned, and
 * a listener added to it runs at once on the calling thread.
 */
public abstract class Task<TResult> {

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    /**
     * @throws RuntimeExecutionException if the task failed
     */
    public abstract TResult getResult();

    public abstract Exception getException();

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (isSuccessful()) {
            listener.onSuccess(getResult());
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (!isSuccessful()) {
            listener.onFailure(getException());
        }
        return this;
    }
}
