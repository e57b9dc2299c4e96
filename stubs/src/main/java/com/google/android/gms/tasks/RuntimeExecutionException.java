package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' com.google.android.gms.tasks.RuntimeExecutionException (Play
 * services is not served on Maven Central): thrown by getResult() of a failed task.
 */
public class RuntimeExecutionException extends RuntimeException {
    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
