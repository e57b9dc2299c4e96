package com.google.android.gms.vision;

/**
 * Stand-in for Play services' com.google.android.gms.vision.Tracker (Play services vision is not
 * served on Maven Central and does not run on a JVM): told of each item a detector finds.
 */
public class Tracker<T> {
    public void onNewItem(int id, T item) {
    }
}
