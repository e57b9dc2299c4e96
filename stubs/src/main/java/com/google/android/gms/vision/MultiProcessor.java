package com.google.android.gms.vision;

/**
 * Stand-in for Play services' com.google.android.gms.vision.MultiProcessor (Play services vision
 * is not served on Maven Central and does not run on a JVM): only its Factory, which makes a
 * Tracker for each new item.
 */
public class MultiProcessor<T> {

    private MultiProcessor() {
    }

    public interface Factory<T> {
        Tracker<T> create(T item);
    }
}
